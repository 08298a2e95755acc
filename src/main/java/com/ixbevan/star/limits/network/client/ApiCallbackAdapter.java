package com.ixbevan.star.limits.network.client;

import O00000o.O00oOooO;

import android.text.TextUtils;
import android.util.Log;

import com.lorrivex.sunflower.assistant.toast.Logger;
import com.ixbevan.star.limits.ui.LoginAct;

/**
 * Converts each call outcome into ResultCallback events.
 */
public class ApiCallbackAdapter<T> implements O00000o.O00000o_2<T> {
    private ResultCallback<T> callback;
    private static final String TAG = "O00000o";

    public ApiCallbackAdapter(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void O000000o(O00000o.O00000Oo_2<T> call, O00oOooO<T> response) {
        // If onSuccess itself throws, the catch below also calls onError, so one call can report
        // both.
        try {
            if (response.O00000o0()) {
                callback.onSuccess(response.O00000o());
            } else {
                String error = response.O00000oO().string();

                // Only codes 401 to 499 trigger the login redirect; 400 and 500 do not.
                if (response.O000000o() > 400 && response.O000000o() < 500) {
                    LoginAct.redirectIfNotLogged();
                }

                // Swaps this server text for a friendlier login message; any other body passes
                // through unchanged.
                if (!TextUtils.isEmpty(error) && error.contains("The user credentials were incorrect.")) {
                    error = "用户名或密码错误，请核对一下输入哈～";
                }

                callback.onError(new ApiError(error, "" + response.O000000o()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new ApiError(e.getMessage(), e.getMessage()));
        } finally {
            callback.onComplete();
        }
    }

    @Override
    public void O000000o(O00000o.O00000Oo_2<T> call, Throwable t) {
        // When call is null or call.O00000Oo() is true, no error is reported, but onComplete still
        // fires.
        if (call != null && !call.O00000Oo()) {
            String error = t.getMessage();
            callback.onError(new ApiError(error, t.getMessage()));
            Logger.logError(TAG, Log.getStackTraceString(t));
        }
        callback.onComplete();
    }
}
