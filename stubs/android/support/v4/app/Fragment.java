package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment under the shrunk member names the app calls; hands
 * on to the platform's android.app.Fragment. The platform's lifecycle calls are routed to the
 * shrunk ones (T onAttach, Q onCreate, a0 onCreateView, u0 onViewCreated, e0 onDetach), whose
 * defaults go back to the platform, so a fragment may override either form.
 */
public class Fragment extends android.app.Fragment {

    @Override
    public void onAttach(Context context) {
        T(context);
    }

    public void T(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Q(savedInstanceState);
    }

    public void Q(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a0(inflater, container, savedInstanceState);
    }

    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        u0(view, savedInstanceState);
    }

    public void u0(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /** onDestroyView. */
    public void d0() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        e0();
    }

    public void e0() {
        super.onDetach();
    }

    /** getActivity. */
    public final Activity f() {
        return getActivity();
    }

    /** getResources. */
    public final Resources y() {
        return getResources();
    }

    /** getFragmentManager. */
    public final FragmentManager s() {
        return new FragmentManager(getFragmentManager());
    }

    /** setArguments. */
    public void X0(Bundle args) {
        setArguments(args);
    }

    /** isVisible. */
    public final boolean O() {
        return isVisible();
    }
}
