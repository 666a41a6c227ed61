/*
 * Loads a paged list of bids from the web service through Retrofit and shows them in a ListView,
 * with a load-more footer that asks for the next page. onViewCreated reads the list type from the
 * arguments, sets the screen title, builds the progress dialog and helpers, and calls fetchBidList
 * only when the network check passes. fetchBidList sends the current page number and list type. On
 * a Success status, showBids appends the rows to bidList, rebuilds the adapter and restores the
 * scroll position; any other status calls clearBidList. The page counter lives in the AlertHelper
 * made in onViewCreated, so fetchBidList, showBids and the footer click all read and change the
 * same value.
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
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.fenraria.sppp_v3_02.adapter.BidListAdapter;
import com.fenraria.sppp_v3_02.api.ApiClient;
import com.fenraria.sppp_v3_02.util.AlertHelper;
import com.fenraria.sppp_v3_02.util.ConnectionChecker;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class BidListFragment2 extends Fragment {

    /**
     * Set in onAttach and again in onCreateView from the container; used to build the adapter and
     * the footer button.
     */
    Context context;
    /** INITIALIZING ALL VARIABLES **/
    private Activity activity;
    /**
     * Made in onViewCreated, where it is checked once before the first fetch.
     */
    private ConnectionChecker connectionDetector;
    private AlertHelper alertHelper;
    private ListView bidListView;
    /**
     * Footer button, created on the first successful page and reused for every later page.
     */
    private Button btnLoadMore;

    /**
     * Rows gathered over every page loaded so far; each row maps the nine JSON field names to
     * their string values, and clearBidList replaces it with an empty list.
     */
    ArrayList<HashMap<String, String>> bidList;
    /**
     * Which list the server is asked for: values 1 to 4 pick a titled list in onViewCreated, and
     * any other value, including the default 0, gets the home title. It is sent as the last
     * request argument.
     */
    private int bidListType;

    /**
     * Holds the result of the single network check in onViewCreated.
     */
    private Boolean isConnected = false;
    /**
     * Created in onViewCreated, so fetchBidList and the callbacks need that step to have run
     * first.
     */
    private ProgressDialog progressDialog = null;

    public BidListFragment2() {
        // Builds an HTTP client with the shared timeouts; the result is not kept
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(AlertHelper.connectTimeout, TimeUnit.SECONDS);
        clientBuilder.readTimeout(AlertHelper.readTimeout, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(AlertHelper.writeTimeout, TimeUnit.SECONDS);
        clientBuilder.build();
        // Default list type, kept unless the arguments give bid_list_type.
        this.bidListType = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the adapter and footer button have a Context; onCreateView later overwrites it
        // with the container's context.
        this.context = context;
        // activity is set only when the host is an Activity; showBids and clearBidList skip all
        // work while it is null.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = container.getContext();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bid_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * Called from the response callback when Response_Status is Success; result2 must hold a
     * Result_Data array whose objects carry all nine listed keys as strings.
     */
    protected void showBids(final JsonObject result2) {
        // Rows and views are touched only on the UI thread, and only while the fragment is attached:
        // onDetach clears activity when the user leaves before the answer comes.
        final Activity host = activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the Runnable because the fragment can detach between
                // posting the work and running it.
                if (activity == null) return;
                try {
                    JsonArray Result_Data = result2.get("Result_Data").getAsJsonArray();// Result_Data == getting Array ...
                    for (int i = 0; i < Result_Data.size(); i++) {
                        JsonObject Data_Object = Result_Data.get(i).getAsJsonObject(); // Data_Object == getting object in array
                        HashMap<String, String> map = new HashMap<>();// creating HashMap
                        // adding each child node to HashMap key => value
                        map.put("bid_title", Data_Object.get("bid_title").getAsString());
                        map.put("dept_name", Data_Object.get("dept_name").getAsString());
                        map.put("nib_code", Data_Object.get("nib_code").getAsString());
                        map.put("ubn", Data_Object.get("ubn").getAsString());
                        map.put("bid_publish_date", Data_Object.get("bid_publish_date").getAsString());
                        map.put("bid_submission_end_date", Data_Object.get("bid_submission_end_date").getAsString());
                        map.put("bid_open_date", Data_Object.get("bid_open_date").getAsString());
                        map.put("bid_amount", Data_Object.get("bid_amount").getAsString());
                        map.put("bid_type_name", Data_Object.get("bid_type_name").getAsString());
                        // Rows are appended, not replaced, so after page 2 the list holds the rows
                        // of page 1 followed by those of page 2.
                        bidList.add(map);// adding HashList to ArrayList
                    }
                    // Updating parsed JSON data into ListView
                    BidListAdapter adapter = new BidListAdapter(context,
                            bidList, R.layout.bid_list_item, new String[]{"bid_title", "dept_name", "nib_code", "ubn",
                            "bid_publish_date", "bid_submission_end_date", "bid_open_date", "bid_amount", "bid_type_name"},
                            new int[]{R.id.info_title, R.id.info_dept, R.id.info_nib_code, R.id.info_ubn,
                                    R.id.info_publish_date, R.id.info_submission_end_date, R.id.info_opening_date,
                                    R.id.info_amount, R.id.info_bid_type});
                    // The position is read before setAdapter, because a new adapter starts the
                    // list again from its top row.
                    int currentPosition = bidListView.getFirstVisiblePosition();
                    bidListView.setAdapter(adapter);
                    // Once the list holds more than one page, the restore moves one row further
                    // down. For example, first visible row 7 becomes row 8. With pageSize rows or
                    // fewer it stays at 7.
                    if (bidListView.getCount() > alertHelper.pageSize) {
                        bidListView.setSelectionFromTop(currentPosition + 1, 0);
                    } else {
                        bidListView.setSelectionFromTop(currentPosition, 0);
                    }
                    // Adding load button at the bottom of each list. It is made once, so later pages
                    // show or hide the footer that the list holds.
                    if (btnLoadMore == null) btnLoadMore = new Button(context);
                    // Colors are set on every successful page, even when the button is reused.
                    btnLoadMore.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    btnLoadMore.setTextColor(getResources().getColor(R.color.colorWhite));

                    // On the first page, an empty result shows the no-data alert. The load-more
                    // footer is added only when at least pageSize rows came back, so a shorter
                    // first page gets no footer.
                    if (alertHelper.pageNumber == 1) {
                        if (Result_Data.size() == 0) {
                            alertHelper.showAlertDialog(getResources().getString(R.string.app_title), getResources().getString(R.string.data_not_avail_message), false, 1);
                        } else if (Result_Data.size() >= alertHelper.pageSize) {
                            btnLoadMore.setText(getResources().getString(R.string.form_bidist_btn_load_more));
                            bidListView.addFooterView(btnLoadMore);
                            // Show More on click listener ==> go to next page
                            btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // pageNumber belongs to this fragment's AlertHelper, so this
                                    // increment is the page number fetchBidList sends next.
                                    alertHelper.pageNumber++;
                                    fetchBidList();
                                }
                            });
                        }
                    }
                    // For later pages, an empty answer shows the no-more-data alert and hides the
                    // footer, while any rows make it visible again.
                    if (alertHelper.pageNumber > 1) {
                        if (Result_Data.size() == 0) {
                            alertHelper.showAlertDialog(getResources().getString(R.string.app_title), getResources().getString(R.string.no_more_data_not_avail_message), false, 1);
                            btnLoadMore.setVisibility(View.GONE);
                        } else {
                            btnLoadMore.setVisibility(View.VISIBLE);
                        }
                    }
                    // Closes the wait dialog that fetchBidList showed, once the rows are in the
                    // list.
                    progressDialog.dismiss();
                } catch (JsonParseException e) {
                    // On a JsonParseException the list keeps whatever it had, and only the dialog
                    // is closed.
                    Log.v("FragmentCustomBid.java", "Exception: " + e.getLocalizedMessage().toString());
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Used when the server answers with a status other than Success: it drops all gathered rows
     * and detaches the adapter, so the list shows nothing.
     */
    protected void clearBidList() {
        // The answer comes on another thread, and views may only be changed on the UI thread.
        final Activity host = activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh list, so the next showBids starts from row zero rather than appending.
                bidList = new ArrayList<>();
                bidListView.setAdapter(null);
            }
        });
    }

    /**
     * Shows the wait dialog and queues a getBidList request for the current alertHelper.pageNumber
     * and bidListType; the reply reaches showBids or clearBidList through the callback below.
     */
    protected void fetchBidList() {
        try {
            progressDialog.setMessage(getResources().getString(R.string.please_wait_message));
            progressDialog.show();
            // A new key is drawn with bounds 1000 and 9999 for each request and sent with the
            // device id and language.
            int deviceRandomKey = alertHelper.getRandomNumber(1000, 9999);
            Call<JsonObject> call = ApiClient.apiInterface.request("getBidList", alertHelper.pageNumber, AlertHelper.uniqueAndroidId, deviceRandomKey, AlertHelper.language, this.bidListType);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    String errorMessage = "Failure = " + t.getLocalizedMessage();
                    Log.e("FragmentCustomBid.java", errorMessage);
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    String errorMessage = null;
                    // A response that fails isSuccessful() is not parsed. It closes the dialog and
                    // logs the value from errorBody().
                    if (response.isSuccessful()) {
                        try {
                            JsonObject result2 = response.body();
                            // Only the exact string Success shows rows; any other status empties
                            // the list.
                            String Response_Status = result2.get("Response_Status").getAsString();
                            Log.e("FragmentCustomBid.java", "Retrofit Response = " + Response_Status);
                            if (Response_Status.equals("Success")) {
                                showBids(result2);
                            } else {
                                clearBidList();
                                progressDialog.dismiss();
                            }
                            progressDialog.dismiss();
                        } catch (JsonParseException e) {
                            errorMessage = "JsonParseException = " + e.getLocalizedMessage();
                            Log.e("FragmentCustomBid.java", errorMessage);
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        errorMessage = "Exception = " + response.errorBody();
                        Log.e("FragmentCustomBid.java", errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            Log.v("FragmentCustomBid.java", "Exception: " + e.getLocalizedMessage().toString());
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // bid_list_type from the arguments picks both the title and the list the server is asked
        // for; without arguments it stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.bidListType = bundle.getInt("bid_list_type", 0);
        }
        if (this.bidListType == 1) {
            getActivity().setTitle(R.string.menu_latest_active_bid);
        } else if (this.bidListType == 2) {
            getActivity().setTitle(R.string.menu_bid_closing_today);
        } else if (this.bidListType == 3) {
            getActivity().setTitle(R.string.menu_bid_closing_with_in_7_days);
        } else if (this.bidListType == 4) {
            getActivity().setTitle(R.string.menu_bid_closing_with_in_14_days);
        } else {
            getActivity().setTitle(R.string.app_home_activity_title);
        }
        // The dialog and helpers are built on the attached activity before any fetch, because
        // fetchBidList and showBids use them.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        connectionDetector = new ConnectionChecker(activity);
        alertHelper = new AlertHelper(activity);
        bidListView = v.findViewById(R.id.bidlistview);
        // Starts empty; showBids appends to it page by page.
        bidList = new ArrayList<>();
        // The network is checked once: with no connection an alert shows and nothing is fetched,
        // and no later retry happens in this class.
        isConnected = connectionDetector.isNetworkAvailable();
        if (!isConnected) {
            alertHelper.showAlertDialog("No Internet Connection", "You don't have internet connection.", false, 1);
        } else {
            fetchBidList();
        }
    }
}
