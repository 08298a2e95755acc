/*
 * User profile from the server. userName and userAvatar come from snake_case JSON keys, while
 * displayName has no annotation and maps by its own name.
 */
package com.ixbevan.star.limits.model;

import com.ixbevan.star.limits.model2.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class UserProfile extends ApiResponse {
    @SerializedName("user_name")
    public String userName;

    @SerializedName("user_avatar")
    public String userAvatar;

    public String displayName;
}
