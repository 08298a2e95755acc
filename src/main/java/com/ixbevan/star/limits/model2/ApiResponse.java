/*
 * Base type of the server's replies, with the JSON "code" mapped to statusCode.
 */
package com.ixbevan.star.limits.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Subclasses declare their own message and data fields.
 */
public class ApiResponse implements Serializable {
    @SerializedName("code")
    public int statusCode;

    public boolean isSuccess() {
        // Only status 100 counts as success; every other code, including 0 when the field is
        // missing, is a failure.
        return statusCode == 100;
    }
}
