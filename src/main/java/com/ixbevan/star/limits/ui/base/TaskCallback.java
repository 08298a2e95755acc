/*
 * Work for BackgroundTask: process runs off the main thread, and onResult runs on it.
 */
package com.ixbevan.star.limits.ui.base;

public interface TaskCallback<P, T>
{
    T process(P... params);

    void onResult(T result);
}
