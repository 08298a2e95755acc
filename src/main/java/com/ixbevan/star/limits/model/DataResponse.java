/*
 * Response wrapper that binds the JSON data member to an EmptyModel. Both constructors defer to
 * BaseResponse, and the one-argument form sets message.
 */
package com.ixbevan.star.limits.model;

import com.lorrivex.sunflower.assistant.model.EmptyModel;
import com.google.gson.annotations.SerializedName;

public class DataResponse extends BaseResponse {
    @SerializedName("data")
    public EmptyModel data;

    public DataResponse(String message) {
        super(message);
    }
    public DataResponse() {
        super();
    }
}
