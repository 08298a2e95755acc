/*
 * Key payload that Gson maps from snake_case JSON. It also extends ApiResponse, so it carries that
 * class's fields as well.
 */
package com.ixbevan.star.limits.model;

import com.ixbevan.star.limits.model2.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class KeyData extends ApiResponse {
    @SerializedName("key")
    public String key;

    @SerializedName("active_order")
    public String activeOrder;

    @SerializedName("step_key")
    public String stepKey;

    /**
     * Stays 0 when the JSON omits expire_in.
     */
    @SerializedName("expire_in")
    public int expireIn;
}
