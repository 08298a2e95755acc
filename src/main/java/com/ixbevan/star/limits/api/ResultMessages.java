/*
 * Turns an ApiResponse into a user-visible message: resource be formatted with the status code
 * when there is a response, otherwise the generic resource bd.
 */
package com.ixbevan.star.limits.api;

import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.model2.ApiResponse;

/**
 * The same texts as BaseActivity.showResultToast.
 */
public class ResultMessages {
    public static String getMessage(ApiResponse response) {
        // A null response is what the blocking calls return on any failure.
        if (response != null) {
            return AndroidApp.getInstance().getString(R.string.be, response.statusCode);
        }
        return AndroidApp.getInstance().getString(R.string.bd);
    }
}
