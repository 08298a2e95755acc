/*
 * Returns an activity's component class name, or an empty string when the activity is null or the
 * lookup throws.
 */
package com.lorrivex.sunflower.component;

import android.app.Activity;

public class ActivityUtils {

    public static String getActivityClassName(Activity activity) {
        String activityClassName = "";
        try {
            if (activity != null) {
                activityClassName = activity.getComponentName().getClassName();
            }
        } catch (Throwable ignored) {
        }
        return activityClassName;
    }


}
