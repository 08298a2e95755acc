/*
 * Builds Retrofit service proxies, each backed by its own new OkHttpClient. Every client runs
 * AuthHeaderInterceptor first, then an HTTP logging interceptor set to BODY or NONE by the flag.
 * createService targets ApiUrls.baseUrl with a default Gson converter, while buildService accepts
 * any host and converter.
 */
package com.ixbevan.star.limits.network.client;

import android.os.Handler;
import android.os.Looper;

import com.ixbevan.star.limits.config.ApiUrls;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceFactory {
    /**
     * Uses ApiUrls.baseUrl; call buildService to target another host.
     */
    public static <T> T createService(final Class<T> serviceClass, boolean logInterceptor) {
        return buildService(ApiUrls.baseUrl, serviceClass, GsonConverterFactory.create(), logInterceptor);
    }

    /**
     * Retrofit rejects a baseUrl whose path does not end in a slash, so such a host makes this
     * call throw.
     */
    public static <T> T buildService(String baseUrl, Class<T> serviceClass,
                                     Converter.Factory converterFactory, boolean logInterceptor) {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The logger is added on every call; when the flag is false its level is NONE, so nothing
        // is logged.
        interceptor.setLevel(logInterceptor ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Callbacks are delivered on the main thread, where the screens handle them.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);

        // Interceptors run in the order they are added, so the logger sees each request after the
        // auth headers are attached.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthHeaderInterceptor())
                .addInterceptor(interceptor)
                .build();

        // A new client per call means services built separately do not share a connection pool.
        builder.client(client);

        builder.addConverterFactory(converterFactory); //转化适配工厂

        Retrofit retrofit = builder.build();

        // Returns a dynamic proxy whose methods come from the annotated serviceClass interface.
        return retrofit.create(serviceClass);
    }
}
