/*
 * Robolectric test of WebActivity as started by another app: it must be exported, it takes its
 * title from the title_key extra, and it loads the url_key extra into its WebView. The test then
 * checks that the options menu has two items and that picking the item with id R.id.ey starts a
 * chooser whose inner intent carries the page URL as text.
 */
package com.lorrivex.sunflower.assistant.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.ixbevan.star.limits.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void startedFromOutsideItOpensThePageAndSharesItFromTheMenu() throws Exception {
        // Another app starts it by name: it must be exported.
        Intent intent = new Intent().setComponent(new ComponentName("com.ixbevan.star.limits", WebActivity.class.getName()))
                .putExtra("url_key", "https://example.com/help").putExtra("title_key", "帮助");
        // The exported flag comes from the manifest entry as the package manager reports it;
        // without it an outside app could not start the activity.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("帮助", String.valueOf(web.getTitle()));
        // The view with id R.id.jc is cast to WebView, and its shadow records the last URL passed
        // to loadUrl without any network access.
        assertEquals("https://example.com/help", shadowOf((WebView) web.findViewById(R.id.jc)).getLastLoadedUrl());
        RoboMenu menu = new RoboMenu(web);
        // The menu is filled directly on a RoboMenu, since no action bar is drawn in this test.
        web.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());

        // A device has the system chooser.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // The test package manager knows no ACTION_CHOOSER handler by default. Registering one
        // with a DEFAULT-category filter lets the chooser intent resolve as it would on a device.
        shadowOf(web.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(web.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        web.onOptionsItemSelected(new RoboMenuItem(R.id.ey));
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and the URL sits in that inner
        // intent's EXTRA_TEXT.
        assertEquals("https://example.com/help", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }
}
