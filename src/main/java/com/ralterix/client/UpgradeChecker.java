/*
 * Asks an upgrade endpoint whether a build newer than the installed version code exists and
 * reports to an UpgradeListener on the main thread. checkUpdate stores the listener and starts an
 * AsyncTask that sends the app id as an AppId header, parses the JSON with Gson and compares
 * buildVersion with currentVersionCode. SharedPreferences hold a newer UpgradeInfo as JSON when
 * caching is on, replay it when a later request fails, and keep the check time that shouldCheck
 * uses to space out checks. installApk opens a downloaded APK with the system installer.
 */
package com.ralterix.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.ixbevan.star.limits.config.ApiUrls;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeChecker {

    private String appId;
    private String url;
    private int currentVersionCode;
    private SharedPreferences preferences;
    private boolean debug;
    private boolean cacheEnabled;
    private UpgradeListener listener;

    public static class Builder {

        private String url = ApiUrls.upgradeUrl;

        private String appId;
        /**
         * With the zero default, any server buildVersion above 0 counts as newer.
         */
        private int currentVersionCode = 0;
        private SharedPreferences preferences;
        private boolean cacheEnabled;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCurrentVersionCode(int currentVersionCode) {
            this.currentVersionCode = currentVersionCode;
            return this;
        }

        public Builder setPreferences(SharedPreferences preferences) {
            this.preferences = preferences;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public UpgradeChecker build() {
            return new UpgradeChecker(this);
        }
    }

    /**
     * Copies the Builder settings; the listener stays unset until checkUpdate supplies it.
     */
    public UpgradeChecker(Builder builder) {
        this.appId = builder.appId;
        this.url = builder.url;
        this.currentVersionCode = builder.currentVersionCode;
        this.preferences = builder.preferences;
        this.debug = builder.debug;
        this.cacheEnabled = builder.cacheEnabled;
    }

    /**
     * Fails fast when caching is requested without preferences, before any network work; otherwise
     * the outcome arrives later through the listener, not from this call.
     */
    public void checkUpdate(UpgradeListener listener) throws Exception {
        if (cacheEnabled && preferences == null) {
            throw new Exception("cache is enable, must setSharedPreferences...");
        }

        this.listener = listener;
        fetchUpgradeInfo();
    }

    private void fetchUpgradeInfo() {
        new AsyncTask<Boolean, Integer, UpgradeResponse>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected UpgradeResponse doInBackground(Boolean... params) {
                HttpURLConnection connection = null;
                UpgradeResponse response = null;
                try {
                    URL urlObject = new URL(url);
                    connection = (HttpURLConnection) urlObject.openConnection();
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestProperty("AppId", appId);

                    // getResponseCode sends the request; any status other than 200 leaves response
                    // null, which handleResult treats like a network failure.
                    int httpResponseCode = connection.getResponseCode();
                    if (httpResponseCode == HttpURLConnection.HTTP_OK) {

                        InputStream is = connection.getInputStream();
                        response = new Gson().fromJson(
                                new InputStreamReader(is), UpgradeResponse.class);

                        if (debug && response != null) {
                            Log.d("", response.toString());
                        }
                    } else {
                        Log.e("ContentValues", "response status is " + httpResponseCode);
                    }
                } catch (Exception e) {
                    // Any exception, malformed JSON included, also ends with a null response and
                    // so with the cache fallback.
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                return response;
            }

            @Override
            protected void onPostExecute(UpgradeResponse response) {
                handleResult(response);
            }

            protected void handleResult(UpgradeResponse response) {
                // A response counts only when its code marks success; a successful response with
                // no data triggers neither callback.
                if (response != null && response.isSuccess()) {

                    UpgradeInfo info = response.data;
                    if (info != null) {
                        // Only strictly newer versions are cached, e.g. server 12 against
                        // installed 11 stores the JSON, while 11 against 11 does not.
                        if (cacheEnabled && info.buildVersion > currentVersionCode
                                && preferences != null) {

                            SharedPreferences.Editor editor = preferences.edit();
                            if (info.buildVersion > currentVersionCode) {
                                String infoStr = new Gson().toJson(info);
                                editor.putString(SP_LATEST_VERSION, infoStr);
                            }

                            editor.apply();
                        }

                        if (listener != null) {
                            // hasUpd is true only when buildVersion exceeds currentVersionCode;
                            // equal or older builds are still passed along with false.
                            listener.onResult(info.buildVersion > currentVersionCode, info);
                        }
                    }

                    // The check time is saved whenever preferences exist and the app is up to
                    // date, even with caching off, so shouldCheck only throttles after a check
                    // that found no newer build.
                    if (preferences != null && info != null && info.buildVersion <= currentVersionCode) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong(SP_CHECK_TIME, System.currentTimeMillis());
                        editor.apply();
                    }
                } else {
                    // Fall back to the cached upgrade info when the request failed
                    if (cacheEnabled && preferences != null) {
                        // The last stored newer version is replayed; hasUpd is recomputed against
                        // the current code, so once that build is installed the flag turns false.
                        String infoStr = preferences.getString(SP_LATEST_VERSION, "");
                        if (!TextUtils.isEmpty(infoStr)) {
                            UpgradeInfo info = null;
                            try {
                                info = new Gson().fromJson(infoStr, UpgradeInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (info != null && listener != null) {
                                listener.onResult(info.buildVersion > currentVersionCode, info);
                                // Returning here keeps a cached answer from also triggering
                                // onError.
                                return;
                            }
                        }
                    }

                    if (listener != null) {
                        listener.onError(new Exception("checkLatestVersion fail..."));
                    }
                }
            }

        }.execute();
    }

    private static final long TIME_INTERVAL = 300000; // 5 minutes
    public static final String SP_CHECK_TIME = "sp_check_time";
    public static final String SP_LATEST_VERSION = "sp_latest_version";

    /**
     * preferences must not be null. A missing check time reads as -1, making the interval exceed
     * TIME_INTERVAL, so the first call returns true; a time saved 200000 ms ago returns false
     * until 300000 ms have passed.
     */
    public static boolean shouldCheck(SharedPreferences preferences) {
        long checkTime = preferences.getLong(SP_CHECK_TIME, -1);
        long interval = System.currentTimeMillis() - checkTime;
        return interval >= TIME_INTERVAL;
    }

    /**
     * From Android N a FileProvider content URI with authority packageName + ".fileprovider" and a
     * read grant replaces the plain file URI; NEW_TASK lets a non-Activity context start the
     * installer.
     */
    public static void installApk(Context ctx, String apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri data = FileProvider.getUriForFile(ctx,
                    ctx.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

}
