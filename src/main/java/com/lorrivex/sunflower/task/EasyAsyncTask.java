/*
 * AsyncTask wrapper that turns the background result into callbacks. onStart runs before the work
 * and compute runs on a worker thread. Then, on the main thread, either onSuccess or onError is
 * called, followed by onFinish in both cases. Exceptions from compute or onSuccess are caught and
 * routed to onError rather than thrown.
 */
package com.lorrivex.sunflower.task;

import android.os.AsyncTask;
import android.os.Build;

import com.lorrivex.sunflower.assistant.toast.Logger;

import java.util.concurrent.RejectedExecutionException;

public abstract class EasyAsyncTask<T> extends AsyncTask<Integer, Long, T> {
    protected Exception exception = null;

    public EasyAsyncTask() {
    }

    @Override
    protected void onPreExecute() {
        onStart();
    }

    protected abstract T compute() throws Exception;

    protected void onStart() {
    }

    protected void onSuccess(T result) throws Exception {
    }

    public void onFinish() {
    }

    public void onError(final Exception e) {
        if (e != null) {
            Logger.logError("EasyAsyncTask", e.toString());
        }
    }

    public AsyncTask<Integer, Long, T> start() {
        AsyncTask<Integer, Long, T> task = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and later the shared thread pool is used, so tasks run in parallel
                // instead of one after another.
                task = executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            } else {
                task = this.execute(0);
            }
        } catch (RejectedExecutionException e) {
            // A rejected submission is only stored and null is returned; compute and the result
            // callbacks do not run.
            exception = e;
        }
        return task;
    }

    @Override
    protected T doInBackground(Integer... params) {
        return runTask(params);
    }

    protected T runTask(Integer... params) {
        try {
            if (exception == null) {
                return compute();
            }
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        if (null != exception) {
            onError(exception);
        } else {
            try {
                onSuccess(result);
            } catch (Exception e) {
                onError(e);
            }
        }
        onFinish();
    }
}
