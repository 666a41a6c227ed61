package com.fenraria.sppp_v3_02;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fenraria.sppp_v3_02.util.AlertHelper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import webservice.Webservice;

/** What the tests share: the webservice stand-in, waiting for answers, the app's screens. */
final class Apps {
    static Webservice webservice;

    /** Starts the stand-in once and points the app's webservice.url setting at it. */
    static void startWebservice() throws IOException {
        if (webservice == null) {
            webservice = Webservice.start(0);
            System.setProperty("webservice.url", webservice.url());
        }
        AlertHelper.language = "en";
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The fragment shown in content_frame. */
    static Fragment shown(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        return (Fragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
