/*
 * Response wrapper holding a list of ModifyTime under data. The list stays null when the JSON has
 * no data member.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModifyTimeList extends BaseResponse {
    @SerializedName("data")
    public List<ModifyTime> data;

    public ModifyTimeList(String message) {
        super(message);
    }

    public ModifyTimeList() {
        super();
    }
}
