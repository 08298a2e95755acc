/*
 * An app linked to a rule through rId, with a display name that is resolved lazily.
 */
package com.lorrivex.sunflower.assistant.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lorrivex.sunflower.assistant.share.PackageUtils;

public class AppInfo extends BaseModel {
    public long id;
    public long rId;
    public String packageName;
    public String appName;
    public int type;
    public boolean isEnable;
    /**
     * transient keeps the drawable out of Java serialization.
     */
    public transient Drawable icon;
    public boolean force;

    /**
     * Looks up the name through PackageUtils only when appName is empty, then caches it in the
     * field.
     */
    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = PackageUtils.getAppName(packageName);
        }
        return appName;
    }
}
