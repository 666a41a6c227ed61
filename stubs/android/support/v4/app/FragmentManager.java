package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's fragment manager (what getSupportFragmentManager returns);
 * hands on to the platform's android.app.FragmentManager.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** The added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof Fragment) {
                fragments.add((Fragment) fragment);
            }
        }
        return fragments;
    }
}
