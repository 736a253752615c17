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

/** The ads of a screen, with the keys that HomePage stores. */
public class AdsTest extends AppTest {
    @Before
    public void storeKeys() {
        app.getSharedPreferences("Ad_Keys", 0).edit().putString("google_banner_key", "banner")
                .putString("google_full_screen_key", "full").putString("google_video_key", "video").commit();
    }

    private static View banner(android.app.Activity screen, int frame) {
        return ((ViewGroup) screen.findViewById(frame)).getChildAt(0);
    }

    @Test
    public void backShowsTheLoadedAdAndLeavesWhenItCloses() throws Exception {
        MyTeamActivity team = start(MyTeamActivity.class);
        assertEquals(View.VISIBLE, banner(team, R.id.frame_ad_layouttop).getVisibility());
        assertEquals(View.VISIBLE, banner(team, R.id.frame_ad_layout).getVisibility());
        team.onBackPressed();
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
        assertNull(shadowOf(ad).getNextStartedActivity());
    }
}
