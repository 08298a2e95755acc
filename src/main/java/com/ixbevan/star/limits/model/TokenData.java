/*
 * Gson model holding the token string inside a login reply's data.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class TokenData extends BaseModel {
    @SerializedName("token")
    public String token;
}
