/*
 * Checks an address against Android's Patterns.EMAIL_ADDRESS; null or empty input counts as
 * invalid.
 */
package com.ixbevan.star.limits.util;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
