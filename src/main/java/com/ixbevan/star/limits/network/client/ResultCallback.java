/*
 * Listener that ApiCallbackAdapter drives, calling onSuccess or onError and then onComplete.
 */
package com.ixbevan.star.limits.network.client;

public interface ResultCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ApiError e);

    public abstract void onComplete();
}
