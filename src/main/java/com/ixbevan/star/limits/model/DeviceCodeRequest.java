/*
 * Gson request body that sends a code with device details. The one-argument constructor fills code
 * only, so device_info and device_id stay null, and Gson's default settings leave null fields out
 * of the JSON.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class DeviceCodeRequest extends BaseModel {
    @SerializedName("code")
    public String code;

    @SerializedName("device_info")
    public String deviceInfo;

    @SerializedName("device_id")
    public String deviceId;

    public DeviceCodeRequest() {}

    public DeviceCodeRequest(String code) {
        this.code = code;
    }
}
