/*
 * Checks under Robolectric that SplashActivity shows the bg drawable as its first content view,
 * then starts LaunchActivity and finishes exactly when 3000 ms of main-looper time have passed. It
 * also checks that a second launch, after the first splash is destroyed, does the same. Time moves
 * only through the paused main looper's idleFor, which also advances SystemClock.uptimeMillis.
 */
package com.g3367.mxsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsSplashThenOpensLaunchActivityAfterThreeSeconds() {
        // Taken before setup, so the first idle ends 2999 ms after creation whatever time setup
        // took. For example, created 100 and now 150 give idleFor(2949), which reaches 3099.
        long created = SystemClock.uptimeMillis();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ImageView splash = (ImageView) content.getChildAt(0);
        assertEquals(R.drawable.bg, shadowOf(splash.getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // One more millisecond reaches the 3000 ms mark, so the delayed start must fire on exactly
        // this step and not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void launchingAgainAfterTheFirstSplashIsGoneOpensLaunchActivityAgain() {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        first.destroy();

        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();
        // The second splash must start in a normal, non-finishing state, not one left over from
        // the first.
        assertFalse(second.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        second.destroy();
    }
}
