package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: the platform's android.app.Fragment, whose
 * lifecycle and members (onAttach, onCreate, onCreateView, onViewCreated, onDetach, getActivity,
 * getResources, setArguments, isVisible) the app calls under the same names. getFragmentManager
 * gives the platform's fragment manager.
 */
public class Fragment extends android.app.Fragment {
}
