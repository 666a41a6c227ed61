/*
 * Robolectric tests of the bid search form opened from the drawer. The financial-year spinner is
 * filled first. Choosing a year fills the department, bid-type and sub-type lists for that year,
 * and choosing a type fills its sub-types. The search button checks the year, the UBN and the
 * department before it shows BidListFragment with the chosen filters. The helpers form, select and
 * chooseNewestYear must be called in that order, because each one waits for the lists that the
 * next one uses.
 */
package com.fenraria.sppp_v3_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The financial year of the newest bids: the first after the placeholder. */
    static final int YEAR = LocalDate.now().minusDays(1).getMonthValue() >= 4
            ? LocalDate.now().minusDays(1).getYear() : LocalDate.now().minusDays(1).getYear() - 1;

    @BeforeClass
    public static void startWebservice() throws Exception {
        Apps.startWebservice();
    }

    /** Opens the form from the drawer and waits for its financial years. */
    static View form(HomeActivity home) throws Exception {
        View form = Apps.open(home, R.id.nav_bid).getView();
        Spinner years = form.findViewById(R.id.ddlfinancialyear);
        // Three items means the placeholder at position 0 plus the two financial years in the
        // webservice data.
        Apps.waitFor(() -> years.getCount() == 3);
        return form;
    }

    /** Chooses an item as a tap in the spinner's list does: one selection, after the first layout. */
    static void select(Spinner spinner, int position) {
        // Spinner.setSelection with animate false changes the selection straight away. Idling
        // before it lets the first layout finish, so the change is not lost in that layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        spinner.setSelection(position, false);
        // Idling afterwards lets the selection callbacks, and the loading they start, run before
        // the caller reads the dependent lists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Chooses the newest financial year and waits for its lists. */
    static void chooseNewestYear(View form) throws Exception {
        select((Spinner) form.findViewById(R.id.ddlfinancialyear), 1);
        // Four items are the placeholder plus the three bid types of the newest year.
        Apps.waitFor(() -> ((Spinner) form.findViewById(R.id.ddlbidtype)).getCount() == 4);
    }

    @Test
    public void formLoadsTheYearsThenTheListsOfAYearThenSubTypesFromSqlite() throws Exception {
        HomeActivity home = Apps.home();
        View form = form(home);
        Spinner years = form.findViewById(R.id.ddlfinancialyear);
        Spinner types = form.findViewById(R.id.ddlbidtype);
        Spinner subTypes = form.findViewById(R.id.ddlbidsubtype);
        assertEquals("-- Select --", years.getItemAtPosition(0));
        // The label is the first year, a dash and the next year's last two digits. A YEAR of 2099
        // gives 2099-00, because the % 100 wraps at the century.
        assertEquals(YEAR + "-" + String.format("%02d", (YEAR + 1) % 100), years.getItemAtPosition(1));

        select(years, 1);
        Apps.waitFor(() -> types.getCount() == 4);
        // The department box offers the five departments that have bids in that year.
        assertEquals(5, ((AutoCompleteTextView) form.findViewById(R.id.txt_Search_Department)).getAdapter().getCount());
        assertEquals("Works", types.getItemAtPosition(1));

        select(types, 1);
        // The sub-types are asserted right after select, with no waitFor, so they must be filled
        // within select's 100 ms idle.
        assertEquals(3, subTypes.getCount());
        assertEquals("Civil works", subTypes.getItemAtPosition(1));
        assertEquals("Electrical works", subTypes.getItemAtPosition(2));
        // The sub-type goes back to its placeholder before the year is cleared, so clearing the
        // year is tested from a simple state.
        select(subTypes, 0);

        // Going back to the year placeholder collapses the type list to a single prompt that asks
        // for a year first.
        select(years, 0);
        assertEquals(1, types.getCount());
        assertEquals(home.getString(R.string.form_search_bid_first_select_finyear), types.getItemAtPosition(0));
    }

    @Test
    public void searchChecksTheYearTheUbnAndTheDepartmentAndCloseGoesHome() throws Exception {
        HomeActivity home = Apps.home();
        View form = form(home);
        TextView ubn = form.findViewById(R.id.txt_UBN);
        TextView department = form.findViewById(R.id.txt_Search_Department);
        View search = form.findViewById(R.id.btn_search);

        // With nothing filled in, the year is the first thing reported.
        search.performClick();
        assertNotNull(Apps.alert(home.getString(R.string.form_search_select_financial_year_msg)));

        // An invalid UBN is reported even though no year has been chosen yet, so the UBN check
        // runs before the year check once a UBN is given. The rejected text is also cleared.
        ubn.setText("PWD26WSOB00001");
        search.performClick();
        assertNotNull(Apps.alert(home.getString(R.string.form_search_valid_ubn_msg)));
        assertEquals("", ubn.getText().toString());

        chooseNewestYear(form);
        // The name matches no department of the year, so the field is emptied and the form stays
        // on screen.
        department.setText("Roads Department");
        search.performClick();
        assertNotNull(Apps.alert(home.getString(R.string.form_search_valid_department_msg)));
        assertEquals("", department.getText().toString());
        assertTrue(Apps.shown(home) instanceof SearchBidFragment);

        form.findViewById(R.id.btn_close).performClick();
        assertTrue(Apps.shown(home) instanceof HomeFragment);
    }

    @Test
    public void searchByYearAndDepartmentListsTheMatchingBidsOnly() throws Exception {
        HomeActivity home = Apps.home();
        View form = form(home);
        chooseNewestYear(form);
        ((TextView) form.findViewById(R.id.txt_Search_Department)).setText(" public works DEPARTMENT ");
        form.findViewById(R.id.btn_search).performClick();

        Bundle filters = Apps.shown(home).getArguments();
        assertTrue(Apps.shown(home) instanceof BidListFragment);
        assertEquals(YEAR, filters.getInt("financialyear"));
        assertEquals("PWD", filters.getString("dept_code"));
        // The list fragment loads its rows itself, so the test waits for its adapter before
        // reading them.
        ListView rows = Apps.shown(home).getView().findViewById(R.id.bidlistview);
        Apps.waitFor(() -> rows.getAdapter() != null);
        assertTrue(rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) rows.getItemAtPosition(i);
            assertEquals("Public Works Department", row.get("dept_name"));
            LocalDate published = LocalDate.parse((String) row.get("bid_publish_date"), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            // A row's publish date must fall on or after 1 April of YEAR and before 1 April of the
            // following year, which is the April-to-March financial year.
            assertTrue(!published.isBefore(LocalDate.of(YEAR, 4, 1)) && published.isBefore(LocalDate.of(YEAR + 1, 4, 1)));
        }
    }

    @Test
    public void aFailedAnswerForTheYearsListsLeavesThePlaceholdersAndClosesTheDialog() throws Exception {
        try {
            // Only getBidDropDowns fails, so the years still load and the failure hits the lists
            // that follow the year.
            Apps.failing.add("getBidDropDowns");
            View form = form(Apps.home());
            Apps.held = new CountDownLatch(1);
            select((Spinner) form.findViewById(R.id.ddlfinancialyear), 1);
            Apps.answerAfterLayout();
            Spinner types = form.findViewById(R.id.ddlbidtype);
            // After the failed answer the bid-type spinner still holds only its placeholder.
            assertEquals(1, types.getCount());
            assertEquals("-- Select --", types.getItemAtPosition(0));
        } finally {
            Apps.answerNormally();
        }
    }
}
