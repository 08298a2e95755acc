/*
 * Supplies shared behaviour for the app's activities. onCreate applies a theme chosen from
 * AndroidApp.getThemeMode(), sets up the window, and then hands layout work to the subclass's
 * initView. After that it configures the action bar's up arrow and title from overridable hooks. A
 * single LoadingDialog field is created lazily by the show methods and cleared by dismissLoading,
 * so a new dialog is built after each dismissal. Other helpers read typed intent extras, show or
 * hide the soft keyboard, and toast an ApiResponse status.
 */
package com.lorrivex.sunflower.assistant.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.lorrivex.sunflower.view.common.LoadingDialog;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.model2.ApiResponse;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until a show call creates it, and reset to null on dismissal or when showing throws.
     */
    protected LoadingDialog loadingDialog;

    /**
     * Called from onCreate after super.onCreate, so subclasses set their content view and read
     * extras here; getPageTitle and shouldLoadOnCreate are queried only afterwards.
     */
    public abstract void initView(Bundle savedInstanceState);

    public String getPageTitle() {
        return getString(R.string.b7);
    }

    /**
     * The returned value only decides whether the action bar shows the up arrow.
     */
    public boolean shouldLoadOnCreate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate builds the views, and requestFeature must
        // come before any content is added, or the window throws.
        applyTheme();
        getWindow().requestFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        // When the theme has no action bar, both the up arrow and the title are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldLoadOnCreate());
            setTitle(getPageTitle());
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed to onBackPressed, so subclasses that override back handling get
        // the same behaviour for it.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    protected void applyTheme() {
        // Mode 0 picks one style and clears the status bar dark flag; every other mode picks the
        // other style and sets the flag.
        if (AndroidApp.getThemeMode() == 0) {
            setTheme(R.style.i);
            setStatusBarDarkMode(this, false);
            return;
        }
        setTheme(R.style.l);
        setStatusBarDarkMode(this, true);
    }

    protected void dismissLoading() {
        // Errors from dismissing are swallowed, and finally still drops the reference so the next
        // show builds a fresh dialog.
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            this.loadingDialog = null;
        }
    }

    protected void showLoading() {
        // Skipped once the activity is finishing, so no dialog is attached to a closing activity.
        if (!isFinishing()) {
            try {
                if (this.loadingDialog == null) {
                    this.loadingDialog = new LoadingDialog(this);
                }
                this.loadingDialog.show();
            } catch (Exception e) {
                // A failed show leaves no dialog reference behind, so the next call creates a new
                // one.
                this.loadingDialog = null;
            }
        }
    }

    /**
     * Same flow as showLoading, but the delay is passed to LoadingDialog.showDelayed.
     */
    protected void showLoadingDelayed(long delay) {
        if (!isFinishing()) {
            try {
                if (this.loadingDialog == null) {
                    this.loadingDialog = new LoadingDialog(this);
                }
                this.loadingDialog.showDelayed(delay);
            } catch (Exception e) {
                this.loadingDialog = null;
            }
        }
    }

    /** Reads an extra of the launching intent as the given type; null if absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T> T getIntentExtra(Class<T> clazz, String key) {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // The checks run in this order and use isAssignableFrom, so a supertype such as
                // Object.class already matches this first branch and yields a Boolean.
                if (clazz.isAssignableFrom(Boolean.class)) {
                    return (T) Boolean.valueOf(intent.getBooleanExtra(key, false));
                }
                // A missing numeric extra comes back as its default rather than null; for example,
                // an absent Integer key returns -1 and an absent Boolean returns false.
                if (clazz.isAssignableFrom(Integer.class)) {
                    return (T) Integer.valueOf(intent.getIntExtra(key, -1));
                }
                if (clazz.isAssignableFrom(Long.class)) {
                    return (T) Long.valueOf(intent.getLongExtra(key, -1L));
                }
                if (clazz.isAssignableFrom(Float.class)) {
                    return (T) Float.valueOf(intent.getFloatExtra(key, -1.0F));
                }
                if (clazz.isAssignableFrom(Double.class)) {
                    return (T) Double.valueOf(intent.getDoubleExtra(key, -1.0));
                }
                if (clazz.isAssignableFrom(String.class)) {
                    // An empty string and a missing string both return null, so callers need only
                    // one null check.
                    if (!TextUtils.isEmpty(intent.getStringExtra(key))) {
                        return (T) String.valueOf(intent.getStringExtra(key));
                    }
                    return null;
                }
                if (clazz.isAssignableFrom(Parcelable.class)) {
                    return (T) intent.getParcelableExtra(key);
                }
                // Any other type is read as a Serializable extra.
                return (T) intent.getSerializableExtra(key);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Looks up a vendor-specific window flag by reflection and sets or clears it through the
     * window's setExtraFlags, using the flag itself as the mask. Returns false, leaving the status
     * bar unchanged, wherever the class, field or method does not exist.
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class<?> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            clazz.getMethod("setExtraFlags", int.class, int.class).invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void hideKeyboard() {
        if (!isFinishing()) {
            // Uses the decor view's window token, so it works whichever view has focus;
            // peekDecorView returns null before the window has views, and then nothing happens.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    public void showSoftInput(View view) {
        if (!isFinishing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showLoadingIfAlive() {
        if (!isFinishing()) {
            showLoading();
        }
    }

    public void showResultToast(ApiResponse resp) {
        if (resp != null) {
            // A non-null response has its statusCode formatted into the message; null falls back
            // to a message without a code.
            ToastHelper.showToast(getString(R.string.be, resp.statusCode));
        } else {
            ToastHelper.showToast(getString(R.string.bd));
        }
    }
}
