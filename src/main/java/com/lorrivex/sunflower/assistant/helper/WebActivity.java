/*
 * Shows a web page whose address and optional title arrive as intent extras, and closes at once
 * when no address is given. initView reads the extras, configures the WebView and loads the page.
 * The title comes from the extra or, failing that, from the page's own title as reported by the
 * chrome client. The menu opens the address elsewhere or shares it, and back navigation walks the
 * WebView history before leaving.
 */
package com.lorrivex.sunflower.assistant.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.assistant.share.IntentUtils;
import com.ixbevan.star.limits.R;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private String title;
    private String url;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.ad);
        this.webView = findViewById(R.id.jc);
        this.url = getIntentExtra(String.class, "url_key");
        this.title = getIntentExtra(String.class, "title_key");
        // A missing or empty url (getIntentExtra returns null for both) finishes the activity
        // before the WebView is configured or loaded.
        if (TextUtils.isEmpty(this.url)) {
            finish();
            return;
        }
        configureWebView();
        this.webView.loadUrl(this.url);
    }

    /**
     * BaseActivity.onCreate calls this after initView, so the title extra has already been read;
     * without that extra, the base default title is used.
     */
    public String getPageTitle() {
        if (TextUtils.isEmpty(this.title)) {
            return super.getPageTitle();
        }
        return this.title;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.f, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Unlike the back key, the up arrow finishes directly instead of going back through the
        // WebView history.
        if (itemId != android.R.id.home) {
            switch (itemId) {
                case R.id.ex:
                    IntentUtils.openUrlChooser(this, this.url);
                    return true;
                case R.id.ey:
                    IntentUtils.shareText(this, this.title, this.url);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        finish();
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!TextUtils.isEmpty(this.title)) {
            setTitle(this.title);
        }
    }

    private void configureWebView() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title is used only when no title extra was given, and once stored it
                // blocks later titles. For example, after navigating to a second page the first
                // page's title stays, and sharing also uses it.
                if (TextUtils.isEmpty(WebActivity.this.title)) {
                    WebActivity.this.title = title;
                    setTitle(WebActivity.this.title);
                }
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while the WebView has history, so each press goes one page
        // back; onBackPressed repeats the same check for other back paths.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
