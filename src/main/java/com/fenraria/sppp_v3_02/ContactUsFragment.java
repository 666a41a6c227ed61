/*
 * Fetches contact details from a web service into four text views and lets two buttons dial fixed
 * phone numbers. onViewCreated builds the progress dialog and helpers, finds the views and then
 * calls requestContactInfo, which posts a form through the OkHttpClient built in the constructor.
 * The HTTP callback runs off the UI thread and hands the parsed JSON to populateContactInfo or
 * clearContactInfo, which post their view changes through the attached activity. activity is set
 * in onAttach and cleared in onDetach, so a response that arrives after the fragment is detached
 * changes no views.
 */
package com.fenraria.sppp_v3_02;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraria.sppp_v3_02.api.ApiClient;
import com.fenraria.sppp_v3_02.util.AlertHelper;
import com.fenraria.sppp_v3_02.util.ConnectionChecker;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*----------------------------------------------------------------------
 *
 * Purpose of    : Contact Us along with Phone Numbers
 *
 * Package Name  : com.fenraria.sppp_v3_02
 *
 * Class Name    : ContactUsFragment.java
 *
 * Module        : ContactUsFragment
 *
 ----------------------------------------------------------------------*/

public class ContactUsFragment extends Fragment implements View.OnClickListener{

    /**
     * Builds the one client that requestContactInfo uses, with connect, read and write timeouts in
     * seconds taken from AlertHelper's static values; it runs before attachment, so it needs no
     * context.
     */
    public ContactUsFragment() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(AlertHelper.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(AlertHelper.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(AlertHelper.writeTimeout, TimeUnit.SECONDS);

        httpClient = builder.build();
    }

    /*************************************************************************************************
     **                                       DECLARATION                                           **
     ************************************************************************************************/

    // Declaration for Context and Activity
    Context context;
    /**
     * Set only when the attached context is an Activity and reset to null in onDetach; the
     * populate and clear methods skip their work while it is null, and onViewCreated hands it to
     * the dialog and helpers.
     */
    private Activity activity;

    // Declaration for the progress bar
    private ProgressDialog progressDialog = null;

    // Declaration for Network Utils
    private ConnectionChecker networkUtils;
    private Boolean isOnline = false;
    private AlertHelper appHelper;

    //Declaration of variables for Contact Info in getting contact details
    private TextView headingUpText;
    private TextView headingDownText;
    private TextView contactText;
    private TextView contactEmailText;

    //Declaration for getting Rajasthan Map Image
    private ImageView mapImage;

    //Declaration for OK HTTP
    OkHttpClient httpClient;

    //Declaration for Call Buttons
    private Button callButton1;
    private Button callButton2;

    //Declaration for Phone Number to Call
    private String phoneNumber1 = "0000000001";
    /**
     * Each number is appended to "tel:" in onClick to build the ACTION_CALL uri for its button.
     */
    private String phoneNumber2 = "0000000002";

    /*************************************************************************************************
     **                                       METHODS                                            **
     ************************************************************************************************/

    // onCreate method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // OnAttach method
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    // onCreateView method and communicate with fragment_contact_us layout
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // container is dereferenced here, so the view must be inflated into a parent; its context
        // replaces the one saved in onAttach and is the one onClick uses for the permission check.
        context = container.getContext();

        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    // onDetach method
    @Override
    public void onDetach() {
        super.onDetach();
        // With activity cleared, a late HTTP callback drops its view work instead of posting to an
        // activity that is gone.
        this.activity = null;
    }

    /*************************************************************************************************
     **                                    CONTACT US INFO & ITS RELATED METHODS                     **
     ************************************************************************************************/

    protected void populateContactInfo(final JSONObject responseJson) {

        // The JSON is read and the text views are set inside this UI-thread task, so a parse
        // failure is caught here rather than in the HTTP callback. Nothing is posted after
        // onDetach.
        final Activity host = activity;
        // The field is read once into host, so the null check and the post use the same reference
        // even if onDetach clears the field in between.
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    //Getting the JSON Array -> JSON Object
                    JSONArray contactUsArray = responseJson.optJSONArray("Result_Data");

                    // Loop through all Result_Data
                    for(int i = 0; i < contactUsArray.length(); i++)
                    {
                        // Every element writes to the same four views, so with several elements
                        // the last one is what shows; with an empty array the views keep their
                        // text and only the dialog is closed.
                        JSONObject contactUsObject = contactUsArray.getJSONObject(i);

                        // Retrieve each JSON Object
                        String headingUp = contactUsObject.getString("heading_up");
                        String headingDown = contactUsObject.getString("heading_down");
                        String contactText = contactUsObject.getString("contact_text");
                        String contactEmail = contactUsObject.getString("contact_email");

                        headingUpText.setText(headingUp);
                        headingDownText.setText(headingDown);
                        // The local contactText string shadows the field, hence the qualified
                        // access to reach the TextView.
                        ContactUsFragment.this.contactText.setText(contactText);
                        contactEmailText.setText(contactEmail);
                    }

                    progressDialog.dismiss();
                } catch (JSONException err) {
                    Log.v("FragmentContactUs.java", "Exception: " + err.getLocalizedMessage().toString());
                    progressDialog.dismiss();
                }
            }
        });

    }

    protected void clearContactInfo() {

        // Views may only be changed on the UI thread, and only while attached
        final Activity host = activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            public void run() {
                // Emptying all four views means a non-Success answer shows no text left over from
                // an earlier response.
                headingUpText.setText("");
                headingDownText.setText("");
                contactText.setText("");
                contactEmailText.setText("");
            }
        });
    }

    protected void requestContactInfo() {
        // Request the contact details only when network is available
        if(isOnline = networkUtils.isNetworkAvailable()) {
            try {
                // Process Progress Bar
                progressDialog.setMessage(getResources().getString(R.string.please_wait_message));
                // The dialog cannot be cancelled by the user, so the code below dismisses it after
                // a Success or any other status, after a non-200 code or a JSON error (both reach
                // the final dismiss in onResponse), in onFailure, and when building the request
                // throws.
                progressDialog.show();

                //Random Generator
                int deviceRandomKey = appHelper.getRandomNumber(1000, 9999);

                FormBody.Builder contactUsFormBody = new FormBody.Builder();
                contactUsFormBody.add("unique_android_id", AlertHelper.uniqueAndroidId);
                contactUsFormBody.add("device_random_key", Integer.valueOf(deviceRandomKey).toString());
                contactUsFormBody.add("language", AlertHelper.language);
                // f_action selects the getContactUsDetails action on the shared endpoint named
                // below.
                contactUsFormBody.add("f_action", "getContactUsDetails");
                FormBody contactUsFormBuild = contactUsFormBody.build();

                Request.Builder contactUsRequestBuild = new Request.Builder();
                contactUsRequestBuild.url(ApiClient.baseUrl + "webservice_v3.0.0.5.php");
                contactUsRequestBuild.post(contactUsFormBuild);

                Request contactUsRequest = contactUsRequestBuild.build();

                // enqueue delivers onResponse and onFailure on an OkHttp worker thread, not the UI
                // thread, which is why populateContactInfo and clearContactInfo post their work to
                // the activity.
                httpClient.newCall(contactUsRequest).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only code 200 is parsed; any other code goes straight to the dismiss at
                        // the end of this method.
                        if (response.code() == 200) {

                            try {
                                BufferedSource source = response.body().source();
                                // Buffer the entire body.
                                source.request(Long.MAX_VALUE);
                                Buffer c = source.buffer();

                                String responseBodyString = c.clone().readString(Charset.forName("UTF-8"));
                                Log.e("responseBodyString: ", responseBodyString);

                                JSONObject responseJson = new JSONObject(responseBodyString);

                                // A missing Response_Status does not equal "Success", so it takes
                                // the clear branch like any other status.
                                String responseStatus = responseJson.optString("Response_Status");
                                if(responseStatus.equals("Success")) {
                                    populateContactInfo(responseJson);
                                } else {
                                    clearContactInfo();
                                    progressDialog.dismiss();
                                }
                                // This runs right after the task is posted, so the dialog can
                                // close before the posted populate task has filled the views; the
                                // return keeps the final dismiss below for the non-200 and
                                // parse-error paths.
                                progressDialog.dismiss();
                                return;
                            } catch (JSONException err) {
                                // After a parse error the code falls through to the dismiss below.
                                Log.v("FragmentContactUs.java", "JSONException: " + err.getLocalizedMessage().toString());
                            }
                        }
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.v("FragmentContactUs.java", "Failure: " + e.getLocalizedMessage().toString());
                        progressDialog.dismiss();
                    }
                });

            } catch (Exception err) {
                // Catches errors thrown while building or enqueuing the request and closes the
                // dialog that was already shown.
                Log.v("FragmentContactUs.java", "Exception: " + err.getLocalizedMessage().toString());
                progressDialog.dismiss();
            }
        } else {
            appHelper.showAlertDialog("No Internet Connection", "You don't have internet connection.", false , 1);
        }
    }

    /*************************************************************************************************
     **                                        METHODS - ON CLICK LISTENERS                          **
     ************************************************************************************************/

    @Override
    public void onClick(View view) {

        isOnline = networkUtils.isNetworkAvailable();

        // Only the two call button IDs are handled, and any other ID does nothing.
        switch (view.getId()) {

            // Call Button One
            case R.id.btn_call_phone_1:
                try {
                    // If CALL_PHONE is granted the call starts at once; otherwise only the
                    // permission request with code 101 is made, and this click places no call.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Uri phoneCallNumber1 = Uri.parse("tel:" + this.phoneNumber1);
                        startActivity(new Intent(Intent.ACTION_CALL, phoneCallNumber1));
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 101);
                    }
                } catch (ActivityNotFoundException err) {
                    // An ActivityNotFoundException, raised when nothing can handle ACTION_CALL, is
                    // only logged.
                    Log.e("Form Builder", "Call failed", err);
                } break;

            // Same steps as the first button, with phoneNumber2 and the same request code 101.
            case R.id.btn_call_phone_2:
                try {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Uri phoneCallNumber2 = Uri.parse("tel:" + this.phoneNumber2);
                        startActivity(new Intent(Intent.ACTION_CALL, phoneCallNumber2));
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 101);
                    }
                } catch (ActivityNotFoundException err) {
                    Log.e("Form Builder", "Call failed", err);
                } break;


        }
    }
    /*************************************************************************************************
     **                                       BUILT-IN METHODS                                      **
     ************************************************************************************************/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Change the name on Action Bar
        getActivity().setTitle(R.string.menu_contact_us);

        // Initialize progressDialog
        progressDialog = new ProgressDialog(activity);

        // If you don't want to allow the user to dismiss the dialog, you should include the following line
        progressDialog.setCancelable(false);

        // When Outside region of the progress bar is touched
        progressDialog.setCanceledOnTouchOutside(false);

        //Intiate Network Checker
        networkUtils = new ConnectionChecker(activity);

        //Intiate AlertHelper
        appHelper  = new AlertHelper(activity);

        //Intiate Rajasthan Map Image
        mapImage = view.findViewById(R.id.imageViewna);

        // Only the exact value "en" gets the first map; any other language value gets the second
        // drawable.
        if(AlertHelper.language.equals("en")) {
            mapImage.setImageDrawable(getResources().getDrawable(R.drawable.rajasthanmap));
        } else {
            mapImage.setImageDrawable(getResources().getDrawable(R.drawable.rajasthanmap_hi));
        }

       /*************************************************************************************************
        *                   GETTING CONTENT HEADING UP, DOWN, TEXT, EMAIL
        ************************************************************************************************/

        headingUpText = view.findViewById(R.id.info_heading_up);
        // All four text views must be found before requestContactInfo, since both
        // populateContactInfo and clearContactInfo write to them.
        headingDownText = view.findViewById(R.id.info_heading_down);
        contactText = view.findViewById(R.id.info_contact_text);
        contactEmailText = view.findViewById(R.id.info_contact_email);

        /*************************************************************************************************
         *                                  GETTING CALL BUTTONS                                         *
         ************************************************************************************************/

        callButton1 = view.findViewById(R.id.btn_call_phone_1);
        // The fragment is the listener for both buttons, and onClick tells them apart by view ID.
        callButton1.setOnClickListener(this);
        callButton2 = view.findViewById(R.id.btn_call_phone_2);
        callButton2.setOnClickListener(this);

        /*************************************************************************************************
        **                                   CALLING CONTACT US DETAILS API                             **
        ************************************************************************************************/

        requestContactInfo();
    }

}
