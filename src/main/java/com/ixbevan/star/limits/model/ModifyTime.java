/*
 * Holds one last_modify_time value, kept as the unparsed JSON string.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class ModifyTime extends BaseModel {
    @SerializedName("last_modify_time")
    public String lastModifyTime;
}
