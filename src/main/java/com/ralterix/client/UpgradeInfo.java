/*
 * Upgrade details that Gson fills from the response data and that the checker also stores as JSON
 * in its cache, so the serialized keys must stay stable.
 */
package com.ralterix.client;

import com.google.gson.annotations.SerializedName;
import com.ralterix.model.BaseBean;

public class UpgradeInfo extends BaseBean {

    @SerializedName("build_version")
    public int buildVersion;

    /**
     * The version_code key fills versionName as a string; only buildVersion is compared with the
     * installed code.
     */
    @SerializedName("version_code")
    public String versionName;

    @SerializedName("download_size")
    public String downloadSize;

    @SerializedName("download_url")
    public String downloadUrl;

    @SerializedName("update_description")
    public String updateDescription;

    @Override
    public String toString() {
        return "UpgradeInfo{" +
                "versionCode=" + buildVersion +
                ", versionName='" + versionName + '\'' +
                ", downloadSize='" + downloadSize + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", updateDescription='" + updateDescription + '\'' +
                '}';
    }
}
