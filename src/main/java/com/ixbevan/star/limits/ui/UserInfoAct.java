package com.ixbevan.star.limits.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.assistant.share.IntentUtils;
import com.lorrivex.sunflower.util2.ToastUtils;
import com.ixbevan.star.limits.binding.ContentMainBinding;
import com.ixbevan.star.limits.model2.ApiResponse;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.api.ApiRequests;
import com.ixbevan.star.limits.network.client.ApiError;
import com.ixbevan.star.limits.network.client.ResultCallback;
import com.ixbevan.star.limits.model.UserProfile;
import com.ixbevan.star.limits.util.UriUtils;
import com.ixbevan.star.limits.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Profile editing screen. The avatar flow runs as pickImage (request 34), then cropImage (request
 * 51), then uploadAvatar, then refreshUserInfo.
 */
public class UserInfoAct extends BaseActivity implements View.OnClickListener {
    private ContentMainBinding binding;
    private Uri cropUri;
    private ObservableBoolean genderSelected = new ObservableBoolean();
    private final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    // Absolute path of the file the crop activity writes its result to.
    private static String cropFilePath;

    @Override // com.lorrivex.sunflower.assistant.base.BaseActivity
    public void initView(Bundle bundle) {
        this.binding = (ContentMainBinding) DataBindingUtil.setContentView(this, R.layout.ab);
        // A crop still running when the process was killed reports back to this new instance.
        if (bundle != null && bundle.containsKey("crop_file_path")) {
            cropFilePath = bundle.getString("crop_file_path");
            this.cropUri = bundle.getParcelable("crop_uri");
        }
        UserInfo currentUser = UserInfo.getInstance();
        // When the stored sex matches neither string, genderSelected keeps its default of false.
        if (getString(R.string.d1).equals(currentUser.getSex())) {
            this.genderSelected.set(true);
        } else if (getString(R.string.cz).equals(currentUser.getSex())) {
            this.genderSelected.set(false);
        }
        this.binding.setVip(this.genderSelected);
        this.binding.setItem(currentUser);
        this.binding.firstLayout.setOnClickListener(this);
        this.binding.secondLayout.setOnClickListener(this);
        this.binding.thirdLayout.setOnClickListener(this);
        this.binding.textView.setOnClickListener(this);
        // Puts the cursor at the trimmed length, which never exceeds the full text length, so the
        // index stays in range.
        this.binding.searchInput.setSelection(this.binding.searchInput.getText().toString().trim().length());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cropFilePath != null) {
            outState.putString("crop_file_path", cropFilePath);
            outState.putParcelable("crop_uri", this.cropUri);
        }
    }

    @Override // com.lorrivex.sunflower.assistant.base.BaseActivity
    public String getPageTitle() {
        return getString(R.string.g6);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // R.id.it submits the nickname. Every other id is handled by the switch and returns at
        // once.
        if (id != R.id.it) {
            switch (id) {
                case R.id.d1:
                    this.genderSelected.set(false);
                    return;
                case R.id.d2:
                    this.genderSelected.set(true);
                    return;
                case R.id.g5:
                    // When permission is missing, a request is started instead, and pickImage runs
                    // later from onRequestPermissionsResult.
                    if (checkStoragePermission()) {
                        pickImage();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            final String trim = this.binding.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(trim)) {
                ToastUtils.showShort(this, "昵称不能为空...");
            } else {
                // trim is final and captured, so the nickname saved on success is exactly the one
                // that was sent.
                ApiRequests.sendFeedback(trim, new ResultCallback<ApiResponse>() {

                    @Override // com.ixbevan.star.limits.network.client.ResultCallback
                    public void onSuccess(ApiResponse apiResponse) {
                        if (apiResponse.isSuccess()) {
                            UserInfo.getInstance().setNickname(trim);
                            UserInfo.saveCurrentUser();
                            // -1 is RESULT_OK, telling the caller that the profile changed.
                            UserInfoAct.this.setResult(-1);
                            UserInfoAct.this.finish();
                            return;
                        }
                        ToastUtils.showShort(UserInfoAct.this, UserInfoAct.this.getString(R.string.gc) + " 错误码 -> " + apiResponse.statusCode);
                    }

                    @Override // com.ixbevan.star.limits.network.client.ResultCallback
                    public void onError(ApiError apiError) {
                        if (apiError == null || TextUtils.isEmpty(apiError.errorMessage)) {
                            ToastUtils.showResource(UserInfoAct.this, R.string.gc);
                        } else {
                            ToastUtils.showShort(UserInfoAct.this, apiError.errorMessage);
                        }
                    }

                    @Override // com.ixbevan.star.limits.network.client.ResultCallback
                    public void onComplete() {
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only RESULT_OK results are handled; cancelling the picker or the crop does nothing.
        if (i2 == -1) {
            if (i == 34) {
                if (intent == null || intent.getData() == null) {
                    ToastUtils.showResource(this, R.string.d8);
                } else {
                    Uri data = intent.getData();
                    // From API 24 a file Uri handed to another app throws, so the path is resolved
                    // and wrapped as a FileProvider content Uri. The authority must match the
                    // provider declared in the manifest.
                    if (Build.VERSION.SDK_INT < 24) {
                        cropImage(data);
                    } else {
                        String pathFromUri = UriUtils.getPathFromUri(this, data);
                        if (!TextUtils.isEmpty(pathFromUri)) {
                            cropImage(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(pathFromUri)));
                        } else {
                            ToastUtils.showResource(this, R.string.d8);
                        }
                    }
                }
            } else if (i == 51) {
                // cropFilePath is static and set by createCropFile before the crop starts, so this
                // reads the path of the same crop.
                scanMediaFile(cropFilePath);
                // 3 revokes the same read and write grants given to the crop intent.
                revokeUriPermission(this.cropUri, 3);
                uploadAvatar(cropFilePath);
            }
        }
    }

    @TargetApi(23)
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (checkSelfPermission(this.storagePermissions[0]) == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(this, this.storagePermissions, 68);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Only request 68 with its first result granted continues; a denial shows nothing.
        if (iArr.length > 0 && iArr[0] == 0 && i == 68) {
            int i2 = Build.VERSION.SDK_INT;
            if (i2 >= 23) {
                if (checkSelfPermission(this.storagePermissions[0]) == 0) {
                    pickImage();
                } else {
                    ToastUtils.showShort(this, "没有相册权限，请前往设置中心允许权限...");
                }
            } else if (i2 < 23) {
                pickImage();
            }
        }
    }

    private void pickImage() {
        Intent intent = new Intent();
        // OPEN_DOCUMENT exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            intent.setAction("android.intent.action.OPEN_DOCUMENT");
        } else {
            intent.setAction("android.intent.action.GET_CONTENT");
        }
        intent.setType("image/*");
        IntentUtils.startSafelyForResult(this, intent, 34);
    }

    /**
     * If the output file cannot be created, no crop is started and the avatar flow ends without a
     * message.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = null;
        try {
            file = createCropFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null) {
            // From API 24 the output is a FileProvider Uri, granted to the crop app through the
            // intent's clip data and the flags below.
            this.cropUri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(file) : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.setClipData(ClipData.newRawUri("output", this.cropUri));
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // Aspect 1:1 with a 300 by 300 output.
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            // The result is read back from cropFilePath, not from the returned intent.
            intent.putExtra("return-data", false);
            intent.putExtra("output", this.cropUri);
            // 3 is FLAG_GRANT_READ_URI_PERMISSION (1) plus FLAG_GRANT_WRITE_URI_PERMISSION (2).
            intent.setFlags(3);
            startActivityForResult(intent, 51);
        }
    }

    private File createCropFile() throws IOException {
        // Names look like HomePic_yyyyMMdd_HHmmss followed by a random suffix from createTempFile
        // and then .jpg, so two crops in the same second do not collide.
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("HomePic_");
        sb.append(format);
        String sb2 = sb.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        sb3.append("/CropPicture");
        File file = new File(sb3.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        File createTempFile = File.createTempFile(sb2, ".jpg", file);
        // Must be stored before the crop starts, because onActivityResult request 51 reads it
        // back.
        cropFilePath = createTempFile.getAbsolutePath();
        return createTempFile;
    }

    private void scanMediaFile(String str) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(str)));
        sendBroadcast(intent);
    }

    private void uploadAvatar(String str) {
        showLoadingIfAlive();
        Bitmap decodeFile = BitmapFactory.decodeFile(str);
        if (decodeFile == null) {
            hideLoading();
            ToastUtils.showResource(this, R.string.gc);
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Base64 flag 0 is DEFAULT,
        // which inserts line breaks.
        decodeFile.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        ApiRequests.fetchByKey(Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0), new ResultCallback<ApiResponse>() {

            @Override // com.ixbevan.star.limits.network.client.ResultCallback
            public void onSuccess(ApiResponse apiResponse) {
                // On success the loading indicator stays up; refreshUserInfo hides it in its
                // onComplete.
                if (apiResponse.isSuccess()) {
                    UserInfoAct.this.refreshUserInfo();
                    return;
                }
                UserInfoAct.this.hideLoading();
                ToastUtils.showResource(UserInfoAct.this, R.string.gc);
            }

            @Override // com.ixbevan.star.limits.network.client.ResultCallback
            public void onError(ApiError apiError) {
                if (apiError == null || TextUtils.isEmpty(apiError.errorMessage)) {
                    ToastUtils.showResource(UserInfoAct.this, R.string.gc);
                } else {
                    ToastUtils.showShort(UserInfoAct.this, apiError.errorMessage);
                }
                UserInfoAct.this.hideLoading();
            }

            @Override // com.ixbevan.star.limits.network.client.ResultCallback
            public void onComplete() {
            }
        });
    }

    /**
     * Reloads the profile after an avatar upload so the binding shows the new data. hideLoading is
     * left to onComplete, so an error with no message only hides the indicator.
     */
    public void refreshUserInfo() {
        ApiRequests.fetchProfile(new ResultCallback<UserProfile>() {

            @Override // com.ixbevan.star.limits.network.client.ResultCallback
            public void onSuccess(UserProfile userProfile) {
                if (userProfile != null) {
                    UserInfo.updateFromResponse(userProfile);
                    UserInfoAct.this.binding.setItem(UserInfo.getInstance());
                    ToastUtils.showResource(UserInfoAct.this, R.string.gd);
                }
            }

            @Override // com.ixbevan.star.limits.network.client.ResultCallback
            public void onError(ApiError apiError) {
                if (apiError != null && !TextUtils.isEmpty(apiError.errorMessage)) {
                    ToastUtils.showShort(UserInfoAct.this, apiError.errorMessage);
                }
            }

            @Override // com.ixbevan.star.limits.network.client.ResultCallback
            public void onComplete() {
                UserInfoAct.this.hideLoading();
            }
        });
    }
}
