/*
 * Gson wrapper for a list of DeviceInfo read from the data key.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceInfoList extends BaseModel {
    @SerializedName("data")
    public List<DeviceInfo> data;

    /**
     * False both when data is absent and when it is an empty list.
     */
    public boolean hasData() {
        return data != null && data.size() > 0;
    }
}
