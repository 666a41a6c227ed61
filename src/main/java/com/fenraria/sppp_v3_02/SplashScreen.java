/*
 * Shows a splash screen that applies the saved UI language, loads a remote image with a bundled
 * fallback, and animates its title and skip views before opening HomeActivity. The switch happens
 * either after SPLASH_DELAY_MS, through a Handler posted in onStart, or at once when the skip view
 * is clicked. onStop removes pending callbacks, so a splash left before the delay ends does not
 * open home in the background.
 */
package com.fenraria.sppp_v3_02;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraria.sppp_v3_02.api.ApiClient;
import com.fenraria.sppp_v3_02.db.BidDatabaseHelper;
import com.fenraria.sppp_v3_02.util.AlertHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.OkHttpClient;

import java.util.Locale;

public class SplashScreen extends Activity {


    private ImageView cmImage;

    private AlertHelper languageStore;
    private BidDatabaseHelper databaseHelper;

    private Handler handler;

    public SplashScreen() {
        new OkHttpClient();
    }

    /**
     * Wait in milliseconds before home opens on its own; 5000 is five seconds.
     */
    private static int SPLASH_DELAY_MS = 5000;
    /**
     * Works like HomeActivity's loader: each stored row is applied in turn so the last one wins,
     * and with no rows the device locale stays.
     */
    private void loadLanguages() {
        databaseHelper.open();
        Cursor c = databaseHelper.getLanguages();

        if (c != null && c.moveToFirst()) {
            do {
                String language_name = c.getString(c.getColumnIndex("language_name"));
                languageStore.language=language_name;
                setLocale(language_name);
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        databaseHelper.close();

    }

    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Clearing the handler first keeps the delayed runnable from calling goToHome a second time
     * after the skip.
     */
    public void skipSplash(){

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        goToHome();

    }

    public void goToHome() {

        startActivity(new Intent(this, HomeActivity.class));
        // finish removes the splash, so pressing back from home does not return here.
        finish();
    }

    /**
     * Any view id other than the skip text is ignored.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.splash_screen_skip) {
            skipSplash();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languageStore = new AlertHelper(this);

        //Load Language
        databaseHelper = new BidDatabaseHelper(this);
        // Applies the stored language to resources before the layout is inflated, so its texts
        // are in that language.
        loadLanguages();

        setContentView(R.layout.activity_splash);

        // Lay the content out behind the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Portrait orientation
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TextView skipView = findViewById(R.id.splash_screen_skip);

        //Show CM Image
        cmImage = findViewById(R.id.image_cm);

        RequestCreator cmImageRequest = Picasso.with(this).load(ApiClient.baseUrl + "images/cm.png");
        // The placeholder and the error image are the same bundled drawable, so that image shows
        // while the download runs and stays if it fails.
        cmImageRequest.placeholder(R.drawable.rajasthan_cm);
        cmImageRequest.error(R.drawable.rajasthan_cm);

        cmImageRequest.into(cmImage);


        // Apply the swing animation to the views
        Animation anim_swing_up_left = AnimationUtils.loadAnimation(this, R.anim.swing_up_left);

        TextView splashScreenTitle1 = findViewById(R.id.splash_screen_title_1);
        TextView splashScreenTitle2 = findViewById(R.id.splash_screen_title_2);

        skipView.startAnimation(anim_swing_up_left);

        splashScreenTitle1.startAnimation(anim_swing_up_left);
        splashScreenTitle2.startAnimation(anim_swing_up_left);

    }

    @Override
    protected void onStart() {

        super.onStart();

        // A new handler on each start replaces the one cleared in onStop, so every return to the
        // splash waits the full delay again.
        handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToHome();
            }
        }, SPLASH_DELAY_MS);


    }

    @Override
    protected void onStop() {

        super.onStop();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
