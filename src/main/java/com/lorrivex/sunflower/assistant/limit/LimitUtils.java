/*
 * Static checks and constants for limiting. Readiness follows the logger flag, and hooked mode is
 * true when the vxp system property is set to any value or AndroidApp reports isXpLaunched.
 */
package com.lorrivex.sunflower.assistant.limit;

import com.lorrivex.sunflower.assistant.toast.Logger;
import com.ixbevan.star.limits.AndroidApp;

public class LimitUtils {


    public static boolean isReady() {
        return Logger.isEnabled();
    }

    public static boolean isHooked() {
        return System.getProperty("vxp") != null || AndroidApp.isXpLaunched(AndroidApp.getInstance());
    }


    public static String getVersion() {
        return "47";
    }

    public static String getLimitIdFile() {
        return ".app_limit_id";
    }

}
