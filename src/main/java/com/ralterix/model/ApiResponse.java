/*
 * Response base with a numeric code; isSuccess accepts only the value 100.
 */
package com.ralterix.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse extends BaseBean {

    @SerializedName("code")
    public int code;

    public boolean isSuccess() {
        return code == 100;
    }
}
