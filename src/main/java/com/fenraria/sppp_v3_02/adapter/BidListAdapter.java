package com.fenraria.sppp_v3_02.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** Shows each row's values in the views of a row layout, the keys in from paired with the ids in to. */
public class BidListAdapter extends SimpleAdapter {
    public BidListAdapter(Context context, ArrayList<HashMap<String, String>> rows, int layout, String[] from, int[] to) {
        super(context, rows, layout, from, to);
    }
}
