/*
 * Response base that adds a plain message field to ApiResponse, which subclasses extend with a
 * typed data payload.
 */
package com.ixbevan.star.limits.model;

import com.ixbevan.star.limits.model2.ApiResponse;

public class BaseResponse extends ApiResponse {
    /**
     * Has no SerializedName, so Gson maps it by its own field name.
     */
    public String message;

    public BaseResponse(String message) {
        this.message = message;
    }
    public BaseResponse() {
        super();
    }
}
