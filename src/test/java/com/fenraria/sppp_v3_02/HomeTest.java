/*
 * Robolectric tests of HomeActivity against the shared test webservice: the dashboard counts and
 * its cards, the offline case, the navigation drawer and its items, what back does on each kind of
 * screen, and screens left before their answer arrives. Each test builds a new activity through
 * Apps. The state carried between tests is the webservice's request log, the static latch and the
 * failing set; the tests that change the latch or the set restore them in finally.
 */
package com.fenraria.sppp_v3_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void startWebservice() throws Exception {
        Apps.startWebservice();
    }

    @Test
    public void dashboardShowsTheCountsAndEachCardOpensItsScreen() throws Exception {
        HomeActivity home = Apps.home();
        TextView latest = home.findViewById(R.id.info_latest_active_bid);
        // The counts come from the dashboard answer, so the test waits until the first one is
        // filled.
        Apps.waitFor(() -> latest.getText().length() > 0);
        assertEquals("14", latest.getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.info_bid_closing_today)).getText().toString());
        assertEquals("6", ((TextView) home.findViewById(R.id.info_bid_closing_witnin_7_days)).getText().toString());
        assertEquals("9", ((TextView) home.findViewById(R.id.info_bid_closing_witnin_14_days)).getText().toString());

        // Cards and screens are paired by index; the last four cards all open BidListFragment2.
        int[] cards = {R.id.cv_about_us, R.id.cv_bid_search, R.id.cv_faq, R.id.cv_contact_us, R.id.cv_latest_active_bid,
                R.id.cv_bid_closing_today, R.id.cv_bid_closing_within_7_days, R.id.cv_bid_closing_within_14_days};
        Class<?>[] screens = {AboutUsFragment.class, SearchBidFragment.class, FaqFragment.class, ContactUsFragment.class,
                BidListFragment2.class, BidListFragment2.class, BidListFragment2.class, BidListFragment2.class};
        for (int i = 0; i < cards.length; i++) {
            // Each card is tapped from a fresh home screen, opened as the drawer's Home item does.
            Apps.open(home, R.id.nav_home).getView().findViewById(cards[i]).performClick();
            Fragment shown = Apps.shown(home);
            assertEquals(screens[i], shown.getClass());
            if (i >= 4) {
                // Cards 4 to 7 pass list types 1 to 4, so i - 3 gives the type: card 5, closing
                // today, gets 2.
                assertEquals(i - 3, shown.getArguments().getInt("bid_list_type"));
                // Waits for the list's first page, so its request is answered before the next card
                // is tapped.
                Apps.bids(home);
            }
        }
    }

    @Test
    public void offlineHomeShowsTheAlertAndSendsNoRequest() throws Exception {
        Apps.offline();
        // Counted first, since the webservice's log keeps requests from earlier tests.
        long before = Apps.requests("getDashboardSummaryData");
        HomeActivity home = Apps.home();
        assertNotNull(Apps.alert(Apps.OFFLINE));
        home.findViewById(R.id.cv_latest_active_bid).performClick();
        // Offline, the card leaves the home screen in place.
        assertTrue(Apps.shown(home) instanceof HomeFragment);
        assertEquals(before, Apps.requests("getDashboardSummaryData"));
    }

    @Test
    public void drawerOpensFromTheToolbarAndItsItemsOpenTheirScreens() throws Exception {
        HomeActivity home = Apps.home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView nav = home.findViewById(R.id.nav_view);
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        // Taps each ImageButton in the toolbar; one of them must open the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Eleven entries, Home first and FAQ last, each with an icon.
        assertEquals(11, nav.getCount());
        assertEquals(R.id.nav_home, nav.getItemIdAtPosition(0));
        assertEquals(R.id.nav_faq, nav.getItemIdAtPosition(10));
        for (int i = 0; i < nav.getMenu().size(); i++) {
            assertNotNull(nav.getMenu().getItem(i).getIcon());
        }

        // Choosing an item shows its screen and closes the drawer.
        nav.performItemClick(null, 10, R.id.nav_faq);
        assertTrue(Apps.shown(home) instanceof FaqFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        drawer.openDrawer(Gravity.START);
        // The web link starts a browser view of the site and keeps the current screen, yet it
        // still closes the drawer.
        nav.performItemClick(null, 3, R.id.nav_weblink);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://procurement.example", browser.getDataString());
        assertTrue(Apps.shown(home) instanceof FaqFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksOrGoesHome() throws Exception {
        HomeActivity home = Apps.home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        String exit = home.getString(R.string.exit_msg);
        String leaveList = home.getString(R.string.list_exit_msg);

        drawer.openDrawer(Gravity.START);
        // With the drawer open, back only closes it and asks nothing.
        home.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(Apps.alert(exit));

        home.onBackPressed();
        // No leaves the activity running.
        Apps.click(Apps.alert(exit), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());

        Apps.open(home, R.id.nav_about_us);
        // From a screen that is not a list, back goes home without asking.
        home.onBackPressed();
        assertTrue(Apps.shown(home) instanceof HomeFragment);

        Apps.open(home, R.id.nav_bid_closing_today);
        Apps.bids(home);
        home.onBackPressed();
        // A list opened from the drawer asks first, and Yes returns home.
        Apps.click(Apps.alert(leaveList), AlertDialog.BUTTON_POSITIVE);
        assertTrue(Apps.shown(home) instanceof HomeFragment);

        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new BidListFragment()).commit();
        Apps.bids(home);
        home.onBackPressed();
        // The search result list asks too, but Yes returns to the search form.
        Apps.click(Apps.alert(leaveList), AlertDialog.BUTTON_POSITIVE);
        assertTrue(Apps.shown(home) instanceof SearchBidFragment);

        Apps.open(home, R.id.nav_home);
        home.onBackPressed();
        // On home, Yes finishes the activity.
        Apps.click(Apps.alert(exit), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void screensLeftBeforeTheirAnswerComesCloseTheirDialog() throws Exception {
        try {
            // First the answers as the data gives them, then failures.
            for (int round = 0; round < 2; round++) {
                // A closed latch holds every answer, so each screen below starts its request and
                // progress dialog but gets no answer while it is shown.
                Apps.held = new CountDownLatch(1);
                HomeActivity home = Apps.home();
                for (int screen : new int[]{R.id.nav_faq, R.id.nav_privacy_policy, R.id.nav_contact_us, R.id.nav_bid, R.id.nav_latest_active_bid}) {
                    Apps.open(home, screen);
                }
                // The search result list and the about screen follow, so every waiting screen has
                // been left.
                home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new BidListFragment()).commit();
                Apps.open(home, R.id.nav_about_us);
                // Answers now reach screens already replaced, and each must still close its own
                // progress dialog.
                Apps.held.countDown();
                Apps.dialogsClosed();
                // The second round repeats this with every one of these actions answered as
                // failed.
                Apps.failing.addAll(List.of("getDashboardSummaryData", "getFaqList", "getPolicyList", "getContactUsDetails",
                        "getBidFinancialYear", "getBidList", "getBidSearchList"));
            }
        } finally {
            // Restores normal answers for later tests, also when an assert fails.
            Apps.answerNormally();
        }
    }
}
