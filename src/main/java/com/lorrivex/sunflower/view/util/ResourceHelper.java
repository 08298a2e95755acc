/*
 * Reads colour values through a Context: resolveThemeAttr returns a theme attribute's resolved
 * data, following references, and returns AppResource.AppColor.red when the attribute is not
 * found, while getResourceColor looks up a colour resource.
 */
package com.lorrivex.sunflower.view.util;

import android.content.Context;
import android.util.TypedValue;

import com.lorrivex.sunflower.view.AppResource;

public final class ResourceHelper {

    public static int resolveThemeAttr(Context context, int attId) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(attId, typedValue, true) ? typedValue.data
                : AppResource.AppColor.red;
    }

    public static int getResourceColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }
}
