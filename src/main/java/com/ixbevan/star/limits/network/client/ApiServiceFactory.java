package com.ixbevan.star.limits.network.client;

import O00000o.O000O00o;

import com.ixbevan.star.limits.config.ApiUrls;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiServiceFactory {
    /**
     * Uses the fixed ApiUrls.baseUrl; call buildService to target another host.
     */
    public static <T> T createService(final Class<T> serviceClass, boolean logInterceptor) {
        return buildService(ApiUrls.baseUrl, serviceClass, O00000o.O000000o.O000000o_2.O000000o(), logInterceptor);
    }

    public static <T> T buildService(String baseUrl, Class<T> serviceClass,
                                     O00000o.O0000O0o.O000000o_2 adapterFactory, boolean logInterceptor) {

        // BODY logs headers and full bodies of each call; NONE logs nothing.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(logInterceptor ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        O000O00o.O000000o_2 builder = new O000O00o.O000000o_2()
                .O000000o(baseUrl);

        // The auth interceptor is added first, so the logger sees the headers it adds. Every call
        // builds a new client, so services never share a connection pool.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthHeaderInterceptor())
                .addInterceptor(interceptor)
                .build();

        builder.O000000o(client);

        builder.O000000o(adapterFactory); //转化适配工厂

        O000O00o retrofit = builder.O000000o();

        return retrofit.O000000o(serviceClass);
    }
}
