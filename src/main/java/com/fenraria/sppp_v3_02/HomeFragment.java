/*
 * Shows a home dashboard of four bid counts and eight navigation tiles. When the view is created
 * it checks the network, shows a blocking progress dialog and asks the API for a summary. The
 * answer arrives through a Retrofit callback and is written into four TextViews on the UI thread.
 * Tiles call openSection, which swaps a fragment into the host's content_frame: tiles 1 to 4 open
 * a filtered bid list and need a network, and tiles 5 to 8 open fixed pages. activity is set in
 * onAttach and cleared in onDetach, and the summary path checks it so a late answer does not touch
 * a detached fragment.
 */
package com.fenraria.sppp_v3_02;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.fenraria.sppp_v3_02.api.ApiClient;
import com.fenraria.sppp_v3_02.util.AlertHelper;
import com.fenraria.sppp_v3_02.util.ConnectionChecker;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dialog and helpers are built in onViewCreated, so loadDashboardSummary and openSection work
 * only after the view exists.
 */
public class HomeFragment extends Fragment {
    /**
     * Set in onAttach and then overwritten in onCreateView with the container's context; used to
     * load the tile animation.
     */
    Context context;
    private ProgressDialog progressDialog = null;
    private ConnectionChecker connectionChecker;
    private AlertHelper appUtils;
    /**
     * Holds the result of the latest connectivity check, and is refreshed before every network
     * step.
     */
    private Boolean internetAvailable = false;
    private OkHttpClient httpClient = new OkHttpClient();

