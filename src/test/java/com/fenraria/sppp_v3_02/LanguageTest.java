/*
 * Checks that switching language from the options menu restarts HomeActivity on the same screen in
 * that language and that later requests carry it. It also checks that a cold start through the
 * splash screen reads the language back.
 */
package com.fenraria.sppp_v3_02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.fenraria.sppp_v3_02.util.AlertHelper;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @BeforeClass
    public static void startWebservice() throws Exception {
        Apps.startWebservice();
    }

    /**
     * The menu item finishes this activity and starts a new one; the test builds that new one from
     * the started intent.
     */
    static HomeActivity switchTo(HomeActivity home, int item) {
        shadowOf(home).clickMenuItem(item);
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertTrue(home.isFinishing());
        return Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
    }

    @Test
    public void hindiReopensTheSameScreenInHindiAndStaysAfterAColdStart() throws Exception {
        HomeActivity home = Apps.home();
        Apps.open(home, R.id.nav_faq);
        HomeActivity hindi = switchTo(home, R.id.lng_hindi);
        assertTrue(Apps.shown(hindi) instanceof FaqFragment);
        assertEquals("सामान्य प्रश्न", hindi.getTitle().toString());
        // The FAQ request of the new activity must send language hi.
        Apps.waitFor(() -> Apps.webservice.requests.stream()
                .anyMatch(form -> "getFaqList".equals(form.get("f_action")) && "hi".equals(form.get("language"))));
        ImageView map = Apps.open(hindi, R.id.nav_contact_us).getView().findViewById(R.id.imageViewna);
        // The contact screen uses its Hindi map image.
        assertEquals(R.drawable.rajasthanmap_hi, shadowOf(map.getDrawable()).getCreatedFromResId());

        // Resetting the static value makes the splash screen's load from the database the only
        // source of hi.
        AlertHelper.language = "en";
        SplashScreen splash = Apps.splash();
        assertEquals("hi", AlertHelper.language);
        assertEquals("राज्य लोक उपापन पोर्टल", splash.getString(R.string.splash_title_1));

        // Switching back to English keeps the last screen, now contact us.
        HomeActivity english = switchTo(hindi, R.id.lng_english);
        assertTrue(Apps.shown(english) instanceof ContactUsFragment);
        assertEquals("Contact Us", english.getTitle().toString());
        assertEquals("en", AlertHelper.language);
    }
}
