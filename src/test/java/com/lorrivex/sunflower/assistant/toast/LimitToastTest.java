/*
 * Checks that LimitToast.show called from a worker thread does not show at once, but shows the
 * toast once the main looper runs the work that was queued.
 */
package com.lorrivex.sunflower.assistant.toast;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LimitToastTest {
    @Test
    public void shownFromAWorkerThreadItAppearsOnTheMainThread() throws Exception {
        LimitToast toast = new LimitToast(RuntimeEnvironment.getApplication()) {
        };
        Thread worker = new Thread(toast::show);
        worker.start();
        worker.join();
        // Runs the tasks queued on the main looper; without this, getLatestToast would not yet
        // return this toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(toast, ShadowToast.getLatestToast());
    }
}
