/*
 * Fragment that shows the static about-us layout and, once its view exists, sets the host
 * activity's title to the about-us menu string. The other lifecycle overrides only call through to
 * the superclass.
 */
package com.fenraria.sppp_v3_02;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutUsFragment extends Fragment {



    public AboutUsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about_us, container, false);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set here rather than in onCreate, so it is applied again every time this
        // fragment's view is rebuilt.
        getActivity().setTitle(R.string.menu_about_us);
    }


}
