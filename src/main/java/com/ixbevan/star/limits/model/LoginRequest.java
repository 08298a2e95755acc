/*
 * Login body for Gson in which the caller sets username and password, while grant_type, client_id
 * and client_secret start with preset defaults.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class LoginRequest extends BaseModel {
    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("grant_type")
    public String grantType = "password";

    @SerializedName("client_id")
    public int clientId = 37;

    @SerializedName("client_secret")
    public String clientSecret = "YOUR_CLIENT_SECRET";
}
