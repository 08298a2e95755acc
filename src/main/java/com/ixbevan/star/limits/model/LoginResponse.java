/*
 * Login reply extending ApiResponse, with the token read from the JSON data member.
 */
package com.ixbevan.star.limits.model;

import com.ixbevan.star.limits.model2.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends ApiResponse {
    @SerializedName("data")
    public TokenData data;
}
