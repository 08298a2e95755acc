/*
 * Upgrade-check reply: inherits code and the success test, and adds the data object that Gson
 * fills as UpgradeInfo.
 */
package com.ralterix.client;

import com.google.gson.annotations.SerializedName;
import com.ralterix.model.ApiResponse;

public class UpgradeResponse extends ApiResponse {

    @Override
    public String toString() {
        return "UpgradeResponse{" +
                "data=" + data +
                ", code=" + code +
                '}';
    }

    @SerializedName("data")
    public UpgradeInfo data;
}
