/*
 * Fetches the FAQ entries with a plain OkHttp form POST and shows each question and answer in a
 * ListView through BidListAdapter. onViewCreated sets the title, builds the dialog and helpers,
 * and calls fetchFaqList. fetchFaqList checks the network, posts the form, and on a Success status
 * hands the parsed JSON to showFaqs; any other status calls clearFaqList. Both showFaqs and
 * clearFaqList post their work to the activity's UI thread and do nothing once onDetach has
 * cleared activity.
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqFragment extends Fragment {

    Context context;
    /** INITIALIZING ALL VARIABLES **/
    private Activity activity;
    private ConnectionChecker connectionDetector;
    private AlertHelper alertHelper;
    private ListView faqListView;

    /** CALL FORMATTER **/
    private OkHttpClient httpClient;

    /**
     * Rows of question and answer: showFaqs appends to it, and clearFaqList swaps in a new empty
     * list.
     */
    ArrayList<HashMap<String, String>> faqList;

    private Boolean isConnected = false;
    private ProgressDialog progressDialog = null;

    public FaqFragment() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(AlertHelper.connectTimeout, TimeUnit.SECONDS);
        clientBuilder.readTimeout(AlertHelper.readTimeout, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(AlertHelper.writeTimeout, TimeUnit.SECONDS);
        httpClient = clientBuilder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only for an Activity host; showFaqs and clearFaqList skip their work
        // while it is null.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context for the adapter, taken from the container because onAttach here does not keep
        // one.
        this.context = container.getContext();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    protected void showFaqs(final JSONObject json) {
        // View updates run on the UI thread, and only while activity is set, since onDetach clears it.
        final Activity host = activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray Result_Data = json.optJSONArray("Result_Data");// Result_Data == getting Array ...
                    for (int i = 0; i < Result_Data.length(); i++) {
                        // getString throws JSONException when question or answer is missing. That
                        // ends the loop, keeps the rows already added in faqList, leaves the
                        // adapter unset, and closes the dialog.
                        JSONObject Data_Object = Result_Data.getJSONObject(i);// Data_Object == getting object in array
                        HashMap<String, String> map = new HashMap<>();// creating HashMap
                        // adding each child node to HashMap key => value
                        map.put("question", Data_Object.getString("question"));
                        map.put("answer", Data_Object.getString("answer"));
                        // Rows are appended, so each call adds to the rows already held.
                        faqList.add(map);// adding HashList to ArrayList
                    }
                    // Updating parsed JSON data into ListView
                    BidListAdapter adapter = new BidListAdapter(context,
                            faqList, R.layout.heading_details_item, new String[]{"question", "answer"},
                            new int[]{R.id.info_heading, R.id.info_details});
                    faqListView.setAdapter(adapter);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    Log.v("FragmentFaq.java", "Exception: " + e.getLocalizedMessage().toString());
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs when the status is not Success: it empties the rows and removes the adapter, so the
     * list shows nothing.
     */
    protected void clearFaqList() {
        // The answer comes on another thread, and views may only be changed on the UI thread.
        final Activity host = activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faqList = new ArrayList<>();
                faqListView.setAdapter(null);
            }
        });
    }

    /**
     * Checks the network each time it runs; with no connection it shows an alert and sends
     * nothing.
     */
    protected void fetchFaqList() {
        isConnected = connectionDetector.isNetworkAvailable();
        if (!isConnected) {
            alertHelper.showAlertDialog("No Internet Connection", "You don't have internet connection.", false, 1);
        } else {
            try {
                progressDialog.setMessage(getResources().getString(R.string.please_wait_message));
                progressDialog.show();
                // A new key is drawn with bounds 1000 and 9999 for each request.
                int deviceRandomKey = alertHelper.getRandomNumber(1000, 9999);
                // API CALLING BUILD
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("unique_android_id", AlertHelper.uniqueAndroidId);
                // Form values are strings, so the key is sent as its decimal text; for example,
                // 4821 becomes "4821".
                formBuilder.add("device_random_key", Integer.valueOf(deviceRandomKey).toString());
                formBuilder.add("language", AlertHelper.language);
                formBuilder.add("f_action", "getFaqList");
                FormBody requestBody = formBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                // The endpoint is the shared ApiClient base URL followed by the script name.
                requestBuilder.url(ApiClient.baseUrl + "webservice_v3.0.0.5.php");
                requestBuilder.post(requestBody);
                Request request = requestBuilder.build();

                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.v("FragmentFaq.java", "Failure: " + e.getLocalizedMessage().toString());
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a value of 200 from code() has its body read. Any other value falls
                        // through to the dismiss at the end.
                        if (response.code() == 200) {
                            try {
                                BufferedSource source = response.body().source();
                                // Asks the source to buffer the whole body, so the buffer then
                                // holds all of it.
                                source.request(Long.MAX_VALUE);
                                // clone() reads a copy, leaving the buffered body itself unread,
                                // and the text is decoded as UTF-8.
                                String responseBodyString = source.buffer().clone().readString(Charset.forName("UTF-8"));
                                Log.e("responseBodyString: ",responseBodyString);

                                JSONObject json = new JSONObject(responseBodyString);
                                // Only the exact status Success shows rows; any other status, or
                                // none at all, clears the list.
                                if (json.optString("Response_Status").equals("Success")) {
                                    showFaqs(json);
                                } else {
                                    clearFaqList();
                                    progressDialog.dismiss();
                                }
                                progressDialog.dismiss();
                                // Returns here so that the dismiss below runs only for codes other
                                // than 200 or after a JSON error.
                                return;
                            } catch (JSONException jex) {
                                Log.v("FragmentFaq.java", "JSONException: " + jex.getLocalizedMessage().toString());
                            }
                        }
                        progressDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                Log.v("FragmentFaq.java", "Exception: " + e.getLocalizedMessage().toString());
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        getActivity().setTitle(R.string.menu_faq);
        // The dialog and helpers are built on the attached activity before fetchFaqList, which
        // uses all of them.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        connectionDetector = new ConnectionChecker(activity);
        alertHelper = new AlertHelper(activity);
        faqListView = v.findViewById(R.id.faqlistview);
        faqList = new ArrayList<>();
        fetchFaqList();
    }
}
