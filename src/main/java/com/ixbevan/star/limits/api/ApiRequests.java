/*
 * Sends the account, device and licence requests through AccountApi, created anew for each call.
 * The asynchronous methods hand their Retrofit call to an ApiCallbackAdapter wrapping the caller's
 * ResultCallback. The blocking ones go through execute, which turns every failure into null.
 * Licence checks are built by stepRequest from the stored step key in UserInfo and a device id.
 * checkActivation writes the outcome back into UserInfo and PreferenceHelper.
 */
package com.ixbevan.star.limits.api;

import android.os.Build;

import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.model.BaseResponse;
import com.ixbevan.star.limits.model.DeviceCodeRequest;
import com.ixbevan.star.limits.model.DeviceIdRequest;
import com.ixbevan.star.limits.model.DeviceInfo;
import com.ixbevan.star.limits.model.DeviceInfoList;
import com.ixbevan.star.limits.model.KeyResponse;
import com.ixbevan.star.limits.model.LoginRequest;
import com.ixbevan.star.limits.model.LoginResponse;
import com.ixbevan.star.limits.model.RegisterRequest;
import com.ixbevan.star.limits.model.StepRequest;
import com.ixbevan.star.limits.model.TokenResponse;
import com.ixbevan.star.limits.model.UserNameRequest;
import com.ixbevan.star.limits.model.UserProfile;
import com.ixbevan.star.limits.model2.ApiResponse;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.network.api.AccountApi;
import com.ixbevan.star.limits.network.client.ApiCallbackAdapter;
import com.ixbevan.star.limits.network.client.ApiServiceFactory;
import com.ixbevan.star.limits.network.client.ResultCallback;
import com.lorrivex.sunflower.prefs.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Account and licence calls. The ones taking a ResultCallback are asynchronous and answer on the
 * main thread; the others block and must run off it.
 */
public class ApiRequests {

    private static AccountApi api() {
        return ApiServiceFactory.createService(AccountApi.class, false);
    }

    /**
     * The body of a 2xx answer, or null on any failure.
     */
    static <T> T execute(Call<T> call) {
        try {
            // call.execute() blocks; an IOException or a runtime error is caught below and also
            // turns into null, so callers cannot tell a failure from an empty body.
            Response<T> response = call.execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pairs the step key saved by the last successful licence check with the given device id;
     * before any check the step key may be null.
     */
    private static StepRequest stepRequest(String deviceId) {
        StepRequest request = new StepRequest();
        request.stepKey = UserInfo.getInstance().getStepKey();
        request.deviceId = deviceId;
        return request;
    }

    private static String deviceId() {
        // Fully qualified because the model package's DeviceInfo is imported under the same simple
        // name.
        return com.lorrivex.sunflower.assistant.share.DeviceInfo.getDeviceId(AndroidApp.getInstance());
    }

    /** Login. */
    public static void login(String loginName, String loginPwd, ResultCallback<TokenResponse> callback) {
        LoginRequest request = new LoginRequest();
        request.username = loginName;
        request.password = loginPwd;
        api().login(request).enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** Register; the confirmation was checked on the form, and no user name is sent. */
    public static void register(String email, String pwd, String confirmPwd, ResultCallback<ApiResponse> callback) {
        // Only email and pwd go into the request; confirmPwd is not sent.
        api().register(new RegisterRequest(email, pwd, null)).enqueue(new ApiCallbackAdapter<>(callback));
    }

    public static void logout(ResultCallback<BaseResponse> callback) {
        api().logout().enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** Profile ping. */
    public static void fetchProfile(ResultCallback<UserProfile> callback) {
        api().ping().enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** Nickname change. */
    public static void changeNickname(String nickname, ResultCallback<ApiResponse> callback) {
        UserNameRequest request = new UserNameRequest();
        request.userName = nickname;
        api().changeUsername(request).enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** Avatar change, a Base64 PNG. */
    public static void changeAvatar(String base64, ResultCallback<ApiResponse> callback) {
        api().changeAvatar(base64).enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** Deactivation of one device. */
    public static void submitOrder(DeviceIdRequest request, ResultCallback<ApiResponse> callback) {
        api().deactivateCode(request).enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** The account's activated devices. */
    public static void fetchDevices(ResultCallback<DeviceInfoList> callback) {
        api().fetchDevices().enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** Licence check of this device. */
    public static void fetchAppInfo(ResultCallback<KeyResponse> callback) {
        api().checkCode(stepRequest(deviceId())).enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** Activation by code. */
    public static void checkUpdate(String code, ResultCallback<ApiResponse> callback) {
        DeviceCodeRequest request = new DeviceCodeRequest(code);
        // The server receives a readable device description, the manufacturer and model joined by
        // a space, together with this device's stored id.
        request.deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
        request.deviceId = deviceId();
        api().activateCode(request).enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** Token for the web login. */
    public static void fetchWebLoginToken(ResultCallback<LoginResponse> callback) {
        api().fetchWebLoginToken().enqueue(new ApiCallbackAdapter<>(callback));
    }

    /** Licence check of this device, blocking; null on failure. */
    public static KeyResponse fetchActiveLicense() {
        return execute(api().checkCode(stepRequest(deviceId())));
    }

    /**
     * Licence check under a listed device's id, which this device adopts when the server accepts.
     */
    public static KeyResponse syncLicense(DeviceInfo info) {
        // The request carries the listed device's id instead of this device's own.
        KeyResponse response = execute(api().checkCode(stepRequest(info.userDeviceId)));
        if (response != null && response.isSuccess()) {
            // Only a successful answer replaces the stored device id, so later checks through
            // deviceId() use the adopted id; a failure leaves the old id in place.
            com.lorrivex.sunflower.assistant.share.DeviceInfo.setDeviceId(AndroidApp.getInstance(), info.userDeviceId);
        }
        return response;
    }

    /**
     * Blocking licence check that stores its outcome; never throws.
     */
    public static void checkActivation() {
        try {
            KeyResponse response = fetchActiveLicense();
            if (response != null && response.isSuccess()) {
                // The time of the last successful check is kept in milliseconds since the epoch.
                PreferenceHelper.put("sp_active_check_time_key", System.currentTimeMillis());
                // setAuthKey saves the user itself, so this branch needs no separate
                // saveCurrentUser.
                UserInfo.setAuthKey(response.keyData);
            } else if (response != null && response.isDeactivated()) {
                UserInfo.getInstance().setActivate(false);
                // setActivate only changes memory; this call persists the cleared flag.
                UserInfo.saveCurrentUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
