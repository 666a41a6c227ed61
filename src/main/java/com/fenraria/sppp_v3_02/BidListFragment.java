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

/*----------------------------------------------------------------------
 *
 * Purpose of    : Bid list view based on user input
 *
 * Package Name  : com.fenraria.sppp_v3_02
 *
 * Class Name    : BidListFragment.java
 *
 * Module        : BidListFragment
 *
 ----------------------------------------------------------------------*/

public class BidListFragment extends Fragment {

    public BidListFragment() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(AlertHelper.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(AlertHelper.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(AlertHelper.writeTimeout, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();
    }

    /*************************************************************************************************
     **                                       DECLARATION                                           **
     ************************************************************************************************/

    // Declaration for Context and Activity
    Context context;
    /**
     * activity stays null when the attached context is not an Activity, and is reset to null in
     * onDetach; populateBidList and clearBidList post all of their work through it.
     */
    private Activity activity;

    // Declaration for ListView (Bid List)
    private ListView bidListView;

    // Declaration for the load-more footer, made on the first full page
    private Button btnLoadMore;

    // Declaration for the progress bar
    private ProgressDialog progressDialog = null;

    // Declaration for Network Utils
    private ConnectionChecker networkUtils;
    private Boolean isOnline = false;
    private AlertHelper appHelper;

    //Declaration of variables to fetch data from Bid List
    ArrayList<HashMap<String, String>> bidList;
    /**
     * These search filters go out with every page request, and they keep these defaults (0 and
     * empty strings) unless onViewCreated finds them in the arguments.
     */
    private int financialYear = 0;
    private String ubn = "";
    private String deptCode = "";
    private String bidTypeCode = "";
    private String subTypeCode = "";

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

    // onCreateView method and communicate with fragment_bid_list layout
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // This replaces the context set in onAttach with the container's context, which the
        // adapter and the load-more button then use.
        context = container.getContext();

        return inflater.inflate(R.layout.fragment_bid_list, container, false);
    }

    // onDetach method
    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /*************************************************************************************************
     **                                   GET & POPULATE BID LIST DATA                    **
     ************************************************************************************************/

    protected void populateBidList(final JsonObject object) {

        // The adapter, the ListView and the footer button are all changed inside this UI-thread
        // task, and only while the fragment is attached: onDetach clears activity when the user
        // leaves before the answer comes.
        final Activity host = activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null) return;
                try {
                    // Getting Array of Result_Data
                    JsonArray bidListArray = object.get("Result_Data").getAsJsonArray();

                    // Loop through all Result_Data
                    for (int i = 0; i < bidListArray.size(); i++) {
                        JsonObject bidListObject = bidListArray.get(i).getAsJsonObject();

                        // Retrieve each JSON Object
                        String  bidTitle        = bidListObject.get("bid_title").getAsString();
                        String  deptName        = bidListObject.get("dept_name").getAsString();
                        String  nibCode         = bidListObject.get("nib_code").getAsString();
                        // This ubn is the row's own value and hides the ubn search filter field
                        // inside the loop.
                        String  ubn             = bidListObject.get("ubn").getAsString();
                        String  publishDate     = bidListObject.get("bid_publish_date").getAsString();
                        String  subEndDate      = bidListObject.get("bid_submission_end_date").getAsString();
                        String  openDate        = bidListObject.get("bid_open_date").getAsString();
                        String  bidAmount       = bidListObject.get("bid_amount").getAsString();
                        String  bidType         = bidListObject.get("bid_type_name").getAsString();

                        // Rows are appended rather than replaced, so bidList holds every page
                        // loaded so far. After two full pages it holds 2 × pageSize rows. Only
                        // clearBidList or onViewCreated starts it empty again.
                        HashMap<String, String> bidListMap = new HashMap<String, String>();
                        bidListMap.put("bid_title", bidTitle);
                        bidListMap.put("dept_name", deptName);
                        bidListMap.put("nib_code", nibCode);
                        bidListMap.put("ubn", ubn);
                        bidListMap.put("bid_publish_date", publishDate);
                        bidListMap.put("bid_submission_end_date", subEndDate);
                        bidListMap.put("bid_open_date", openDate);
                        bidListMap.put("bid_amount", bidAmount);
                        bidListMap.put("bid_type_name", bidType);

                        // Adding value HashMap key
                        bidList.add(bidListMap);
                    }

                    // The from keys and the to view IDs pair by position, so "bid_title" fills
                    // info_title and "bid_type_name" fills info_bid_type. Reordering one array
                    // without the other puts values in the wrong views.
                    BidListAdapter bidListAdapter = new BidListAdapter(
                            context,
                            bidList,
                            R.layout.bid_list_item,
                            new String[] {"bid_title", "dept_name", "nib_code", "ubn",
                                    "bid_publish_date", "bid_submission_end_date",
                                    "bid_open_date", "bid_amount", "bid_type_name"},
                            new int[] {R.id.info_title, R.id.info_dept, R.id.info_nib_code, R.id.info_ubn,
                                    R.id.info_publish_date, R.id.info_submission_end_date,
                                    R.id.info_opening_date, R.id.info_amount, R.id.info_bid_type});

                    // This is read before setAdapter, because setting a new adapter returns the
                    // list to its top.
                    int currentPosition = bidListView.getFirstVisiblePosition();


                    bidListView.setAdapter(bidListAdapter);


                    // Keep the list near its previous scroll position
                    if (bidListView.getCount() > appHelper.pageSize) {
                        // Once more than one page is shown, the list lands one row below the old
                        // first visible row. For example, with a pageSize of 10 and row 4 first
                        // visible, a 20-row list opens at row 5.
                        bidListView.setSelectionFromTop(currentPosition + 1, 0);
                    } else {
                        bidListView.setSelectionFromTop(currentPosition, 0);
                    }

                    // The button is made once. It becomes the footer and gets a click handler only on
                    // the first page, and later pages show or hide that footer.
                    if (btnLoadMore == null) btnLoadMore = new Button(context);
                    btnLoadMore.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    btnLoadMore.setTextColor(getResources().getColor(R.color.colorWhite));

                    if (appHelper.pageNumber == 1) {
                        // An empty first page shows the no-data alert. A first page of 1 to
                        // pageSize − 1 rows gets no footer, so no further page can be requested.
                        if (bidListArray.size() == 0) {
                            appHelper.showAlertDialog(getResources().getString(R.string.app_title), getResources().getString(R.string.data_not_avail_message), false, 1);
                        } else if (bidListArray.size() >= appHelper.pageSize) {
                            btnLoadMore.setText(getResources().getString(R.string.form_bidist_btn_load_more));
                            bidListView.addFooterView(btnLoadMore);

                            btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The page number is raised before loadBidList because the
                                    // request sends appHelper.pageNumber.
                                    appHelper.pageNumber++;

                                    loadBidList();

                                }
                            });
                        }
                    }

                    if (appHelper.pageNumber > 1) {
                        // A later page that comes back empty shows the no-more-data alert, and the
                        // rows already listed stay.
                        if (bidListArray.size() == 0) {
                            appHelper.showAlertDialog(getResources().getString(R.string.app_title), getResources().getString(R.string.no_more_data_not_avail_message), false, 1);
                            btnLoadMore.setVisibility(View.GONE);
                        } else {
                            btnLoadMore.setVisibility(View.VISIBLE);
                        }
                    }

                    progressDialog.dismiss();
                } catch (JsonParseException err) {
                    Log.v("FragmentBidList.java", "Exception: " + err.getLocalizedMessage().toString());
                    // If parsing throws, rows added before the failure stay in bidList but the
                    // adapter is not rebuilt, so they appear only after the next successful load.
                    progressDialog.dismiss();
                }
            }
        });
    }

    protected void clearBidList() {

        // A fresh list replaces the old one and the adapter is dropped, so the ListView shows
        // nothing until the next populateBidList. The answer comes on another thread, and views
        // may only be changed on the UI thread.
        final Activity host = activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            public void run() {
                bidList = new ArrayList<HashMap<String, String>>();

                bidListView.setAdapter(null);
            }
        });
    }

    protected void loadBidList() {

        try {
            // Show progress
            progressDialog.setMessage(getResources().getString(R.string.please_wait_message));
            // The dialog cannot be cancelled by the user, so the paths below dismiss it: a status
            // other than Success, a status that fails to parse, a false isSuccessful() check, a failed call, or
            // an exception while building the request.
            progressDialog.show();

            //Random Generator
            int deviceRandomKey = appHelper.getRandomNumber(1000, 9999);

            // Request the bid search list
            Call<JsonObject> apiService = ApiClient.apiInterface.getBidSearchList("getBidSearchList", appHelper.pageNumber, appHelper.uniqueAndroidId,
                    deviceRandomKey, appHelper.language, ubn, financialYear, deptCode,
                    bidTypeCode, subTypeCode);
            apiService.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            JsonObject object = response.body();

                            String responeStatus = object.get("Response_Status").getAsString();
                            Log.e("FragmentBidList.java", "Retrofit Response = " + responeStatus);
                            // Only a status of exactly "Success" fills the list. Any other value
                            // empties it and closes the dialog.
                            switch (responeStatus) {
                                case "Success":
                                    populateBidList(object);
                                    break;
                                default:
                                    clearBidList();
                                    progressDialog.dismiss();
                            }
                            progressDialog.dismiss();
                        } catch (JsonParseException e) {
                            Log.e("FragmentBidList.java", "JsonParseException = " + e.getLocalizedMessage());
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        Log.e("FragmentBidList.java", "Exception = " + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.e("FragmentBidList.java", "Failure = " + t.getLocalizedMessage());
                    progressDialog.dismiss();
                }
            });
        } catch (Exception err) {
            Log.v("FragmentBidList.java", "Exception: " + err.getLocalizedMessage().toString());
            progressDialog.dismiss();
        }
    }

    /*************************************************************************************************
     **                                       BUILT-IN METHODS                                      **
     ************************************************************************************************/

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Change the name on Action Bar
        getActivity().setTitle(R.string.menu_bid);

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

        /*************************************************************************************************
         **                                   GETTING SEARCH VALUES FROM THE ARGUMENTS                  **
         ************************************************************************************************/

        Bundle bidSearchParameters = this.getArguments();
        if (bidSearchParameters != null) {
            // A missing argument falls back to an empty string, or to 0 for financialyear, and
            // that value is what the request then sends.
            this.ubn = bidSearchParameters.getString("UBN", "");
            this.financialYear = bidSearchParameters.getInt("financialyear", 0);
            this.deptCode = bidSearchParameters.getString("dept_code", "");
            this.bidTypeCode = bidSearchParameters.getString("bid_type_code", "");
            this.subTypeCode = bidSearchParameters.getString("sub_type_code", "");
        }

        // bidListView and bidList must be set before loadBidList below, because the response
        // handling writes to both. The same holds for progressDialog and appHelper above.
        bidListView = view.findViewById(R.id.bidlistview);

        bidList = new ArrayList<HashMap<String, String>>();

        /*************************************************************************************************
         **                                   CALLING BID SEARCH LIST API                               **
         ************************************************************************************************/

        // Load the bid list only when network is available
        if(isOnline = networkUtils.isNetworkAvailable()) {
           // This runs only when the availability check just stored in isOnline returned true.
           // Offline, nothing is requested and the list stays empty.
           loadBidList();
        } else {
            appHelper.showAlertDialog("No Internet Connection", "You don't have internet connection.", false , 1);
        }

    }

}
