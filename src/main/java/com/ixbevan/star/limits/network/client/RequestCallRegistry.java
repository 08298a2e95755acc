/*
 * Static lookup of in-flight Retrofit calls keyed by method name, used to cancel a call by that
 * name.
 */
package com.ixbevan.star.limits.network.client;

import androidx.collection.ArrayMap;

import retrofit2.Call;

public class RequestCallRegistry {
    private static ArrayMap<String, Call<?>> activeCalls = new ArrayMap<>();

    /**
     * Does nothing for an unknown name. A cancelled call reaches onFailure, where
     * ApiCallbackAdapter skips the error report and still runs onComplete.
     */
    public static void cancel(String methodName) {
        if (activeCalls.containsKey(methodName)) {
            activeCalls.get(methodName).cancel();
        }
    }
}
