/*
 * A limit rule with its linked apps. The first-app helpers return an empty string when apps is
 * null or empty.
 */
package com.lorrivex.sunflower.assistant.model;

import android.graphics.drawable.Drawable;

import java.util.List;

public class LimitRule extends BaseModel{
    public long id;
    public long notify;
    public int type;
    public long limit;
    public String text;
    public List<AppInfo> apps;
    /**
     * transient keeps the icon out of serialization.
     */
    public transient Drawable icon;
    /**
     * New rules start enabled.
     */
    public boolean isEnable = true;

    public LimitRule() {
    }

    public String getFirstAppName() {
        if (apps != null && apps.size() > 0) {
            return apps.get(0).getAppName();
        }
        return "";
    }

    public String getFirstPackageName() {
        if (apps != null && apps.size() > 0) {
            return apps.get(0).packageName;
        }
        return "";
    }
}
