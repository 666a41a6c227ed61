/*
 * Robolectric tests of SplashScreen's timed hand-off to HomeActivity and of its skip button. The
 * main looper's clock is advanced by hand, so the five-second limit is checked from both sides.
 */
package com.fenraria.sppp_v3_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @BeforeClass
    public static void startWebservice() throws Exception {
        Apps.startWebservice();
    }

    @Test
    public void opensHomeAfterFiveSecondsShowingTheHomeFragment() throws Exception {
        // Setting up the activity moves the clock, so the elapsed time is measured from here and
        // subtracted. That puts the first check exactly 4900 ms after start.
        long start = SystemClock.uptimeMillis();
        SplashScreen splash = Apps.splash();
        // Setting up runs the views' animations, which moves the clock on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900 - (SystemClock.uptimeMillis() - start)));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The extra 200 ms carries the clock past five seconds, so the next activity must now have
        // been started and the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // HomeActivity is built from the very intent the splash sent, as the system would build
        // it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(Apps.shown(home) instanceof HomeFragment);
        assertEquals("Home", home.getTitle().toString());
    }

    @Test
    public void skipOpensHomeAtOnce() {
        SplashScreen splash = Apps.splash();
        splash.findViewById(R.id.splash_screen_skip).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Six seconds after a skip, nothing else may start, so the five-second timer must not open
        // Home a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