    private TextView latestActiveBidView, bidClosingTodayView, bidClosingWithin7DaysView, bidClosingWithin14DaysView;
    /**
     * Host activity while attached, or null after onDetach; it is read before posting view
     * updates.
     */
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.app_home_activity_title);    //Here set your title
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container must be non-null here, because its context is read before inflating.
        context = container.getContext();
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Clearing this lets showDashboardSummary see that the fragment is gone when a late answer
        // arrives.
        activity = null;
    }

    /**
     * Fills the four counters from the summary, then dismisses the progress dialog. runOnUiThread
     * keeps these view updates on the UI thread, whichever thread delivers the summary. When the
     * user has left before the summary came, onDetach has cleared activity and only the dialog closes.
     */
    private void showDashboardSummary(final JsonObject summaryObject){
        // Copied to a local so that onDetach running between the null check and the post cannot
        // leave a null reference in use.
        final Activity host = activity;
        if (host == null) {
            progressDialog.dismiss();
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int latestActiveBid, bidClosingToday, bidClosingWithin7Days, bidClosingWithin14Days;
                // Gson's get returns null for an absent key, so any of these four missing fields
                // ends in an exception rather than a default.
                latestActiveBid = summaryObject.get("latest_active_bid").getAsInt();
                bidClosingToday = summaryObject.get("bid_closing_today").getAsInt();
                bidClosingWithin7Days = summaryObject.get("bid_closing_witnin_7_days").getAsInt();
                bidClosingWithin14Days = summaryObject.get("bid_closing_witnin_14_days").getAsInt();

                // A count of zero is shown as "N/A" instead of "0": a count of 0 becomes "N/A" and
                // a count of 12 becomes "12".
                if(latestActiveBid==0){
                    latestActiveBidView.setText("N/A");
                } else{
                    latestActiveBidView.setText(Integer.valueOf(latestActiveBid).toString());
                }

                if(bidClosingToday==0){
                    bidClosingTodayView.setText("N/A");
                } else{
                    bidClosingTodayView.setText(Integer.valueOf(bidClosingToday).toString());
                }

                if(bidClosingWithin7Days==0){
                    bidClosingWithin7DaysView.setText("N/A");
                } else{
                    bidClosingWithin7DaysView.setText(Integer.valueOf(bidClosingWithin7Days).toString());
                }

                if(bidClosingWithin14Days==0){
                    bidClosingWithin14DaysView.setText("N/A");
                } else{
                    bidClosingWithin14DaysView.setText(Integer.valueOf(bidClosingWithin14Days).toString());
                }

                // The dialog closes only after all four views are set, so the user never sees
                // partly filled counters.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * With no network it shows an alert and never opens the dialog. Otherwise it shows the dialog
     * and enqueues the request, and each callback path dismisses the dialog, either directly or
     * through showDashboardSummary.
     */
    protected void loadDashboardSummary(){
        internetAvailable = connectionChecker.isNetworkAvailable();
        if(!internetAvailable) {
            appUtils.showAlertDialog("No Internet Connection", "You don't have internet connection.", false, 1);
        } else{

            progressDialog.setMessage("Please wait");
            progressDialog.show();

            // The random key is drawn from appUtils in the range 1000 to 9999 and sent with the
            // device id on each call.
            int deviceRandomKey = appUtils.getRandomNumber(1000, 9999);
            // "getDashboardSummaryData" selects the server action, and AlertHelper.uniqueAndroidId
            // identifies the device.
            Call<JsonObject> call_get_details = ApiClient.apiInterface.getData("getDashboardSummaryData", AlertHelper.uniqueAndroidId, deviceRandomKey);
            call_get_details.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (response.isSuccessful()) {

                        try {
                            JsonObject summaryObject = response.body();
                            String serverResponseStatus = summaryObject.get("Response_Status").getAsString();
                            // Only the exact status "Success" leads to display. Any other status
                            // just closes the dialog and leaves the counters with their earlier
                            // text.
                            if(serverResponseStatus.equals("Success")) {
                                showDashboardSummary(summaryObject);
                            } else {
                                progressDialog.dismiss();
                            }

                        } catch(JsonParseException jsonException) {
                            // Gson parse errors are logged and the dialog is closed, so the screen
                            // is not left blocked.
                            Log.e("FragmentHome.java", "JsonParseException = "+jsonException.getLocalizedMessage());
                            progressDialog.dismiss();
                        }

                    } else {
                        // A non-2xx HTTP answer is logged with its error body and shows nothing.
                        progressDialog.dismiss();
                        Log.e("FragmentHome.java", "Exception = "+response.errorBody());
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Reached when the request could not be made or no answer came; the dialog is
                    // closed so the user can act again.
                    Log.e("FragmentHome.java", "Failure = "+t.getLocalizedMessage());
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Values 5 to 8 map to fixed pages and need no network. Any other value, including the tiles'
     * 1 to 4, becomes a bid list. For example, the "closing today" tile passes 2, which gives a
     * Bundle with bid_list_type 2 in a new BidListFragment2 placed in content_frame. When offline,
     * sectionFragment stays null and no transaction runs.
     */
    protected void openSection(AppCompatActivity hostActivity, int bidListType){
        Fragment sectionFragment = null;
        if(bidListType==5) {
            sectionFragment = new AboutUsFragment();
        } else if(bidListType==6) {
            sectionFragment = new SearchBidFragment();
        } else if(bidListType==7) {
            sectionFragment = new FaqFragment();
        } else if(bidListType==8) {
            sectionFragment = new ContactUsFragment();
        } else {
            internetAvailable = connectionChecker.isNetworkAvailable();
            if(!internetAvailable) {
                appUtils.showAlertDialog("No Internet Connection", "You don't have internet connection.", false, 1);
            } else{
                Bundle bundle = new Bundle();
                // The tile's type travels to the list screen as the "bid_list_type" argument.
                bundle.putInt("bid_list_type", bidListType);
                sectionFragment = new BidListFragment2();
                sectionFragment.setArguments(bundle);
                FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, sectionFragment);
                transaction.commit();
            }
        }

        // Replace swaps whatever occupies content_frame, this fragment included, for the chosen
        // section.
        if(sectionFragment!=null){
            FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, sectionFragment);
            transaction.commit();
        }
    }

    @Override
    public void onViewCreated(final View home_view, Bundle savedInstanceState) {
        super.onViewCreated(home_view, savedInstanceState);

        // The title is set again here, once the view exists.
        getActivity().setTitle(R.string.app_home_activity_title);    //Here set your title again

        // The dialog is built on the attached activity and cannot be cancelled by back or outside
        // touches, so it stays until a callback dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        connectionChecker = new ConnectionChecker(activity);
        appUtils = new AlertHelper(activity);

        latestActiveBidView = home_view.findViewById(R.id.info_latest_active_bid);
        bidClosingTodayView = home_view.findViewById(R.id.info_bid_closing_today);
        bidClosingWithin7DaysView = home_view.findViewById(R.id.info_bid_closing_witnin_7_days);
        bidClosingWithin14DaysView = home_view.findViewById(R.id.info_bid_closing_witnin_14_days);

        // One Animation instance is shared by all nine tiles, so they swing together.
        final Animation myAnim = AnimationUtils.loadAnimation(this.context, R.anim.swing_up_left);

        // The request is asynchronous, so the click listeners below are in place before any answer
        // is shown.
        this.loadDashboardSummary();

        // The cast holds only when the view's context is an AppCompatActivity; any other context
        // throws ClassCastException.
        final AppCompatActivity activityContext = (AppCompatActivity) home_view.getContext();

        // Add click listener to buttons.
        FrameLayout About_Us_Btn = home_view.findViewById(R.id.cv_about_us);
        About_Us_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openSection(activityContext, 5); }
        });

        FrameLayout Bid_Search_Btn = home_view.findViewById(R.id.cv_bid_search);
        Bid_Search_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openSection(activityContext, 6); }
        });

        // Tiles 1 to 4 match the four counters above and open the bid list filtered by that type.
        FrameLayout Latest_Active_Bid_Btn = home_view.findViewById(R.id.cv_latest_active_bid);
        Latest_Active_Bid_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openSection(activityContext, 1); }
        });

        FrameLayout Bid_Closing_Today_Btn = home_view.findViewById(R.id.cv_bid_closing_today);
        Bid_Closing_Today_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openSection(activityContext, 2); }
        });

        FrameLayout Bid_Closing_Within_7_Days_Btn = home_view.findViewById(R.id.cv_bid_closing_within_7_days);
        Bid_Closing_Within_7_Days_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openSection(activityContext, 3); }
        });

        FrameLayout Bid_Closing_Within_14_Days_Btn = home_view.findViewById(R.id.cv_bid_closing_within_14_days);
        Bid_Closing_Within_14_Days_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openSection(activityContext, 4); }
        });

        FrameLayout Faq_Btn = home_view.findViewById(R.id.cv_faq);
        Faq_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openSection(activityContext, 7); }
        });

        FrameLayout ContactUs_Btn = home_view.findViewById(R.id.cv_contact_us);
        ContactUs_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openSection(activityContext, 8); }
        });

        // The footer tile is animated with the others but has no click listener.
        FrameLayout FooterImage_Btn = home_view.findViewById(R.id.cv_footer_image);

        About_Us_Btn.startAnimation(myAnim);
        Bid_Search_Btn.startAnimation(myAnim);
        Latest_Active_Bid_Btn.startAnimation(myAnim);
        Bid_Closing_Today_Btn.startAnimation(myAnim);
        Bid_Closing_Within_7_Days_Btn.startAnimation(myAnim);
        Bid_Closing_Within_14_Days_Btn.startAnimation(myAnim);
        Faq_Btn.startAnimation(myAnim);
        ContactUs_Btn.startAnimation(myAnim);
        FooterImage_Btn.startAnimation(myAnim);
    }
}
