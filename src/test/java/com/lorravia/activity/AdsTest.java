/*
 * Checks the ad behaviour of screens that show banners and a full-screen ad on Back. storeAdKeys
 * puts ad keys in place before each test. Each banner is found as the first child of its frame. A
 * banner tap or a Back press leads to AdActivity, and closing that ad decides whether the screen
 * finishes. One test destroys a first instance of each screen before starting a second one, to
 * check that the ad on Back still closes the second visit.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdActivity;
import com.lorravia.AppTest;
import com.lorravia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The ads of a screen, with the keys that HomePage stores. */
public class AdsTest extends AppTest {
    /**
     * Runs before every test, so each screen finds its ad keys already stored when it is created
     * and can build its banners.
     */
    @Before
    public void storeKeys() {
        storeAdKeys();
    }

    /**
     * The banner is child 0 of its frame. A frame with no child gives null here, and the caller's
     * getVisibility then throws a NullPointerException.
     */
    private static View banner(android.app.Activity screen, int frame) {
        return ((ViewGroup) screen.findViewById(frame)).getChildAt(0);
    }

    @Test
    public void backShowsTheLoadedAdAndLeavesWhenItCloses() throws Exception {
        MyTeamActivity team = start(MyTeamActivity.class);
        assertEquals(View.VISIBLE, banner(team, R.id.frame_ad_layouttop).getVisibility());
        assertEquals(View.VISIBLE, banner(team, R.id.frame_ad_layout).getVisibility());
        team.onBackPressed();
        // Back does not finish the screen at once. The screen first shows its loaded ad, and only
        // closing that ad ends it, as the last assert checks.
        assertFalse(team.isFinishing());
        AdActivity ad = follow(team);
        ad.onBackPressed();
        assertTrue(team.isFinishing());
    }

    @Test
    public void tappingABannerShowsTheScreensAdOnce() throws Exception {
        NotificationActivity news = start(NotificationActivity.class);
        banner(news, R.id.frame_ad_layout).performClick();
        AdActivity ad = follow(news);
        clickText(ad, "Ad");
        // A tap inside the ad must not start yet another screen, so one banner tap leads to one ad
        // only.
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void adOnBackClosesTheScreenOfASecondVisit() throws Exception {
        for (Class<? extends android.app.Activity> type : Arrays.asList(NotificationActivity.class, Referral_Wallet_Activity.class)) {
            // A full create-to-destroy cycle of a first instance, so the instance started next is
            // a second visit of the same screen type.
            Robolectric.buildActivity(type).setup().pause().stop().destroy();
            android.app.Activity second = start(type);
            second.onBackPressed();
            AdActivity ad = follow(second);
            ad.onBackPressed();
            // The class name is the assertion message, so a failure names which of the two screens
            // kept running.
            assertTrue(type.getName(), second.isFinishing());
        }
    }
}
