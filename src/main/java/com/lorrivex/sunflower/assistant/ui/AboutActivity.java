/*
 * Shows an about screen whose body is an HTML string resource with tappable links. The page title
 * includes the installed version name.
 */
package com.lorrivex.sunflower.assistant.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lorrivex.sunflower.assistant.share.DeviceInfo;
import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.ixbevan.star.limits.R;

public class AboutActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.ay);

        TextView aboutDesc = findViewById(R.id.ik);
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N), so older devices fall back to the
        // single-argument fromHtml, which parses in the legacy way.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            aboutDesc.setText(Html.fromHtml(getString(R.string.a1), Html.FROM_HTML_MODE_LEGACY));
        } else {
            aboutDesc.setText(Html.fromHtml(getString(R.string.a1)));
        }
        // Without LinkMovementMethod the rendered links would appear but would not respond to
        // taps.
        aboutDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.bl, DeviceInfo.getVersionName(this));
    }
}
