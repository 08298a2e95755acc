/*
 * Lets the user pick one of three launch modes, stores the choice as an int under sp_xp_launch_key
 * in the x_sp_limit_app preferences, and restores the radio selection from it on start. Mode 3
 * (R.id.g1) is offered only when VersionChecker.isAndroid10OrOlder() returns true, and it needs
 * storage permission before the limits path is shown. Modes 1 and 2 instead delete the limits
 * folder from public storage, falling back to a root shell, and then call
 * DeviceInfo.checkRootBinary().
 */
package com.ixbevan.star.limits.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import android.databinding.DataBindingUtil;

import com.rootshell.lib.core.Shell;
import com.lorrivex.sunflower.assistant.share.DeviceInfo;
import com.lorrivex.sunflower.assistant.share.VersionChecker;
import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.assistant.toast.Logger;
import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.ixbevan.star.limits.binding.RadioOptionsBinding;
import com.ixbevan.star.storage.StorageDirs;
import com.ixbevan.star.limits.R;

import java.io.File;

public class VxpLaunchModeEditAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioOptionsBinding binding;
    private SharedPreferences prefs;
    private final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void initView(Bundle savedInstanceState) {
        this.binding = DataBindingUtil.setContentView(this, R.layout.ac);
        this.prefs = getSharedPreferences("x_sp_limit_app", Context.MODE_MULTI_PROCESS);
        // The selection is restored before the listener is attached, so restoring it does not
        // write the mode back or delete files. A stored 0, the default, leaves no option checked.
        setLaunchModeUi(this.prefs.getInt("sp_xp_launch_key", 0));
        this.binding.optionGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Maps stored values to buttons: 1 to g2, 2 to g3 and 3 to g1, while any other value checks
     * nothing. Only mode 3 fills in the path text.
     */
    private void setLaunchModeUi(int mode) {
        if (mode == 1) {
            this.binding.optionGroup.check(R.id.g2);
        } else if (mode == 2) {
            this.binding.optionGroup.check(R.id.g3);
        } else if (mode == 3) {
            this.binding.optionGroup.check(R.id.g1);
            updatePathText();
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.bn);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.g1:
                // Clearing the group with check(-1) calls this listener again with -1, which falls
                // into the default branch and does nothing.
                if (!VersionChecker.isAndroid10OrOlder()) {
                    this.binding.optionGroup.check(-1);
                    ToastHelper.showToast(R.string.e2);
                    return;
                }
                // Mode 3 is stored before the permission check, so it stays saved even when the
                // request is denied and the selection is cleared.
                this.prefs.edit().putInt("sp_xp_launch_key", 3).apply();
                if (checkStoragePermission()) {
                    updatePathText();
                    return;
                }
                return;
            case R.id.g2:
                this.prefs.edit().putInt("sp_xp_launch_key", 1).apply();
                // Choosing g2 or g3 removes the limits folder before the root check runs.
                removeLimitsFiles();
                DeviceInfo.checkRootBinary();
                return;
            case R.id.g3:
                this.prefs.edit().putInt("sp_xp_launch_key", 2).apply();
                removeLimitsFiles();
                DeviceInfo.checkRootBinary();
                return;
            default:
                return;
        }
    }

    /**
     * True when the permission is usable now; otherwise request 6700 is sent and false is
     * returned, and the answer arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(this.storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, this.storagePermissions, 6700);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. An empty result array takes the same branch as a grant,
        // and getLimitsPath(true) runs before the path is displayed.
        if (grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            StorageDirs.getLimitsPath(true);
            updatePathText();
            return;
        }
        // A denial clears the radio selection but leaves mode 3 stored in preferences.
        this.binding.optionGroup.check(-1);
        ToastHelper.showToast(R.string.fo);
    }

    /**
     * Shows R.string.gh formatted with the limits path. On API 23 and up, when storage permission
     * is missing, it shows empty text instead.
     */
    private void updatePathText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(this.storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                this.binding.subtitleView.setText(getString(R.string.gh, StorageDirs.getLimitsPath(true)));
            } else {
                this.binding.subtitleView.setText("");
            }
        } else {
            this.binding.subtitleView.setText(getString(R.string.gh, StorageDirs.getLimitsPath(true)));
        }
    }

    /**
     * Deletes the limits folder inside the public com.ixbevan.star.limits directory. Any exception is
     * logged and never thrown.
     */
    public static void removeLimitsFiles() {
        String publicDir;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                publicDir = Environment.isExternalStorageLegacy() ? Environment.getExternalStoragePublicDirectory("com.ixbevan.star.limits").toString() : Environment.getExternalStoragePublicDirectory("com.ixbevan.star.limits").toString();
            } else {
                publicDir = Environment.getExternalStoragePublicDirectory("com.ixbevan.star.limits").toString();
            }
            // Continues only when the public directory already exists as a directory.
            File file = new File(publicDir);
            if (file.isDirectory() && file.exists()) {
                File limitsDir = new File(file, "limits");
                if (limitsDir.exists()) {
                    String[] command = new String[1];
                    command[0] = "rm -r " + limitsDir.getAbsolutePath();
                    setFilePermissions(limitsDir.toString(), 1632);
                    // Fall back to a shell removal when a plain delete fails.
                    if (!limitsDir.delete()) {
                        Shell.ShellExecutor.run(command);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Calls android.os.FileUtils.setPermissions through reflection, passing the given mode and -1
     * for both trailing int arguments, and returns true only when that call returns 0. An empty
     * path, a missing class or method, or any thrown exception gives false, and the exception is
     * printed.
     */
    public static boolean setFilePermissions(String path, int mode) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            if (((Integer) Class.forName("android.os.FileUtils").getMethod("setPermissions", String.class, int.class, int.class, int.class).invoke(null, path, mode, -1, -1)) == 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
