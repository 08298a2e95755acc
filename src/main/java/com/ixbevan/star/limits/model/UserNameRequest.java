/*
 * Request body carrying a single user_name value for Gson.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class UserNameRequest extends BaseModel {
    @SerializedName("user_name")
    public String userName;
}
