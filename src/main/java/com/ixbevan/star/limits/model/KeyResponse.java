/*
 * Response wrapper whose data member is read into KeyData.
 */
package com.ixbevan.star.limits.model;

import com.google.gson.annotations.SerializedName;

public class KeyResponse extends BaseResponse {
    @SerializedName("data")
    public KeyData keyData;

    /**
     * True only when the inherited statusCode equals 101; any other code, including an unset 0,
     * gives false.
     */
    public boolean isDeactivated() {
        return statusCode == 101;
    }

    public KeyResponse(String message) {
        super(message);
    }
}
