/*
 * Request body pairing a step_key with a device_id, both of which the caller sets.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class StepRequest extends BaseModel {
    @SerializedName("step_key")
    public String stepKey;

    @SerializedName("device_id")
    public String deviceId;
}
