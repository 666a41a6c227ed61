package com.fenraria.sppp_v3_02.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.fenraria.sppp_v3_02.R;

import java.util.Random;

/**
 * Settings shared by every screen (timeouts, device id, language, page size), the page counter of
 * one list, and the app's alert and exit dialogs.
 */
public class AlertHelper {

    /** Timeouts of the HTTP clients, in seconds. */
    public static int connectTimeout = 30;
    public static int readTimeout = 30;
    public static int writeTimeout = 30;

    /** Rows in one page of a bid list; the webservice pages by the same number. */
    public static final int pageSize = 10;

    /** The device id that every request sends. */
    public static String uniqueAndroidId;

    /** The language that every request sends, loaded from the database at start. */
    public static String language = "en";

    public static int languageIndex = 0;

    /** The page of this helper's list that the next request asks for. */
    public int pageNumber = 1;

    public int navigationState = 0;

    private final Context context;

    public AlertHelper(Context context) {
        this.context = context;
        uniqueAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A random number from min to max, both included. */
    public int getRandomNumber(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    /** Shows a message with an OK button when okButton is 1. */
    public void showAlertDialog(String title, String message, boolean cancelable, int okButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (okButton == 1) {
            builder.setPositiveButton(R.string.btn_ok, null);
        }
        builder.show();
    }

    /** Asks whether to leave the app: Yes ends the activity, No stays. */
    public void showExitDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_title)
                .setMessage(R.string.exit_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton(R.string.btn_no, null)
                .show();
    }
}
