/*
 * Gson request body that sends a single device_id, set through its only constructor.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class DeviceIdRequest extends BaseModel {
    @SerializedName("device_id")
    public String deviceId;

    public DeviceIdRequest(String deviceId) {
        this.deviceId = deviceId;
    }
}
