/*
 * Drives the bid list screens in Robolectric against the shared test webservice: paging to the end
 * of a list, the alert for an empty list, and a failed answer that leaves the list empty.
 */
package com.fenraria.sppp_v3_02;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidListTest {

    @BeforeClass
    public static void startWebservice() throws Exception {
        Apps.startWebservice();
    }

    @Test
    public void latestActiveBidsLoadPageByPageAndEachListStartsAtPageOne() throws Exception {
        HomeActivity home = Apps.home();
        Apps.open(home, R.id.nav_latest_active_bid);
        assertEquals(home.getString(R.string.menu_latest_active_bid), home.getTitle().toString());
        ListView rows = Apps.bids(home);
        // Ten rows, the page size, plus one extra row after them that asks for the next page.
        assertEquals(10 + 1, rows.getCount());
        Map<?, ?> first = (Map<?, ?>) rows.getItemAtPosition(0);
        assertEquals("Highway signage supply", first.get("bid_title"));
        assertEquals("Public Works Department", first.get("dept_name"));

        rows.getAdapter().getView(10, null, rows).performClick();
        // The second page brings four more rows, 14 in all, and the extra row moves to position
        // 14.
        Apps.waitFor(() -> rows.getCount() == 14 + 1);

        rows.getAdapter().getView(14, null, rows).performClick();
        String noMore = home.getString(R.string.no_more_data_not_avail_message);
        // A third request finds nothing: the alert shows, the count stays 15, and the extra row is
        // hidden rather than removed.
        Apps.waitFor(() -> Apps.alert(noMore) != null);
        assertEquals(15, rows.getCount());
        assertEquals(View.GONE, rows.getAdapter().getView(14, null, rows).getVisibility());

        Apps.open(home, R.id.nav_bid_closing_with_in_14_days);
        // Nine rows, fewer than a page, so no extra row: the new list began again at page one.
        assertEquals(9, Apps.bids(home).getCount());
    }

    @Test
    public void anEmptyListShowsTheNoDataAlert() throws Exception {
        HomeActivity home = Apps.home();
        // Built with no arguments and shown directly; the screen gets no rows and must show the
        // no-data alert.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new BidListFragment2()).commit();
        Apps.shown(home);
        String noData = home.getString(R.string.data_not_avail_message);
        Apps.waitFor(() -> Apps.alert(noData) != null);
    }

    @Test
    public void aFailedAnswerEmptiesTheListAndClosesTheDialog() throws Exception {
        try {
            Apps.failing.addAll(List.of("getBidList", "getBidSearchList"));
            HomeActivity home = Apps.home();
            // A closed latch holds the list's answer until answerAfterLayout opens it, so the
            // answer arrives after the screen is laid out.
            Apps.held = new CountDownLatch(1);
            Apps.open(home, R.id.nav_latest_active_bid);
            Apps.answerAfterLayout();
            Apps.held = new CountDownLatch(1);
            home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new BidListFragment()).commit();
            ListView rows = Apps.shown(home).getView().findViewById(R.id.bidlistview);
            Apps.answerAfterLayout();
            assertEquals(0, rows.getCount());
        } finally {
            // Restores normal answers even when an assert fails, since the failing set and the
            // latch are static and shared with other tests.
            Apps.answerNormally();
        }
    }
}
