package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity (shrunk name e_2) under the shrunk member
 * names the app calls; hands on to the platform's Activity, fragment manager and action bar.
 */
public class AppCompatActivity extends Activity {

    /** getSupportFragmentManager. */
    public FragmentManager n() {
        return new FragmentManager(getFragmentManager());
    }

    /** setSupportActionBar. */
    public void D(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
