/*
 * Fetches a list of policy entries from a PHP web service with OkHttp and shows each topic with
 * its detail in a ListView. onViewCreated builds the dialog, the helpers and an empty policyList,
 * then calls fetchPolicies, which posts a form request. The background callback passes the parsed
 * JSON to populateList on success or calls clearList otherwise, and both post their view work to
 * the UI thread through the attached activity. activity is set in onAttach and cleared in
 * onDetach, so late answers are dropped.
 */
package com.fenraria.sppp_v3_02;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenraria.sppp_v3_02.api.ApiClient;
import com.fenraria.sppp_v3_02.adapter.BidListAdapter;
import com.fenraria.sppp_v3_02.util.AlertHelper;
import com.fenraria.sppp_v3_02.util.ConnectionChecker;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyFragment extends Fragment {
    Context context;
    /**
     * Created in onViewCreated, appended to by populateList and replaced by clearList.
     */
    ArrayList<HashMap<String, String>> policyList;
    private ListView policyListView;
    private ProgressDialog progressDialog = null;
    private ConnectionChecker connectionChecker;
    private AlertHelper appUtils;
    private Boolean internetAvailable = false;
    private OkHttpClient httpClient;
    private Activity activity;

    /**
     * Builds one client per fragment, with timeouts taken from AlertHelper's static fields and
     * given in seconds.
     */
    public PolicyFragment() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(AlertHelper.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(AlertHelper.writeTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(AlertHelper.readTimeout, TimeUnit.SECONDS);

        this.httpClient = builder.build();
    }

    /**
     * Inclusive at both ends: nextInt(max - min + 1) yields 0 to max - min, and adding min shifts
     * that. For example, (1000, 9999) gives nextInt(9000), so the result is 1000 to 9999. max must
     * be at least min, or nextInt gets a non-positive bound and throws.
     */
    private int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as the context handed to BidListAdapter.
        this.context = container.getContext();
        return inflater.inflate(R.layout.fragment_policy, container, false);
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Once this is null, populateList and clearList return without posting.
        activity = null;
    }

    /**
     * Appends each entry to policyList and then binds a new adapter. A missing "policy_topic" or
     * "policy_detail" throws JSONException, so the dialog is dismissed with no adapter set. Nothing
     * is posted once onDetach has cleared activity.
     */
    protected void populateList(final JSONObject jsonObject) {
        final Activity host = this.activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // optJSONArray returns null when "Result_Data" is absent or is not an array.
                    JSONArray Result_Data = jsonObject.optJSONArray("Result_Data");
                    for (int i = 0; i < Result_Data.length(); i++) {
                        JSONObject c = Result_Data.getJSONObject(i);

                        HashMap<String, String> bidObj = new HashMap<String, String>();
                        bidObj.put("policy_topic", c.getString("policy_topic"));
                        bidObj.put("policy_detail", c.getString("policy_detail"));

                        // Entries are appended to whatever the list already holds, and only
                        // clearList or onViewCreated starts it fresh.
                        policyList.add(bidObj);
                    }

                    // The keys map in order to the views: policy_topic fills info_heading and
                    // policy_detail fills info_details in each heading_details_item row.
                    BidListAdapter policyListAdapter = new BidListAdapter(
                            context,
                            policyList,
                            R.layout.heading_details_item,
                            new String[]{"policy_topic", "policy_detail"},
                            new int[]{R.id.info_heading, R.id.info_details}
                    );

                    policyListView.setAdapter(policyListAdapter);

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    Log.v("FragmentPolicy.java", "Exception: " + e.getLocalizedMessage().toString());
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces the list instead of clearing it, and removes the adapter so the ListView shows
     * nothing. The answer comes on another thread, so this is posted to the UI thread.
     */
    protected void clearList() {
        final Activity host = this.activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                policyList = new ArrayList<HashMap<String, String>>();
                policyListView.setAdapter(null);
            }
        });
    }

    /**
     * With no network it only shows an alert. Otherwise it shows the dialog, builds a form POST
     * and enqueues it; the callback runs on an OkHttp thread, not the UI thread.
     */
    protected void fetchPolicies() {
        internetAvailable = connectionChecker.isNetworkAvailable();
        if (!internetAvailable) {
            appUtils.showAlertDialog("No Internet Connection", "You don't have internet connection.", false, 1);
        } else {
            try {
                progressDialog.setMessage(getResources().getString(R.string.please_wait_message));
                progressDialog.show();
                // The key is 1000 to 9999 and is sent as a decimal string with the device id and
                // language.
                int device_random_key = randomInt(1000, 9999);

                FormBody.Builder bodyBuilder = new FormBody.Builder();
                bodyBuilder.add("unique_android_id", AlertHelper.uniqueAndroidId);
                bodyBuilder.add("device_random_key", Integer.valueOf(device_random_key).toString());
                bodyBuilder.add("language", AlertHelper.language);
                // "f_action" names the server operation that returns the policy list.
                bodyBuilder.add("f_action", "getPolicyList");
                FormBody body = bodyBuilder.build();

                Request.Builder requestBuilder = new Request.Builder();
                // The endpoint is ApiClient.baseUrl followed by the script name.
                requestBuilder.url(ApiClient.baseUrl + "webservice_v3.0.0.5.php");
                requestBuilder.post(body);
                Request request = requestBuilder.build();

                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only HTTP 200 is parsed. Any other code, or a JSONException below, falls
                        // through to the dismiss at the end.
                        if (response.code() == 200) {
                            try {
                                BufferedSource source = response.body().source();
                                // This pulls the whole body into the buffer. Reading from a clone
                                // then leaves the buffered bytes themselves unconsumed.
                                source.request(Long.MAX_VALUE); // Buffer the entire body.
                                Charset UTF8 = Charset.forName("UTF-8");
                                String responseBodyString = source.buffer().clone().readString(UTF8);
                                Log.e("responseBodyString: ", responseBodyString);

                                JSONObject jsonObject = new JSONObject(responseBodyString);

                                // optString gives "" for a missing key, so an absent status is
                                // handled like a failure and clears the list.
                                String objectStatus = jsonObject.optString("Response_Status");
                                if (objectStatus.equals("Success")) {
                                    populateList(jsonObject);
                                } else {
                                    clearList();
                                    progressDialog.dismiss();
                                }

                                // Returning here keeps the dismiss at the end of the method from
                                // running after a successful parse.
                                progressDialog.dismiss();
                                return;
                            } catch (JSONException e) {
                                Log.v("FragmentPolicy.java", "JSONException: " + e.getLocalizedMessage().toString());
                            }
                        }

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.v("FragmentPolicy.java", "Failure: " + e.getLocalizedMessage().toString());
                        // Network errors and timeouts end here, and the dialog is closed.
                        progressDialog.dismiss();
                    }
                });

            } catch (Exception ex) {
                // Catches anything thrown while building or enqueuing the request, such as
                // getResources on a detached fragment, so the dialog does not stay open.
                Log.v("FragmentPolicy.java", "Exception: " + ex.getLocalizedMessage().toString());
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onViewCreated(View policy_view, Bundle savedInstanceState) {
        super.onViewCreated(policy_view, savedInstanceState);

        getActivity().setTitle(R.string.menu_privacy_policy);

        // The dialog is non-cancelable, so it stays until one of the fetch paths dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        connectionChecker = new ConnectionChecker(activity);
        appUtils = new AlertHelper(activity);

        policyListView = policy_view.findViewById(R.id.policylistview);
        // The list must exist before fetchPolicies, because populateList appends to it.
        policyList = new ArrayList<HashMap<String, String>>();

        // Populate List from PHP Webservice
        this.fetchPolicies();
    }
}
