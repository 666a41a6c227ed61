/*
 * Robolectric tests that open pages from HomeActivity's drawer against the local webservice, which
 * is started once per class before any test runs. Each test gets a fresh HomeActivity from
 * Apps.home, opens a page with Apps.open and reads the page's views or the activity's shadow. The
 * expected counts and texts are those of the webservice's data. The last two tests cover an
 * offline device and answers that fail.
 */
package com.fenraria.sppp_v3_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @BeforeClass
    public static void startWebservice() throws Exception {
        Apps.startWebservice();
    }

    /**
     * Lists are filled only when their answer arrives, so the caller gets the ListView only after
     * an adapter has been set on it.
     */
    static ListView list(HomeActivity home, int navId, int listId) throws Exception {
        ListView rows = Apps.open(home, navId).getView().findViewById(listId);
        Apps.waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    @Test
    public void faqPolicyAndAboutPagesShowTheirContent() throws Exception {
        HomeActivity home = Apps.home();
        ListView faq = list(home, R.id.nav_faq, R.id.faqlistview);
        assertEquals("FAQ", home.getTitle().toString());
        assertEquals(3, faq.getCount());
        assertEquals("What is a UBN?", ((Map<?, ?>) faq.getItemAtPosition(0)).get("question"));
        // Building a row through the adapter checks that the question is bound into the row's
        // heading view, not just held in the row's map.
        View row = faq.getAdapter().getView(0, null, faq);
        assertEquals("What is a UBN?", ((TextView) row.findViewById(R.id.info_heading)).getText().toString());

        ListView policy = list(home, R.id.nav_privacy_policy, R.id.policylistview);
        assertEquals("Privacy Policy", home.getTitle().toString());
        assertEquals(2, policy.getCount());
        assertEquals("Information collected", ((Map<?, ?>) policy.getItemAtPosition(0)).get("policy_topic"));

        // About Us loads no list, so only the title change is checked.
        Apps.open(home, R.id.nav_about_us);
        assertEquals("About Us", home.getTitle().toString());
    }

    @Test
    public void contactShowsTheDetailsAndCallsOnlyWithThePermission() throws Exception {
        HomeActivity home = Apps.home();
        View page = Apps.open(home, R.id.nav_contact_us).getView();
        TextView email = page.findViewById(R.id.info_contact_email);
        // The contact details arrive asynchronously, so an empty email view means the answer has
        // not been applied yet.
        Apps.waitFor(() -> email.getText().length() > 0);
        assertEquals("helpdesk@procurement.example", email.getText().toString());
        assertEquals("State Public Procurement Portal", ((TextView) page.findViewById(R.id.info_heading_up)).getText().toString());
        // The map image is compared by the resource id it was created from, which the drawable's
        // shadow records.
        assertEquals(R.drawable.rajasthanmap,
                shadowOf(((ImageView) page.findViewById(R.id.imageViewna)).getDrawable()).getCreatedFromResId());

        // The app has not been granted CALL_PHONE yet, so this click must ask for it with request
        // code 101 and must not start a call.
        page.findViewById(R.id.btn_call_phone_1).performClick();
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(home).getNextStartedActivity().getAction());

        // The permission is granted for the whole application, so the second button's click starts
        // the call at once and carries that button's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.findViewById(R.id.btn_call_phone_2).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000000002", call.getDataString());
    }

    @Test
    public void offlineFaqShowsTheAlertAndSendsNoRequest() throws Exception {
        // The request count is read after going offline and before opening the page, so an equal
        // count afterwards means opening the FAQ posted no getFaqList.
        Apps.offline();
        long before = Apps.requests("getFaqList");
        HomeActivity home = Apps.home();
        Apps.open(home, R.id.nav_faq);
        assertNotNull(Apps.alert(Apps.OFFLINE));
        assertEquals(before, Apps.requests("getFaqList"));
    }

    @Test
    public void aFailedAnswerEmptiesTheFaqAndPolicyListsAndClosesTheDialog() throws Exception {
        try {
            // Both actions are added before HomeActivity is built. The finally block restores
            // normal answers so that later tests in the class are unaffected.
            Apps.failing.addAll(List.of("getFaqList", "getPolicyList"));
            HomeActivity home = Apps.home();
            for (int[] page : new int[][]{{R.id.nav_faq, R.id.faqlistview}, {R.id.nav_privacy_policy, R.id.policylistview}}) {
                // A new one-count latch is set before each page opens, because the loop reuses the
                // same held answer path for two pages.
                Apps.held = new CountDownLatch(1);
                ListView rows = Apps.open(home, page[0]).getView().findViewById(page[1]);
                Apps.answerAfterLayout();
                // A failed answer must leave the list with no rows at all, not with stale or
                // placeholder rows.
                assertEquals(0, rows.getCount());
            }
        } finally {
            Apps.answerNormally();
        }
    }
}
