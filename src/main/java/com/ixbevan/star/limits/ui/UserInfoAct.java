/*
 * Lets the signed-in user edit a nickname and replace the avatar, writing each result into the
 * shared UserInfo singleton. Saving the nickname sends it through ApiRequests.changeNickname, and
 * on success the screen closes with RESULT_OK. The avatar change runs as a chain: a storage
 * permission check, an image picker (request 34), a square crop into an app-private file (request
 * 51), then a Base64 PNG upload and a profile refresh that rebinds the layout. The static
 * cropFilePath and the cropUri field carry the crop target through that chain, and the saved state
 * bundle carries them across process death.
 */
package com.ixbevan.star.limits.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class UserInfoAct extends BaseActivity implements View.OnClickListener {
    private ContentMainBinding binding;
    /**
     * Uri handed to the crop app as its output target. It is a file Uri below API 24 and a
     * FileProvider Uri from API 24 on, and the same Uri has its grants revoked after the crop
     * returns.
     */
    private Uri cropUri;
    /**
     * Bound as the layout's vip variable. initView sets it true when the user's sex matches
     * R.string.d1 and false for R.string.cz; any other value leaves the ObservableBoolean at its
     * default of false.
     */
    private ObservableBoolean genderSelected = new ObservableBoolean();
    private final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Absolute path of the file the crop activity writes its result to.
    private static String cropFilePath;

    @Override
    public void initView(Bundle savedInstanceState) {
        this.binding = DataBindingUtil.setContentView(this, R.layout.ab);
        // A crop still running when the process was killed reports back to this new instance.
        if (savedInstanceState != null && savedInstanceState.containsKey("crop_file_path")) {
            cropFilePath = savedInstanceState.getString("crop_file_path");
            this.cropUri = savedInstanceState.getParcelable("crop_uri");
        }
        UserInfo currentUser = UserInfo.getInstance();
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
        // Places the cursor at the length of the trimmed text, which is the end of the field when
        // the nickname has no surrounding spaces.
        this.binding.searchInput.setSelection(this.binding.searchInput.getText().toString().trim().length());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a crop file has been created. Because cropFilePath is static, a
        // path from an earlier crop in the same process is saved too.
        if (cropFilePath != null) {
            outState.putString("crop_file_path", cropFilePath);
            outState.putParcelable("crop_uri", this.cropUri);
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.g6);
    }

    /**
     * R.id.it submits the nickname, d1 and d2 set the bound flag to false and true, and g5 starts
     * the avatar flow; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.it) {
            switch (id) {
                case R.id.d1:
                    this.genderSelected.set(false);
                    return;
                case R.id.d2:
                    this.genderSelected.set(true);
                    return;
                case R.id.g5:
                    // When permission is missing, checkStoragePermission has already sent request
                    // 68 and returned false, so pickImage then runs from
                    // onRequestPermissionsResult instead.
                    if (checkStoragePermission()) {
                        pickImage();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            // Empty or whitespace-only input is rejected locally with a toast, and no request is
            // sent.
            final String nickname = this.binding.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.showShort(this, "昵称不能为空...");
            } else {
                // nickname is final and captured, so the nickname saved on success is exactly the one
                // that was sent.
                ApiRequests.changeNickname(nickname, new ResultCallback<ApiResponse>() {

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if (apiResponse.isSuccess()) {
                            UserInfo.getInstance().setNickname(nickname);
                            UserInfo.saveCurrentUser();
                            // RESULT_OK tells the caller that the profile changed.
                            UserInfoAct.this.setResult(RESULT_OK);
                            UserInfoAct.this.finish();
                            return;
                        }
                        // A reply that arrives but is not a success keeps the screen open and
                        // shows the R.string.gc text with the server's status code appended.
                        ToastUtils.showShort(UserInfoAct.this, UserInfoAct.this.getString(R.string.gc) + " 错误码 -> " + apiResponse.statusCode);
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        // Falls back to the generic R.string.gc message when there is no error
                        // object or it carries no text.
                        if (apiError == null || TextUtils.isEmpty(apiError.errorMessage)) {
                            ToastUtils.showResource(UserInfoAct.this, R.string.gc);
                        } else {
                            ToastUtils.showShort(UserInfoAct.this, apiError.errorMessage);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or crop does nothing. Request 34
     * is the picked image and request 51 is the finished crop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 34) {
                // A missing intent or data Uri shows R.string.d8 and ends the flow.
                if (data == null || data.getData() == null) {
                    ToastUtils.showResource(this, R.string.d8);
                } else {
                    Uri imageUri = data.getData();
                    // Below API 24 the picked Uri goes straight to the crop app. From API 24 it is
                    // resolved to a file path with UriUtils and wrapped again as a FileProvider
                    // Uri under the package name plus .fileprovider; a path that cannot be
                    // resolved ends with R.string.d8.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        cropImage(imageUri);
                    } else {
                        String pathFromUri = UriUtils.getPathFromUri(this, imageUri);
                        if (!TextUtils.isEmpty(pathFromUri)) {
                            cropImage(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(pathFromUri)));
                        } else {
                            ToastUtils.showResource(this, R.string.d8);
                        }
                    }
                }
            } else if (requestCode == 51) {
                // The crop app has written its output into the file at cropFilePath, so that file
                // is announced to the media scanner and then decoded and uploaded.
                scanMediaFile(cropFilePath);
                // Revokes the same read and write grants given to the crop intent.
                revokeUriPermission(this.cropUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uploadAvatar(cropFilePath);
            }
        }
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is usable now: always below API 23, otherwise only
     * when it is already granted. On false it has asked the user with request code 68, and the
     * answer arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(this.storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, this.storagePermissions, 68);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only when request 68 returns a grant for its first entry; a denial or any other
        // request code shows nothing. On API 23 and up the permission is read again before the
        // picker opens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 68) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(this.storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    ToastUtils.showShort(this, "没有相册权限，请前往设置中心允许权限...");
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                pickImage();
            }
        }
    }

    /**
     * Uses ACTION_OPEN_DOCUMENT from API 19 and ACTION_GET_CONTENT below it, limited to image
     * types. The choice comes back to onActivityResult as request 34.
     */
    private void pickImage() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        IntentUtils.startSafelyForResult(this, intent, 34);
    }

    /**
     * Starts the system crop action on the given image, asking for a 1:1 crop scaled to 300 by 300
     * that is written to a new file rather than returned in the intent. If the file cannot be
     * created, the IOException is only printed and no crop starts, with no message to the user.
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
            this.cropUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.setClipData(ClipData.newRawUri("output", this.cropUri));
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", false);
            intent.putExtra("output", this.cropUri);
            // setFlags replaces any earlier flags, leaving exactly the read and write grants that
            // onActivityResult later revokes on cropUri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 51);
        }
    }

    /**
     * Creates an empty jpg under the app's external Pictures/CropPicture folder and stores its
     * path in cropFilePath as a side effect, which onSaveInstanceState and the request 51 handler
     * both read. createTempFile adds its own digits after the HomePic_ prefix and the timestamp,
     * so two calls within the same second still get different files.
     */
    private File createCropFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/CropPicture");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File cropFile = File.createTempFile("HomePic_" + timeStamp, ".jpg", dir);
        cropFilePath = cropFile.getAbsolutePath();
        return cropFile;
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri so the media scanner indexes the
     * new image.
     */
    private void scanMediaFile(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
    }

    /**
     * Shows the loading indicator, decodes the cropped file, encodes it again as PNG and sends it
     * Base64-encoded. Each failure branch here hides the indicator; after a successful upload it
     * stays up until refreshUserInfo finishes.
     */
    private void uploadAvatar(String path) {
        showLoadingIfAlive();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            hideLoading();
            ToastUtils.showResource(this, R.string.gc);
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        ApiRequests.changeAvatar(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT), new ResultCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.isSuccess()) {
                    UserInfoAct.this.refreshUserInfo();
                    return;
                }
                UserInfoAct.this.hideLoading();
                ToastUtils.showResource(UserInfoAct.this, R.string.gc);
            }

            @Override
            public void onError(ApiError apiError) {
                if (apiError == null || TextUtils.isEmpty(apiError.errorMessage)) {
                    ToastUtils.showResource(UserInfoAct.this, R.string.gc);
                } else {
                    ToastUtils.showShort(UserInfoAct.this, apiError.errorMessage);
                }
                UserInfoAct.this.hideLoading();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reloads the profile after an avatar change, copies it into UserInfo and rebinds the layout
     * so the new avatar shows. hideLoading is called from onComplete rather than from onSuccess or
     * onError, and a null profile or an error without text shows nothing.
     */
    public void refreshUserInfo() {
        ApiRequests.fetchProfile(new ResultCallback<UserProfile>() {

            @Override
            public void onSuccess(UserProfile userProfile) {
                if (userProfile != null) {
                    UserInfo.updateFromResponse(userProfile);
                    UserInfoAct.this.binding.setItem(UserInfo.getInstance());
                    ToastUtils.showResource(UserInfoAct.this, R.string.gd);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                if (apiError != null && !TextUtils.isEmpty(apiError.errorMessage)) {
                    ToastUtils.showShort(UserInfoAct.this, apiError.errorMessage);
                }
            }

            @Override
            public void onComplete() {
                UserInfoAct.this.hideLoading();
            }
        });
    }
}
