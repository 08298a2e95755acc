/*
 * Declares the account endpoints as a Retrofit interface. Each method builds a deferred Call that
 * sends nothing until it is executed or enqueued. Request objects become the body through the
 * client's configured converter. Paths have no leading slash, so each one resolves relative to the
 * client's base URL.
 */
package com.ixbevan.star.limits.network.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import com.ixbevan.star.limits.model.BaseResponse;
import com.ixbevan.star.limits.model.DeviceCodeRequest;
import com.ixbevan.star.limits.model.DeviceIdRequest;
import com.ixbevan.star.limits.model.DeviceInfoList;
import com.ixbevan.star.limits.model.KeyResponse;
import com.ixbevan.star.limits.model.LoginRequest;
import com.ixbevan.star.limits.model.LoginResponse;
import com.ixbevan.star.limits.model.RegisterRequest;
import com.ixbevan.star.limits.model.StepRequest;
import com.ixbevan.star.limits.model.TokenResponse;
import com.ixbevan.star.limits.model.UserNameRequest;
import com.ixbevan.star.limits.model.UserProfile;
import com.ixbevan.star.limits.model2.ApiResponse;

public interface AccountApi {
    @POST("oauth/token")
    Call<TokenResponse> login(@Body LoginRequest request);
    
    @POST("api/v2/code/check")
    Call<KeyResponse> checkCode(@Body StepRequest request);

    @POST("api/v1/reg")
    Call<ApiResponse> register(@Body RegisterRequest request);

    @POST("api/v1/code/active")
    Call<ApiResponse> activateCode(@Body DeviceCodeRequest request);

    /**
     * Posts with no body at all, and the reply is parsed straight into a UserProfile rather than a
     * wrapped response.
     */
    @POST("api/v1/auth/ping")
    Call<UserProfile> ping();

    @GET("api/v1/auth/logout")
    Call<BaseResponse> logout();

    /**
     * Sent as a form field named data instead of a converted body, so the caller supplies the
     * string exactly as it should go over the wire.
     */
    @FormUrlEncoded
    @POST("api/v1/auth/change_avatar/base64")
    Call<ApiResponse> changeAvatar(@Field("data") String avatar);

    @POST("api/v1/auth/change_username")
    Call<ApiResponse> changeUsername(@Body UserNameRequest request);

    @POST("api/v2/code/deactive")
    Call<ApiResponse> deactivateCode(@Body DeviceIdRequest request);

    @GET("api/v2/code/devices/pull")
    Call<DeviceInfoList> fetchDevices();

    @GET("api/v1/auth/web_login/token/get")
    Call<LoginResponse> fetchWebLoginToken();
}
