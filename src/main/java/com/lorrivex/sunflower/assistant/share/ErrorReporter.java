/*
 * Takes an exception and a reason but only calls Logger.isEnabled(), discarding its result.
 */
package com.lorrivex.sunflower.assistant.share;

import com.lorrivex.sunflower.assistant.toast.Logger;

public class ErrorReporter {
    public static void report(Exception ex, CharSequence reason) {
        Logger.isEnabled();
    }
}
