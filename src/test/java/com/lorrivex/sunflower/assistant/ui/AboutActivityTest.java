/*
 * Checks that AboutActivity opens with a title built from the version and fills its text view.
 */
package com.lorrivex.sunflower.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixbevan.star.limits.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void opensWithTheVersionInItsTitle() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The title must equal the R.string.bl format filled with "4.7", and the view R.id.ik must
        // show some text.
        assertEquals(about.getString(R.string.bl, "4.7"), String.valueOf(about.getTitle()));
        assertTrue(((TextView) about.findViewById(R.id.ik)).getText().length() > 0);
    }
}
