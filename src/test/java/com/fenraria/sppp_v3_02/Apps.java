package com.fenraria.sppp_v3_02;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import com.fenraria.sppp_v3_02.util.AlertHelper;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.Webservice;

/** What the tests share: the webservice stand-in, waiting for answers, the app's screens. */
final class Apps {
    static Webservice webservice;

    /** Answers wait while this is closed, so that a test can leave a screen before its answer comes. */
    static volatile CountDownLatch held = new CountDownLatch(0);

    /** The f_actions that the webservice answers with a failure, as a test sets them. */
    static final Set<String> failing = ConcurrentHashMap.newKeySet();

    /** Starts the stand-in once and points the app's webservice.url setting at it. */
    static void startWebservice() throws IOException {
        if (webservice == null) {
            webservice = new Webservice(0) {
                @Override
                protected JsonObject respond(Map<String, String> form) {
                    try {
                        held.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    JsonObject answer = super.respond(form);
                    if (failing.contains(form.get("f_action"))) {
                        answer = new JsonObject();
                        answer.addProperty("Response_Status", "Failed");
                    }
                    return answer;
                }
            };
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

    /** A device has an id, which Robolectric's settings leave empty. */
    static void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2a6c3b7e9");
    }

    static HomeActivity home() {
        deviceId();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static SplashScreen splash() {
        deviceId();
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /** The fragment shown in content_frame. */
    static Fragment shown(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        return (Fragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The last dialog shown with this message, or null. */
    static AlertDialog alert(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    /** Waits until no progress dialog shows: each screen's answer has closed its own. */
    static void dialogsClosed() throws InterruptedException {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    /** Lets the screen lay out, then lets the webservice answer and waits for the dialogs to close. */
    static void answerAfterLayout() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        held.countDown();
        dialogsClosed();
    }

    /** Answers as the data gives them again, at once. */
    static void answerNormally() {
        held.countDown();
        failing.clear();
    }

    /** Taps one of the dialog's buttons. */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final String OFFLINE = "You don't have internet connection.";

    static void offline() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** How many requests named this f_action, once those already sent have had time to arrive. */
    static long requests(String action) throws InterruptedException {
        Thread.sleep(200);
        return webservice.requests.stream().filter(form -> action.equals(form.get("f_action"))).count();
    }

    /** The shown bid list, once its first page has come. */
    static ListView bids(HomeActivity home) throws InterruptedException {
        ListView rows = shown(home).getView().findViewById(R.id.bidlistview);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    /** Opens a screen as the drawer's item does. */
    static Fragment open(HomeActivity home, int navId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(navId));
        return shown(home);
    }
}
