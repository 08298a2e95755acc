/*
 * Holds one process-wide UserInfo, loaded from the JSON stored under "sp_user_info" and reloaded
 * when the application instance changes. The static helpers read or change that object;
 * setAuthKey, updateFromResponse and clearSession save right away. Account fields (email, tokens,
 * profile) and licence fields (flag, keys, expiry) share the object, so every save writes both.
 * The methods that change or reload it are synchronized on the class.
 */
package com.ixbevan.star.limits.model2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.model.KeyData;
import com.ixbevan.star.limits.model.UserProfile;
import com.lorrivex.sunflower.prefs.PreferenceHelper;
import com.lorrivex.sunflower.util.DateUtils;

import java.util.Date;

/**
 * The signed-in user and the device's licence, kept as one JSON string in PreferenceHelper.
 * Instance setters change memory only; saveCurrentUser writes.
 */
public class UserInfo {
    private static final String KEY_USER_INFO = "sp_user_info";

    private static UserInfo currentUser;
    /**
     * Compared by identity with AndroidApp.getInstance() to detect a new process or application
     * object.
     */
    private static Object loadedFor;

    private String email;
    private String authToken;
    private String refreshToken;
    private String tokenExpireDate;
    private String nickname;
    private String avatar;
    private String displayName;
    private String sex;

    private boolean activate;
    private String authKey;
    private String stepKey;
    private String activeOrder;
    private String keyExpireDate;

    /**
     * Loaded again when the application changes, i.e. once per process.
     */
    public static synchronized UserInfo getInstance() {
        // Also reloads when both are null, so a call made before AndroidApp.onCreate loads with
        // loadedFor null and loads again once the application is set.
        if (currentUser == null || loadedFor != AndroidApp.getInstance()) {
            reload();
        }
        return currentUser;
    }

    static synchronized void reload() {
        loadedFor = AndroidApp.getInstance();
        UserInfo user = null;
        try {
            // PreferenceHelper returns "" when nothing is stored. A null result or an exception
            // both fall back below to a fresh, empty UserInfo, so getInstance never returns null.
            user = new Gson().fromJson(PreferenceHelper.getString(KEY_USER_INFO, ""), UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentUser = user != null ? user : new UserInfo();
    }

    public static synchronized void saveCurrentUser() {
        // Gson skips static fields, so only the instance fields, tokens and licence key included,
        // end up in the stored JSON.
        PreferenceHelper.put(KEY_USER_INFO, new Gson().toJson(getInstance()));
    }

    public static boolean isLoggedIn() {
        // A null or empty token both count as logged out.
        return !TextUtils.isEmpty(getAuthToken());
    }

    /**
     * Needs both the flag and a key from a successful licence check.
     */
    public static boolean isActivated() {
        UserInfo user = getInstance();
        // A deactivation from checkActivation clears the flag but keeps authKey, which is why both
        // parts are tested.
        return user.activate && !TextUtils.isEmpty(user.authKey);
    }

    public static boolean isVip() {
        return isActivated();
    }

    public static String getAuthToken() {
        return getInstance().authToken;
    }

    public static String getAuthKey() {
        return getInstance().authKey;
    }

    public static String getEmail() {
        return getInstance().email;
    }

    /**
     * Stores the key of a successful licence check and saves.
     */
    public static synchronized void setAuthKey(KeyData keyData) {
        if (keyData == null) return;
        UserInfo user = getInstance();
        user.authKey = keyData.key;
        user.stepKey = keyData.stepKey;
        user.activeOrder = keyData.activeOrder;
        // expireIn is in seconds; DateUtils.formatAfterSeconds turns it into the stored text that
        // isExpired later parses with DateUtils.parse2.
        user.keyExpireDate = DateUtils.formatAfterSeconds(keyData.expireIn);
        // A null keyData returns before this point, so a failed check never sets the flag.
        user.activate = true;
        saveCurrentUser();
    }

    public static synchronized void updateFromResponse(UserProfile profile) {
        // profile must be non-null; only the three display fields change and the rest of the
        // account stays.
        UserInfo user = getInstance();
        user.nickname = profile.userName;
        user.avatar = profile.userAvatar;
        user.displayName = profile.displayName;
        saveCurrentUser();
    }

    /**
     * Logout: the account goes, the device's activation stays.
     */
    public static synchronized void clearSession() {
        UserInfo user = getInstance();
        user.email = null;
        user.authToken = null;
        user.refreshToken = null;
        user.tokenExpireDate = null;
        user.nickname = null;
        user.avatar = null;
        user.displayName = null;
        user.sex = null;
        saveCurrentUser();
    }

    /**
     * True when the licence key has no expiry date or it has passed.
     */
    public boolean isExpired() {
        Date date = DateUtils.parse2(keyExpireDate);
        // Text that parse2 cannot read also yields null and so counts as expired.
        return date == null || date.before(new Date());
    }

    public boolean isActivate() {
        return activate;
    }

    public void setActivate(boolean activate) {
        this.activate = activate;
    }

    public String getStepKey() {
        return stepKey;
    }

    public void setTokenExpireDate(String tokenExpireDate) {
        this.tokenExpireDate = tokenExpireDate;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDisplayName() {
        // An empty display name falls back to the nickname, which may itself be null.
        return TextUtils.isEmpty(displayName) ? nickname : displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }
}
