/*
 * Parses an integer after removing commas, so "1,234" gives 1234; null, empty, malformed or
 * out-of-range input returns defValue.
 */
package com.lorrivex.sunflower.view.util;

import android.text.TextUtils;

public class NumberParser {
    public static int parseIntOrDefault(String text, int defValue) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return Integer.parseInt(text.replace(",", ""));
            } catch (Exception e) {
                return defValue;
            }
        }
        return defValue;
    }

}
