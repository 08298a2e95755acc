/*
 * OkHttp interceptor that copies each outgoing request and adds headers before passing it on. It
 * always adds accept as application/json, adds a Bearer Authorization header while UserInfo
 * reports a login, and adds a Key header when an auth key is present.
 */
package com.ixbevan.star.limits.network.client;

import android.text.TextUtils;

import com.ixbevan.star.limits.model2.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Map<String, String> parameters = new HashMap<>();

        Request.Builder builder = request.newBuilder();
        Set<String> keys = parameters.keySet();
        for(String key:keys) {
            builder.addHeader(key, parameters.get(key));
        }
        // addHeader appends rather than replaces, so a request that already has an accept header
        // ends up with two.
        builder.addHeader("accept", "application/json");
        if (UserInfo.isLoggedIn()) {
           // The token is appended after "Bearer ", so a token abc gives "Bearer abc".
           builder.addHeader("Authorization", "Bearer " + UserInfo.getAuthToken());
        }

        // TextUtils.isEmpty covers both null and empty, so no Key header is sent in either case.
        if (!TextUtils.isEmpty(UserInfo.getAuthKey())) {
            builder.addHeader("Key", UserInfo.getAuthKey());
        }

        //构建新的Request
        builder.method(request.method(), request.body());

        //返回
        return chain.proceed(builder.build());
    }

}
