/*
 * One device entry from the server, with snake_case JSON keys mapped onto Java fields. createdAt
 * is kept as the raw string and is not parsed.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo extends BaseModel {
    @SerializedName("app_code_txt")
    public String appCodeText;

    @SerializedName("user_device_info")
    public String userDeviceInfo;

    @SerializedName("user_device_id")
    public String userDeviceId;

    @SerializedName("created_at")
    public String createdAt;
}
