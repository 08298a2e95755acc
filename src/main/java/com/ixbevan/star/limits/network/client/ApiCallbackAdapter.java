/*
 * Bridges a Retrofit Callback to the app's ResultCallback, so each handled response ends in
 * onSuccess or onError followed by onComplete. A successful HTTP reply hands on its parsed body.
 * An error reply reads the error body as text, calls LoginAct.redirectIfNotLogged for codes 401 to
 * 499, and may replace the incorrect-credentials message with a localized Chinese one.
 */
package com.ixbevan.star.limits.network.client;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.text.TextUtils;
import android.util.Log;

import com.lorrivex.sunflower.assistant.toast.Logger;
import com.ixbevan.star.limits.ui.LoginAct;

public class ApiCallbackAdapter<T> implements Callback<T> {
    private ResultCallback<T> callback;
    private static final String TAG = "ApiCallbackAdapter";

    public ApiCallbackAdapter(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                callback.onSuccess(response.body());
            } else {
                // The error body is read once as text and becomes the message passed to onError.
                String error = response.errorBody().string();

                // Both bounds are exclusive: 401 and 499 trigger the redirect, while 400 and any
                // 5xx code do not. onError still follows in every case.
                if (response.code() > 400 && response.code() < 500) {
                    LoginAct.redirectIfNotLogged();
                }

                if (!TextUtils.isEmpty(error) && error.contains("The user credentials were incorrect.")) {
                    error = "用户名或密码错误，请核对一下输入哈～";
                }

                // The HTTP status is passed as text, so 404 becomes "404".
                callback.onError(new ApiError(error, "" + response.code()));
            }
        } catch (Exception e) {
            // Any exception thrown above, including one raised inside the caller's onSuccess,
            // lands here and is reported through onError.
            e.printStackTrace();
            callback.onError(new ApiError(e.getMessage(), e.getMessage()));
        } finally {
            // The finally block runs onComplete for every response, after the success or error
            // branch has finished.
            callback.onComplete();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // When call is null or call.isCanceled() is true, no error is reported, but onComplete still
        // fires.
        if (call != null && !call.isCanceled()) {
            String error = t.getMessage();
            callback.onError(new ApiError(error, t.getMessage()));
            Logger.logError(TAG, Log.getStackTraceString(t));
        }
        callback.onComplete();
    }
}
