/*
 * Registration body for Gson that maps email, password and user_name. The no-argument constructor
 * leaves all three null so they can be set one by one, while the other constructor fills them in
 * order.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest extends BaseModel {
    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("user_name")
    public String userName;

    public RegisterRequest() {}

    public RegisterRequest(String email, String password, String userName) {
        this.email = email;
        this.password = password;
        this.userName = userName;
    }
}
