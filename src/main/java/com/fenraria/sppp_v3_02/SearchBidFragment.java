/*
 * Builds a bid search form with four inputs: a financial year spinner filled by a POST to the web
 * service, a department autocomplete field, and bid type and sub-type spinners filled by a second
 * POST whenever a non-zero year is chosen. Both requests run on OkHttp background threads. Their
 * result handlers post view work to the UI thread through the attached activity and skip it once
 * onDetach has cleared that field. Each dropdown keeps two parallel lists, display labels for the
 * adapter and DropdownItem objects for codes, and their positions must stay in step. The chosen
 * codes live in fields that onClick copies into a Bundle for BidListFragment, while bid types and
 * sub-types are also cached through BidDatabaseHelper so sub-types can be reloaded per type
 * without a request.
 */
package com.fenraria.sppp_v3_02;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenraria.sppp_v3_02.api.ApiClient;
import com.fenraria.sppp_v3_02.db.BidDatabaseHelper;
import com.fenraria.sppp_v3_02.model.DropdownItem;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the search and close button clicks itself, which is why it implements
 * View.OnClickListener.
 */
public class SearchBidFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Set only when the attached context is an Activity and cleared in onDetach; the network
     * handlers read it to decide whether UI work may still be posted.
     */
    private Activity activity;
    private ConnectionChecker connectivityHelper;
    private AlertHelper alertHelper;
    /**
     * Refreshed from ConnectionChecker before each request and on each button click rather than
     * tracked continuously.
     */
    private Boolean isOnline = false;

    /**
     * Each use in this class opens the helper, does its reads or writes and closes it again.
     */
    private BidDatabaseHelper bidDatabaseHelper;

    /**
     * Created in onViewCreated as non-cancelable, so it stays up until one of the request paths
     * dismisses it; every success, failure and exception path calls dismiss.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Shared by both fetch methods; its timeouts are fixed once in the constructor.
     */
    private OkHttpClient httpClient;

    private EditText txtubn;
    /**
     * An autocomplete field so the user may type a department name; onClick maps the typed text
     * back to a code.
     */
    private AutoCompleteTextView txtdepartments;
    private Button btnsearch;
    private Button btnclose;

    private Spinner sp_financialyear;
    private Spinner sp_bidtype;
    private Spinner sp_bidsubtype;
    Context context;

    /**
     * Parallel lists: position i of a label list is the text shown for the DropdownItem at
     * position i of its item list, and the listeners index the item list with the adapter
     * position, so both are always added to together.
     */
    private ArrayList<String> financialyearspinner_list;
    private ArrayList<DropdownItem> financialyearspinner_itemList;

    private ArrayList<String> departmentspinner_list;
    private ArrayList<DropdownItem> departmentspinner_itemList;

    private ArrayList<String> bidtypespinner_list;
    private ArrayList<DropdownItem> bidtypespinner_itemList;

    private ArrayList<String> bidsubtypespinner_list;
    private ArrayList<DropdownItem> bidsubtypespinner_itemList;

    public SearchBidFragment() {
        // Timeouts come from AlertHelper constants and are applied as seconds; the client is built
        // once per fragment instance and reused for every request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(AlertHelper.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(AlertHelper.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(AlertHelper.writeTimeout, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * 0 means no year chosen: resetFinancialYears and the placeholder item both give 0, and
     * onClick and resetDropdowns branch on it.
     */
    private int financialyear = 0;
    /**
     * An empty string means no filter chosen; resetDropdowns clears all three, and onClick sends
     * them to BidListFragment as they stand.
     */
    private String dept_code = "";
    private String bidtype_code = "";
    private String bidsubtype_code = "";

    /**
     * Loads the department, bid type and sub-type lists for the chosen year. The work is posted to
     * the UI thread because it rebinds adapters and listeners, and the method is called from the
     * request callback. Nothing is posted once onDetach has cleared activity.
     */
    protected void onBidDropdownsLoaded(final JSONObject jsonObject) {
        // The field is copied to a local so an onDetach after this check cannot null the reference
        // used for runOnUiThread.
        final Activity host = activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getJSONObject and getString below throw JSONException on a missing key or
                    // wrong type, which the catch turns into a log line and a dismissed dialog,
                    // leaving any later regions unprocessed.
                    JSONObject resultData = jsonObject.optJSONObject("Result_Data");

                    //region Departments
                    if(resultData.optJSONArray("Department_List") != null) {
                        JSONArray data = resultData.optJSONArray("Department_List");
                        // fetchBidDropdowns reset the lists before the request, so the placeholder
                        // sits at position 0 and departments are appended from position 1; three
                        // departments give lists of size 4.
                        for (int index = 0; index < data.length(); index++) {
                            JSONObject jObject = data.getJSONObject(index);
                            String code = jObject.getString("dept_code").trim();
                            String name = jObject.getString("dept_name").trim();
                            // getString throws when the key is absent, so every department entry
                            // must carry department_type even though its value is not stored.
                            jObject.getString("department_type").trim();

                            DropdownItem item = new DropdownItem();
                            item.setJson(jObject);
                            item.setCode(code);
                            item.setName(name);
                            departmentspinner_itemList.add(item);
                            departmentspinner_list.add(name);

                        }

                        // The adapter wraps departmentspinner_list itself, so its suggestions come
                        // from the same labels that indexOf and indexOfIgnoreCase search.
                        ArrayAdapter<String> departmentspinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, departmentspinner_list);
                        txtdepartments.setAdapter(departmentspinnerAdapter);

                        // Click and focus both open the suggestion list, so the whole department
                        // list shows without typing.
                        txtdepartments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                txtdepartments.showDropDown();
                            }
                        });

                        txtdepartments.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                                // The adapter filters as the user types, so this position is
                                // within the filtered list; the label text is looked up in the
                                // full list instead to reach the matching DropdownItem. With
                                // duplicate names indexOf returns the first, so the first
                                // department's code is used.
                                String item = parent.getItemAtPosition(position).toString();
                                int index = departmentspinner_list.indexOf(item);
                                dept_code = departmentspinner_itemList.get(index).getCode();
                                // When the picked entry carries no code the text is cleared, so a
                                // name without a code does not stay in the field.
                                if(dept_code == null || dept_code.equals(null)){
                                    txtdepartments.setText("");
                                }
                            }
                        });

                        txtdepartments.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                            @Override
                            public void onFocusChange(View view, boolean hasFocus){
                                if(hasFocus) {
                                    txtdepartments.showDropDown();
                                }
                            }
                        });

                    }
                    else{
                        // Without a department array the lists become a single placeholder and
                        // dept_code is cleared; the adapter bound by resetDropdowns stays in
                        // place.
                        departmentspinner_itemList = new ArrayList<>();
                        departmentspinner_itemList.add(new DropdownItem(0, "", "Select", null));

                        departmentspinner_list = new ArrayList<>();
                        departmentspinner_list.add(getResources().getString(R.string.form_search_bid_Dropdown_Hint));

                        dept_code = "";
                    }
                    //endregion

                    //region Bid Types
                    if(resultData.optJSONArray("Bid_Type_List") != null){
                        // Cached bid types are deleted before the insert loop, so the table holds
                        // only the types of the latest successful response; the helper is closed
                        // after the listener is bound.
                        bidDatabaseHelper.open();
                        bidDatabaseHelper.deleteBidTypes();

                        JSONArray data = resultData.optJSONArray("Bid_Type_List");
                        for (int index = 0; index < data.length(); index++) {
                            JSONObject jObject = data.getJSONObject(index);
                            String code = jObject.getString("bid_type_code");
                            String name = jObject.getString("bid_type_name");

                            DropdownItem item = new DropdownItem();
                            item.setJson(jObject);
                            item.setCode(code);
                            item.setName(name);
                            bidtypespinner_itemList.add(item);
                            bidtypespinner_list.add(name);

                            bidDatabaseHelper.insertBidType(code, name);
                        }

                        ArrayAdapter<String> bidtypespinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bidtypespinner_list);
                        sp_bidtype.setAdapter(bidtypespinnerAdapter);
                        sp_bidtype.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                                // pos indexes bidtypespinner_itemList directly, which holds
                                // because the spinner shows bidtypespinner_list and both lists
                                // grow together.
                                bidtype_code = bidtypespinner_itemList.get(pos).getCode();
                                Log.v("FragmentSearchBID.java", "bidtype_code: " + bidtypespinner_itemList.get(pos).getCode());

                                // Only when no type code is chosen and no year is set does the
                                // sub-type spinner show the prompt to pick a year first; every
                                // other selection, including the placeholder once a year is set,
                                // reloads sub-types for that code from the database.
                                if((bidtype_code == null || bidtype_code.equals("")) && financialyear == 0) {
                                    bidsubtypespinner_itemList = new ArrayList<>();
                                    bidsubtypespinner_itemList.add(new DropdownItem(0, "", "Select", null));

                                    bidsubtypespinner_list = new ArrayList<>();
                                    bidsubtypespinner_list.add(getResources().getString(R.string.form_search_bid_first_select_finyear));

                                    ArrayAdapter<String> bidsubtypespinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bidsubtypespinner_list);
                                    sp_bidsubtype.setAdapter(bidsubtypespinnerAdapter);

                                    bidsubtype_code = "";
                                }
                                else{
                                    loadBidSubTypesFromDb(bidtypespinner_itemList.get(pos).getCode());
                                }
                            }

                            @Override
                            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
                            }
                        });
                        bidDatabaseHelper.close();
                    }
                    else{
                        // Without a type array, one placeholder entry is bound and bidtype_code is
                        // cleared.
                        bidtypespinner_itemList = new ArrayList<>();
                        bidtypespinner_itemList.add(new DropdownItem(0, "", "Select", null));

                        bidtypespinner_list = new ArrayList<>();
                        bidtypespinner_list.add(getResources().getString(R.string.form_search_bid_Dropdown_Hint));

                        ArrayAdapter<String> bidtypespinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bidtypespinner_list);
                        sp_bidtype.setAdapter(bidtypespinnerAdapter);

                        bidtype_code = "";
                    }
                    //endregion

                    //region Bid Sub-Type
                    if(resultData.optJSONArray("Bid_Sub_Type_List") != null){
                        // Same refresh pattern as bid types: the sub-type table is emptied, then
                        // each row is stored with its parent bid_type_code so
                        // loadBidSubTypesFromDb can pick out the sub-types of one type.
                        bidDatabaseHelper.open();
                        bidDatabaseHelper.deleteBidSubTypes();

                        JSONArray data = resultData.optJSONArray("Bid_Sub_Type_List");
                        for (int index = 0; index < data.length(); index++) {
                            JSONObject jObject = data.getJSONObject(index);
                            String type_code = jObject.getString("bid_type_code");
                            String code = jObject.getString("sub_type_code");
                            String name = jObject.getString("sub_type_name");

                            DropdownItem item = new DropdownItem();
                            item.setJson(jObject);
                            item.setCode(code);
                            item.setName(name);
                            // At first this spinner lists every sub-type in the response whatever
                            // its type; a later bid type selection replaces these lists with the
                            // cached rows for that type.
                            bidsubtypespinner_itemList.add(item);
                            bidsubtypespinner_list.add(name);

                            bidDatabaseHelper.insertBidSubType(type_code, code, name);
                        }

                        ArrayAdapter<String> bidsubtypespinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bidsubtypespinner_list);
                        sp_bidsubtype.setAdapter(bidsubtypespinnerAdapter);
                        sp_bidsubtype.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                                // The listener reads the list field when it fires, so after
                                // loadBidSubTypesFromDb swaps the lists it indexes the new ones.
                                bidsubtype_code = bidsubtypespinner_itemList.get(pos).getCode();
                                Log.v("FragmentSearchBID.java", "bidsubtype_code: " + bidsubtypespinner_itemList.get(pos).getCode());

                            }

                            @Override
                            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
                            }
                        });
                        bidDatabaseHelper.close();
                    }
                    else {
                        bidsubtypespinner_itemList = new ArrayList<>();
                        bidsubtypespinner_itemList.add(new DropdownItem(0, "", "Select", null));

                        bidsubtypespinner_list = new ArrayList<>();
                        bidsubtypespinner_list.add(getResources().getString(R.string.form_search_bid_Dropdown_Hint));

                        ArrayAdapter<String> bidsubtypespinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bidsubtypespinner_list);
                        sp_bidsubtype.setAdapter(bidsubtypespinnerAdapter);

                        bidsubtype_code = "";
                    }
                    //endregion

                    progressDialog.dismiss();
                } catch (JSONException ex) {
                    Log.v("FragmentSearchBID.java", "Exception: " + ex.getLocalizedMessage().toString());
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Rebuilds the sub-type lists from the local cache instead of the network: a placeholder at
     * position 0, then one entry per cursor row, so a type with no stored rows leaves only the
     * placeholder. The label list starts with the hint string while the placeholder item is named
     * Select; the spinner shows the labels, and only the item list is read for codes.
     */
    protected void loadBidSubTypesFromDb(String bidtype_code){
        DropdownItem selectItem = new DropdownItem();
        selectItem.setJson(null);
        selectItem.setId(0);
        selectItem.setName("Select");

        bidsubtypespinner_itemList = new ArrayList<>();
        bidsubtypespinner_itemList.add(selectItem);

        bidsubtypespinner_list = new ArrayList<>();
        bidsubtypespinner_list.add(getResources().getString(R.string.form_search_bid_Dropdown_Hint));

        bidDatabaseHelper.open();
        // Which rows match the code is decided by BidDatabaseHelper.getBidSubTypes; this method
        // only walks the rows it returns.
        Cursor cursor = bidDatabaseHelper.getBidSubTypes(bidtype_code);
        // moveToFirst returns false on an empty cursor, so the do-while body runs only when at
        // least one row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String code = cursor.getString(cursor.getColumnIndex("sub_type_code"));
                String name = cursor.getString(cursor.getColumnIndex("sub_type_name"));

                DropdownItem item = new DropdownItem();
                item.setCode(code);
                item.setName(name);
                bidsubtypespinner_itemList.add(item);
                bidsubtypespinner_list.add(name);
            } while (cursor.moveToNext());
        }
        // Cursor and database are closed before the adapter is built, since the values are already
        // in the lists.
        if (cursor != null) cursor.close();
        bidDatabaseHelper.close();

        ArrayAdapter<String> bidsubtypespinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bidsubtypespinner_list);
        sp_bidsubtype.setAdapter(bidsubtypespinnerAdapter);
        // The listener is bound again here so a selection reads codes from these new lists through
        // the fields.
        sp_bidsubtype.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                bidsubtype_code = bidsubtypespinner_itemList.get(pos).getCode();
                Log.v("FragmentSearchBID.java", "bidsubtype_code: " + bidsubtypespinner_itemList.get(pos).getCode());

            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Fills the year spinner from the response array. It runs on the UI thread because it rebinds
     * the adapter and listener. Nothing is posted once onDetach has cleared activity.
     */
    protected void onFinancialYearsLoaded(final JSONObject jsonObject) {
        final Activity host = activity;
        if (host == null) return;
        host.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Here Result_Data is an array, not the object the dropdown response uses;
                    // each element gives an integer value stored as the item id and a text shown
                    // as the label.
                    JSONArray data = jsonObject.optJSONArray("Result_Data");
                    // Entries are appended after the placeholder that resetFinancialYears added
                    // before the request, so position 0 still maps to year 0.
                    for (int index = 0; index < data.length(); index++) {
                        JSONObject jObject = data.getJSONObject(index);
                        int code = jObject.getInt("value");
                        String name = jObject.getString("text");

                        DropdownItem item = new DropdownItem();
                        item.setJson(null);
                        item.setId(code);
                        item.setName(name);
                        financialyearspinner_itemList.add(item);
                        financialyearspinner_list.add(name);
                    }
                    ArrayAdapter<String> financialyearspinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, financialyearspinner_list);
                    sp_financialyear.setAdapter(financialyearspinnerAdapter);
                    sp_financialyear.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                            // The id decides the next step: 0, the placeholder, clears the other
                            // three dropdowns, and any other value starts fetchBidDropdowns for
                            // it. An entry with value 5, for instance, sends a request with
                            // financialyear set to 5.
                            financialyear = financialyearspinner_itemList.get(pos).getId();

                            if(financialyear == 0){
                                resetDropdowns();
                            }
                            else {
                                fetchBidDropdowns(financialyear);
                            }
                            Log.v("FragmentSearchBID.java", "financialyear: " + financialyear);
                        }

                        @Override
                        public void onNothingSelected(android.widget.AdapterView<?> arg0) {
                        }
                    });

                    progressDialog.dismiss();
                } catch (JSONException ex) {
                    Log.v("FragmentSearchBID.java", "Exception: " + ex.getLocalizedMessage().toString());
                    progressDialog.dismiss();
                }
            }
        });
    }

    protected void fetchFinancialYears(){
        // When offline an alert is shown and neither the reset nor the request happens.
        isOnline = connectivityHelper.isNetworkAvailable();
        if (!isOnline) {
            alertHelper.showAlertDialog("No Internet Connection", "You don't have internet connection.", false, 1);
            return;
        }

        try {
            // The year lists are reset before the request so the handler appends after a fresh
            // placeholder; without it, a second fetch would append the same years again.
            resetFinancialYears();

            progressDialog.setMessage(getResources().getString(R.string.please_wait_message));
            progressDialog.show();

            // A value from AlertHelper.getRandomNumber with bounds 1000 and 9999 goes out as
            // device_random_key with each request.
            int device_random_key = alertHelper.getRandomNumber(1000, 9999);

            // Add parameters as FormBody to our POST request
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("unique_android_id", AlertHelper.uniqueAndroidId);
            formBuilder.add("device_random_key", String.valueOf(device_random_key));
            formBuilder.add("language", AlertHelper.language);
            // f_action selects the server operation; both fetch methods post to the same script
            // and differ only in this value and the financialyear field.
            formBuilder.add("f_action", "getBidFinancialYear");

            FormBody requestBody = formBuilder.build();

            // Build the POST request
            Request.Builder builder = new Request.Builder();
            builder.url(ApiClient.baseUrl + "webservice_v3.0.0.5.php");
            builder.post(requestBody);
            Request request = builder.build();

            // enqueue returns at once; onResponse and onFailure run on an OkHttp background
            // thread, which is why UI work inside them is posted through the activity.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 is parsed; any other code falls through to the dismiss at the
                    // end of onResponse.
                    if(response.code() == 200) {
                        try {
                            // Extracting response body
                            BufferedSource source = response.body().source();
                            // request(Long.MAX_VALUE) buffers the body until it is exhausted, and
                            // reading from a clone of the buffer leaves the buffered bytes
                            // unconsumed.
                            source.request(Long.MAX_VALUE);
                            String responseBodyString = source.buffer().clone().readString(Charset.forName("UTF-8"));
                            Log.e("responseBodyString: ", responseBodyString);

                            JSONObject jsonObject = new JSONObject(responseBodyString);
                            // optString returns an empty string for a missing key, so such a
                            // response takes the reset branch like any status other than Success.
                            if(jsonObject.optString("Response_Status").equals("Success")){
                                onFinancialYearsLoaded(jsonObject);
                            }
                            else{
                                // The reset reads resources, which a left screen no longer has.
                                final Activity host = activity;
                                if (host != null) host.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (activity != null) resetFinancialYears();
                                    }
                                });
                                progressDialog.dismiss();
                            }
                            // The dialog is dismissed on this path as well, and the return skips
                            // the dismiss at the end of onResponse.
                            progressDialog.dismiss();
                            return;
                        }
                        catch(JSONException ex){
                            // A body that is not valid JSON ends here and then reaches the final
                            // dismiss.
                            Log.v("FragmentSearchBID.java", "JSONException: " + ex.getLocalizedMessage().toString());
                        }
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.v("FragmentSearchBID.java", "Failure: " + e.getLocalizedMessage().toString());
                    progressDialog.dismiss();
                }
            });
        }
        catch (Exception ex) {
            Log.v("FragmentSearchBID.java", "Exception: " + ex.getLocalizedMessage().toString());
            progressDialog.dismiss();
        }
    }

    /**
     * Lowercases and trims both sides, then returns the first matching position or -1; a typed "
     * finance " finds a label "Finance" at whatever position it sits.
     */
    protected int indexOfIgnoreCase (String needle, ArrayList<String> haystack) {
        needle = needle.toLowerCase().toString().trim();
        for (int i = 0; i < haystack.size(); ++i) {
            String elem = haystack.get(i).toLowerCase().toString().trim();
            if (elem.equals(needle)) return i;
        }
        return -1;
    }

    /**
     * Called from the year listener, which sets the field first, so this parameter equals the
     * field; resetDropdowns below reads the field, so its labels use the general hint rather than
     * the pick-a-year prompt.
     */
    protected void fetchBidDropdowns(int financialyear){
        isOnline = connectivityHelper.isNetworkAvailable();
        if (!isOnline) {
            alertHelper.showAlertDialog("No Internet Connection", "You don't have internet connection.", false, 1);
            return;
        }

        try {
            // Resetting first empties all three dropdowns and their codes, so codes picked for an
            // earlier year never reach a search for this one, and the handler appends after fresh
            // placeholders.
            resetDropdowns();

            progressDialog.setMessage(getResources().getString(R.string.please_wait_message));
            progressDialog.show();

            int device_random_key = alertHelper.getRandomNumber(1000, 9999);

            // Add parameters as FormBody to our POST request
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("unique_android_id", AlertHelper.uniqueAndroidId);
            formBuilder.add("device_random_key", String.valueOf(device_random_key));
            formBuilder.add("language", AlertHelper.language);
            formBuilder.add("financialyear", String.valueOf(financialyear));
            formBuilder.add("f_action", "getBidDropDowns");

            FormBody requestBody = formBuilder.build();

            // Build the POST request
            Request.Builder builder = new Request.Builder();
            builder.url(ApiClient.baseUrl + "webservice_v3.0.0.5.php");
            builder.post(requestBody);
            Request request = builder.build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.code() == 200) {
                        try {
                            // Extracting response body
                            BufferedSource source = response.body().source();
                            source.request(Long.MAX_VALUE);
                            String responseBodyString = source.buffer().clone().readString(Charset.forName("UTF-8"));
                            Log.e("responseBodyString: ", responseBodyString);

                            JSONObject jsonObject = new JSONObject(responseBodyString);
                            if(jsonObject.optString("Response_Status").equals("Success")){
                                onBidDropdownsLoaded(jsonObject);
                            }
                            else{
                                // The dropdowns are views, so they are reset on the UI thread.
                                final Activity host = activity;
                                if (host != null) host.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (activity != null) resetDropdowns();
                                    }
                                });
                                progressDialog.dismiss();
                            }
                            progressDialog.dismiss();
                            return;
                        }
                        catch(JSONException ex){
                            Log.v("FragmentSearchBID.java", "JSONException: " + ex.getLocalizedMessage().toString());
                        }
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.v("FragmentSearchBID.java", "Failure: " + e.getLocalizedMessage().toString());
                    progressDialog.dismiss();
                }
            });
        }
        catch (Exception ex) {
            Log.v("FragmentSearchBID.java", "Exception: " + ex.getLocalizedMessage().toString());
            progressDialog.dismiss();
        }
    }

    /**
     * Only the backing lists and financialyear change here; the spinner keeps its adapter until
     * onFinancialYearsLoaded binds a new one.
     */
    protected void resetFinancialYears(){
        financialyearspinner_itemList = new ArrayList<>();
        DropdownItem selectItem = new DropdownItem();
        selectItem.setJson(null);
        selectItem.setId(0);
        selectItem.setName("Select");
        financialyearspinner_itemList.add(selectItem);

        financialyearspinner_list = new ArrayList<>();
        financialyearspinner_list.add(getResources().getString(R.string.form_search_bid_Dropdown_Hint));

        financialyear = 0;
    }

    /**
     * The placeholder label explains why the lists are empty: with financialyear 0 it asks for a
     * year first, otherwise it is the general dropdown hint.
     */
    protected void resetDropdowns(){
        String label;
        if(financialyear == 0){
            label = getResources().getString(R.string.form_search_bid_first_select_finyear);
        }
        else{
            label = getResources().getString(R.string.form_search_bid_Dropdown_Hint);
        }

        // One placeholder item shared by all three dropdowns
        DropdownItem selectItem = new DropdownItem();
        selectItem.setJson(null);
        selectItem.setId(0);
        selectItem.setName("Select");

        departmentspinner_itemList = new ArrayList<>();
        departmentspinner_itemList.add(selectItem);

        departmentspinner_list = new ArrayList<>();
        departmentspinner_list.add(label);

        // Click and focus listeners are set again on the department field so the one-item list
        // still opens on tap; its item-click listener is not replaced and reads the fields, which
        // now hold the placeholder lists.
        ArrayAdapter<String> departmentspinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, departmentspinner_list);
        txtdepartments.setAdapter(departmentspinnerAdapter);
        txtdepartments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtdepartments.showDropDown();
            }
        });
        txtdepartments.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus){
                if(hasFocus) {
                    txtdepartments.showDropDown();
                }
            }
        });

        bidtypespinner_itemList = new ArrayList<>();
        bidtypespinner_itemList.add(selectItem);

        bidtypespinner_list = new ArrayList<>();
        bidtypespinner_list.add(label);

        // The type and sub-type spinners get new adapters but keep their earlier selection
        // listeners, which read the list fields and so index these new lists.
        ArrayAdapter<String> bidtypespinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bidtypespinner_list);
        sp_bidtype.setAdapter(bidtypespinnerAdapter);

        bidsubtypespinner_itemList = new ArrayList<>();
        bidsubtypespinner_itemList.add(selectItem);

        bidsubtypespinner_list = new ArrayList<>();
        bidsubtypespinner_list.add(label);

        ArrayAdapter<String> bidsubtypespinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bidsubtypespinner_list);
        sp_bidsubtype.setAdapter(bidsubtypespinnerAdapter);

        // All three codes are cleared so none from an earlier year reaches the Bundle built in
        // onClick.
        bidsubtype_code = "";
        bidtype_code = "";
        dept_code = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);
        // The context is kept even when it is not an Activity, but activity stays null in that
        // case, and onViewCreated builds its helpers from activity.
        this.context = activity;
        if (activity instanceof Activity){
            this.activity =(Activity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This replaces the context stored in onAttach with the container's context, and that context is
        // the one the adapters use.
        context = container.getContext();
        return inflater.inflate(R.layout.fragment_search_bid, container, false);
    }

    @Override
    public void onDetach(){
        // The network handlers test this field before posting UI work, so a response arriving
        // after the fragment leaves its activity posts nothing.
        super.onDetach();
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);

        // The dialog and helpers below are built from the activity field set in onAttach; if that
        // context was not an Activity they receive null.
        getActivity().setTitle(R.string.menu_bid);

        progressDialog = new ProgressDialog(this.activity);
        // Neither back nor a touch outside can close the dialog, so only the dismiss calls in the
        // request paths remove it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        connectivityHelper = new ConnectionChecker(activity);
        bidDatabaseHelper = new BidDatabaseHelper(activity);
        alertHelper = new AlertHelper(activity);
        // A static value shared through AlertHelper is set here each time the view is created.
        AlertHelper.languageIndex = 1;

        txtubn = view.findViewById(R.id.txt_UBN);
        txtdepartments = view.findViewById(R.id.txt_Search_Department);

        sp_financialyear = view.findViewById(R.id.ddlfinancialyear);
        sp_bidtype = view.findViewById(R.id.ddlbidtype);
        sp_bidsubtype = view.findViewById(R.id.ddlbidsubtype);

        btnsearch = view.findViewById(R.id.btn_search);
        btnsearch.setOnClickListener(this);
        btnclose = view.findViewById(R.id.btn_close);
        btnclose.setOnClickListener(this);

        // The fetch runs last because it uses the connectivity checker, alert helper and progress
        // dialog created above.
        fetchFinancialYears();

    }

    @Override
    public void onClick(View btn) {
        // Connectivity is checked on every click, but only the search branch acts on it, so
        // closing works offline.
        isOnline = connectivityHelper.isNetworkAvailable();

        android.support.v4.app.Fragment nFragment;
        FragmentTransaction transaction;
        // onViewCreated registers only btnsearch and btnclose.
        switch (btn.getId()) {
            case R.id.btn_search:
                if (!isOnline) {
                    alertHelper.showAlertDialog("No Internet Connection", "You don't have internet connection.", false, 1);
                    return;
                }
                // A search needs a UBN or a year: an empty UBN with financialyear 0 is refused,
                // while a UBN alone lets year 0 be sent.
                if(txtubn.getText().toString().trim().equals("") && financialyear == 0){
                    alertHelper.showAlertDialog(getResources().getString(R.string.app_title), getResources().getString(R.string.form_search_select_financial_year_msg), false, 1);
                    return;
                }
                if(!txtubn.getText().toString().trim().equals("")) {
                    // UBN format: 3 letters, 4 digits, 4 letters, 5 digits
                    if (!txtubn.getText().toString().trim().matches("[a-zA-Z]{3}[0-9]{4}[a-zA-Z]{4}[0-9]{5}")) {
                        alertHelper.showAlertDialog(getResources().getString(R.string.app_title), getResources().getString(R.string.form_search_valid_ubn_msg), false, 1);
                        txtubn.setText("");
                        return;
                    }
                }

                // Typed department text is resolved by indexOfIgnoreCase against the loaded
                // labels, which overrides any code the item-click listener set; text matching no
                // label clears the field and dept_code and stops the search.
                if(!txtdepartments.getText().toString().trim().equals("")) {
                    int index = indexOfIgnoreCase(txtdepartments.getText().toString().trim(), departmentspinner_list);
                    if(index == -1) {
                        txtdepartments.setText("");
                        dept_code = "";
                        alertHelper.showAlertDialog(getResources().getString(R.string.app_title), getResources().getString(R.string.form_search_valid_department_msg), false, 1);
                        return;
                    }
                    else{
                        dept_code = departmentspinner_itemList.get(index).getCode();
                    }
                }

                // The Bundle carries the trimmed UBN, the year as an int and the three codes as
                // they stand, empty when not chosen.
                Bundle data = new Bundle();
                data.putString("UBN", txtubn.getText().toString().trim());
                data.putInt("financialyear", financialyear);
                data.putString("dept_code", dept_code);
                data.putString("bid_type_code", bidtype_code);
                data.putString("sub_type_code", bidsubtype_code);
                nFragment = new BidListFragment();
                nFragment.setArguments(data);

                transaction = getFragmentManager().beginTransaction();
                break;

            // Close ignores connectivity and form state and goes straight to HomeFragment.
            case R.id.btn_close:
                nFragment = new HomeFragment();
                transaction = getFragmentManager().beginTransaction();
                break;

            // Any other view id returns before a transaction is built, so only the two buttons
            // navigate.
            default:
                return;
        }
        // Both branches replace whatever fragment is in content_frame, with the results list or
        // the home screen.
        transaction.replace(R.id.content_frame, nFragment);
        transaction.commit();
        super.onDestroyView();
    }
}
