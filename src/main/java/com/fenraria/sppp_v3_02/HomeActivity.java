/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one content frame whose fragment
 * is swapped by drawer choices and the back key. The UI language is read from the local database
 * in onCreate, before the layout is inflated. Choosing a language from the options menu sets the
 * locale and stores it together with the simple class name of the visible fragment. It then
 * restarts this activity with that name as an extra, so onCreate can show the same screen again.
 * AlertHelper holds the loaded language and a navigationState flag that is set to 1 on each drawer
 * swap or back-key confirmation.
 */
package com.fenraria.sppp_v3_02;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.fenraria.sppp_v3_02.db.BidDatabaseHelper;
import com.fenraria.sppp_v3_02.util.AlertHelper;

import info.androidhive.fontawesome.FontDrawable;

import java.util.List;
import java.util.Locale;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate before addMenuIcons runs, since that method reads its menu.
     */
    private NavigationView navigationView;
    /**
     * Receives the language name loaded from the database and the navigationState flag, and shows
     * the exit dialog.
     */
    private AlertHelper languageStore;
    private BidDatabaseHelper databaseHelper;
    /**
     * The array order must match the drawer menu's item order, because applyIcons picks each icon
     * by the item's position.
     */
    private void addMenuIcons(){
        int[] menuIcons = {  R.string.fa_home_solid,
                R.string.fa_mobile_solid,
                R.string.fa_user_solid,
                R.string.fa_link_solid,
                R.string.fa_file_alt_solid,
                R.string.fa_gift_solid,
                R.string.fa_pencil_alt_solid,
                R.string.fa_clock_solid,
                R.string.fa_calendar_alt_solid,
                R.string.fa_calendar_alt_solid,
                R.string.fa_briefcase_solid };
        applyIcons(this.navigationView.getMenu(), menuIcons, true, false);
    }

    /**
     * Item i gets menuIcons[i], so the array needs at least menu.size() entries.
     */
    private void applyIcons(Menu menu, int[] menuIcons, boolean isSolid, boolean forSubMenu) {
        for (int i = 0; i < menu.size(); i++) {
            // Items with a submenu get no icon but still use up their index. For example, with a
            // submenu at position 3, item 4 takes menuIcons[4], not menuIcons[3].
            if (!menu.getItem(i).hasSubMenu()) {
                FontDrawable icon = new FontDrawable(this, menuIcons[i], isSolid, forSubMenu);
                // Every icon gets the same dark primary colour and a text size of 22, set here in
                // code.
                icon.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                icon.setTextSize(22);
                menu.getItem(i).setIcon(icon);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        languageStore = new AlertHelper(this);

        //Load Language
        databaseHelper = new BidDatabaseHelper(this);
        // Must run before setContentView, because the locale it sets decides which string
        // resources the inflated layout and drawer use.
        loadLanguages();

        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The toggle puts the drawer button in the toolbar, and syncState matches its icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        this.navigationView.setNavigationItemSelectedListener(this);

        // Must come after navigationView is assigned above, because addMenuIcons reads its menu.
        addMenuIcons();

        Fragment loadFragment = new HomeFragment();

        // Restore the fragment that was shown before a language change
        Intent intent = getIntent();
        String current_fragment_name="";
        Bundle extras = intent.getExtras();

        // The extra is present only when changeLanguage restarted this activity. A normal launch
        // keeps the empty name, which matches no branch below and leaves HomeFragment.
        if ((extras != null)) {
            if (intent.hasExtra("current_fragment_name")) {
               // extras.get returns Object, so the value is cast; changeLanguage always stores a
               // String under this key.
               current_fragment_name = (String) extras.get("current_fragment_name");
            }else{
                current_fragment_name = "";
            }
        }
        else{
            current_fragment_name = "";
        }

         // Only these five names are restored, and any other saved name, such as BidListFragment2,
         // leaves HomeFragment. Restored fragments get no arguments.
         if(current_fragment_name.trim().equals("FaqFragment")){
            loadFragment = new FaqFragment();
         } else if(current_fragment_name.trim().equals("AboutUsFragment")){
            loadFragment = new AboutUsFragment();
         } else if(current_fragment_name.trim().equals("ContactUsFragment")){
            loadFragment = new ContactUsFragment();
         } else if(current_fragment_name.trim().equals("PolicyFragment")){
            loadFragment = new PolicyFragment();
         } else if(current_fragment_name.trim().equals("SearchBidFragment")){
            loadFragment = new SearchBidFragment();
         }

        // replace drops whatever was in the content frame, and nothing is added to the back stack.
        // Back presses are therefore decided entirely by onBackPressed.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.content_frame, loadFragment);
        fm.commit();
    }

    public Fragment getCurrentFragment() {
        // With only one fragment in content_frame at a time, the visible one found here is the
        // screen currently shown.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Returns the first non-null fragment that is visible, or null when none does.
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // While the drawer is open, a back press only closes it.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            AlertDialog.Builder alertbox;
            FragmentTransaction fm;
            // The branches below choose by the visible fragment's class. A null result matches no
            // instanceof test and takes the final else, which shows HomeFragment.
            final Fragment current_fragment=getCurrentFragment();
            if (current_fragment instanceof HomeFragment) {
                // On the home screen, back does not finish the activity directly; AlertHelper
                // shows the exit dialog instead.
                languageStore.showExitDialog();
            }
            else if (current_fragment instanceof BidListFragment) {
                // Leaving BidListFragment asks for confirmation and then returns to the search
                // screen. The dialog is not cancelable, so only its buttons close it.
                alertbox=new AlertDialog.Builder(this);
                alertbox.setCancelable(false);
                alertbox.setMessage(R.string.list_exit_msg);
                alertbox.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        languageStore.navigationState=1;
                        SearchBidFragment loadFragment = new SearchBidFragment();
                        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                        fm.replace(R.id.content_frame, loadFragment);
                        fm.commit();
                    }
                });
                alertbox.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertbox.create().show();
            }
            else if (current_fragment instanceof BidListFragment2) {
                // Same confirmation, but BidListFragment2, which the drawer's list entries open,
                // returns to the home screen instead of search.
                alertbox=new AlertDialog.Builder(this);
                alertbox.setCancelable(false);
                alertbox.setMessage(R.string.list_exit_msg);
                alertbox.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        languageStore.navigationState=1;
                        HomeFragment loadFragment = new HomeFragment();
                        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                        fm.replace(R.id.content_frame, loadFragment);
                        fm.commit();
                    }
                });
                alertbox.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertbox.create().show();
            }
            else{
                // Any other screen goes straight to home without asking.
                HomeFragment loadFragment = new HomeFragment();
                fm = getSupportFragmentManager().beginTransaction();
                fm.replace(R.id.content_frame, loadFragment);
                fm.commit();

            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Defaults to English. The Hindi case sets "hi" and then falls into default, which only
        // breaks. Every other item id keeps "en" and still reaches changeLanguage, which restarts
        // the activity.
        String current_language="en";
        switch (id) {
            case R.id.lng_hindi:
                current_language="hi";
            default:
                break;

        }
        changeLanguage(this,current_language, this);

        // By this point changeLanguage has already started the new HomeActivity and finished this
        // one.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Fragment loadFragment = null;

        // This bundle becomes every loaded fragment's arguments; it stays empty except for the
        // four bid list entries.
        Bundle b = new Bundle();

        int id = item.getItemId();
        if (id == R.id.nav_home) {
            loadFragment = new HomeFragment();

        } else if (id == R.id.nav_about_us) {
            loadFragment = new AboutUsFragment();

        } else if (id == R.id.nav_weblink) {

            // Opens an external browser. loadFragment stays null, so the content frame is kept,
            // but the drawer still closes below.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://procurement.example"));
            startActivity(browserIntent);

        } else if (id == R.id.nav_faq) {
            loadFragment = new FaqFragment();

        } else if (id == R.id.nav_contact_us) {
            loadFragment = new ContactUsFragment();

        } else if (id == R.id.nav_privacy_policy) {
            loadFragment = new PolicyFragment();

        } else if (id == R.id.nav_bid) {
            loadFragment = new SearchBidFragment();

        } else if (id == R.id.nav_latest_active_bid) {
            // The four list entries share BidListFragment2 and differ only by bid_list_type: 1
            // latest active, 2 closing today, 3 closing within 7 days, 4 closing within 14 days,
            // matching their menu ids.
            b.putInt("bid_list_type", 1);

            loadFragment = new BidListFragment2();

        }   else if (id == R.id.nav_bid_closing_today) {
            b.putInt("bid_list_type", 2);

            loadFragment = new BidListFragment2();
        } else if (id == R.id.nav_bid_closing_with_in_7_days) {
            b.putInt("bid_list_type", 3);

            loadFragment = new BidListFragment2();

        } else if (id == R.id.nav_bid_closing_with_in_14_days) {
            b.putInt("bid_list_type", 4);

            loadFragment = new BidListFragment2();

        }

        // Only an item that chose a fragment swaps the content and sets navigationState; an id
        // matching no branch loads nothing.
        if (loadFragment != null) {
            languageStore.navigationState=1;
            loadFragment.setArguments(b);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.content_frame, loadFragment);
            fm.commit();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning true marks the item as handled, so the drawer shows it as selected.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads every stored language row and applies each in turn, so the last row wins;
     * changeLanguage deletes old rows before saving, which normally leaves one. With no rows, the
     * device locale stays and languageStore.language is not set here.
     */
    private void loadLanguages() {
        databaseHelper.open();
        Cursor c = databaseHelper.getLanguages();

        if (c != null && c.moveToFirst()) {
            do {
                String language_name = c.getString(c.getColumnIndex("language_name"));
                languageStore.language=language_name;
                setLocale(language_name);
            } while (c.moveToNext());
        }
        // A null cursor is skipped both when iterating and when closing, and the helper is closed
        // in either case.
        if (c != null) c.close();
        databaseHelper.close();

    }

    /**
     * Sets the JVM default locale and overwrites the base context's resource configuration. Only
     * resources read after this call, such as a layout inflated later, use the new language.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    public void changeLanguage(Context context, String current_language, AppCompatActivity activity) {
        // An empty code returns with nothing changed; any other string is passed to Locale as is.
        if (current_language.equalsIgnoreCase("")) return;

        setLocale(current_language);

        Fragment current_fragment=getCurrentFragment();
        // The simple class name, for example "FaqFragment", is both stored with the language and
        // sent as the extra that onCreate matches to restore the screen.
        String full_fragment_name=current_fragment.getClass().getSimpleName();

        databaseHelper.open();
        // Deleting first keeps a single language row, so loadLanguages on the next start applies
        // only this one.
        databaseHelper.deleteLanguages();
        databaseHelper.saveLanguage(current_language,full_fragment_name);
        databaseHelper.close();

        // A fresh HomeActivity runs onCreate again, which reloads the saved language before
        // inflating, so every view picks up the new locale; finishing this one removes the
        // old-language screen.
        Intent intent =new Intent(this, HomeActivity.class);

        intent.putExtra("current_fragment_name", full_fragment_name);

        startActivity(intent);
        activity.finish();
    }

}
