/*
 * Runs the app end to end for a person, not for assertions: it starts the local webservice, lets
 * SplashScreen hand over to HomeActivity, prints the title and the four dashboard counters, and
 * saves a screenshot. Native graphics mode makes the final draw produce real pixels.
 */
package com.fenraria.sppp_v3_02;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the webservice stand-in, launches SplashScreen, follows it to
 * HomeActivity and prints what the home screen shows. Not a test (surefire's patterns skip it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Apps.startWebservice();
        try {
            SplashScreen splash = Apps.splash();
            // Five seconds is the splash delay, so after this idle the splash has started
            // HomeActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("SplashScreen opened " + next.getComponent().getShortClassName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            final TextView latest = home.findViewById(R.id.info_latest_active_bid);
            // The latest-bid counter is filled by an asynchronous answer, and it is assumed that
            // the other three counters come from the same answer.
            Apps.waitFor(() -> latest.getText().length() > 0);
            System.out.println("Title: " + home.getTitle());
            // counters and labels are parallel arrays, so index i of each must name the same
            // dashboard entry.
            int[] counters = {R.id.info_latest_active_bid, R.id.info_bid_closing_today,
                    R.id.info_bid_closing_witnin_7_days, R.id.info_bid_closing_witnin_14_days};
            int[] labels = {R.string.menu_latest_active_bid, R.string.menu_bid_closing_today,
                    R.string.menu_bid_closing_with_in_7_days, R.string.menu_bid_closing_with_in_14_days};
            for (int i = 0; i < counters.length; i++) {
                System.out.println(home.getString(labels[i]) + ": " + ((TextView) home.findViewById(counters[i])).getText());
            }
            // The extra second lets pending layout and drawing finish before the window is
            // captured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View screen = home.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the whole window, toolbar
            // included, is drawn.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, which for a Maven run is the project
            // root.
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/home.png");
        } finally {
            // The webservice is stopped even when a step above throws.
            Apps.webservice.stop();
        }
    }
}
