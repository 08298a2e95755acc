/*
 * Token pair of access and refresh values. expiresIn stays 0 when the JSON omits expires_in.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class TokenResponse extends BaseModel {
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("expires_in")
    public int expiresIn;
}
