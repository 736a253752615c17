/*
 * Drives HomePage after a sign-up. It checks the live text in the web view, the ad keys the screen
 * stores, the wallet labels, the tiles that open other screens, the share chooser and what happens
 * to an unknown user. It also checks that pausing and resuming the screen refills its text without
 * adding banners or Volley threads. Another test checks that closing the ad of a tapped banner
 * keeps the user on the home screen. Several tests wait on server answers with waitFor before
 * asserting, since the screen fills its views from those replies.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.ads.AdActivity;
import com.lorravia.AdsPackage.TaskPageActivity;
import com.lorravia.AppTest;
import com.lorravia.R;
import com.lorravia.constant.TaskKeyStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomePageTest extends AppTest {
    /**
     * Reads a label's current text as a String. It throws ClassCastException if the id does not
     * belong to a TextView.
     */
    private static String text(HomePage home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLiveTextWalletAndAds() throws Exception {
        // An empty referral code signs up a user whom nobody referred, so the wallet starts at 0.0
        // Rs.
        signUp("");
        HomePage home = openHome();
        assertTrue(shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Complete the five levels"));
        SharedPreferences keys = app.getSharedPreferences("Ad_Keys", 0);
        // The keys the server sends are saved under Ad_Keys. The empty default makes a missing key
        // fail the equality check.
        assertEquals("stand-in-banner", keys.getString("google_banner_key", ""));
        assertEquals("stand-in-interstitial", keys.getString("google_full_screen_key", ""));
        // timer_time defaults to 0 here, so 30 can only come from the stored answer.
        assertEquals(30, keys.getInt("timer_time", 0));
        View banner = ((ViewGroup) home.findViewById(R.id.frame_ad_layoutabove)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Your Referral Wallet : 0.0 Rs", text(home, R.id.txt_referral_wallet));
        assertEquals("Share & Earn 2.0 Rs", text(home, R.id.txt_share_and_earn));
        // With nothing in the wallet the redeem button stays GONE. referralCreditShowsRedeemButton
        // checks the opposite case.
        assertEquals(View.GONE, home.findViewById(R.id.btn_redeem_refer_amount).getVisibility());
        assertFalse(TaskKeyStore.getTaskKey(app).isEmpty());
    }

    @Test
    public void referralCreditShowsRedeemButton() throws Exception {
        // first is the value returned by the first sign-up, used below to log that user back in.
        String first = signUp("");
        String code = openHome().referralCode;
        // A second user signs up with the first user's code. This credits 2.0 Rs to the first
        // user, the amount the share label promises.
        signUp(code);
        logIn(first);
        HomePage home = openHome();
        assertEquals("Your Referral Wallet : 2.0 Rs", text(home, R.id.txt_referral_wallet));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_redeem_refer_amount).getVisibility());
    }

    @Test
    public void unknownUserIsSentToLogin() {
        // An id the server has no account for, so its answers report an unknown user.
        logIn("404404");
        // Stored beforehand, so the last assert can show that the ad keys answer removes stored
        // keys rather than merely not writing new ones.
        app.getSharedPreferences("Ad_Keys", 0).edit().putString("google_banner_key", "old").commit();
        HomePage home = start(HomePage.class);
        assertEquals(LoginPage.class.getName(), nextScreen(home).getComponent().getClassName());
        // Both answers start LoginPage, either one first; only the ad keys answer blanks user_id.
        waitFor(() -> app.getSharedPreferences("My", 0).getString("user_id", null).isEmpty());
        // This is checked only once user_id is blank, which the comment above ties to the ad keys
        // answer having been handled.
        assertFalse(app.getSharedPreferences("Ad_Keys", 0).contains("google_banner_key"));
    }

    @Test
    public void tilesOpenTheirScreensAndBackLeaves() throws Exception {
        signUp("");
        HomePage home = openHome();
        // tiles[i] must open screens[i]. The two arrays are paired by index and must keep the same
        // length.
        int[] tiles = {R.id.btn_redeem_refer_amount, R.id.notifications, R.id.startEarning, R.id.shopping, R.id.offerwall,
                R.id.help, R.id.rlt_referral_wallet, R.id.lnr_query, R.id.crd_funny_videos, R.id.crd_funny_photos};
        Class<?>[] screens = {Referral_Wallet_Activity.class, NotificationActivity.class, TaskPage1Activity.class,
                ShoppingActivity.class, OfferWall.class, MainActivity.class, MyTeamActivity.class, QueriesActivity.class,
                VideoActivity.class, UploadOfferActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            // The started intent is read after each click, so each tile's target is checked on its
            // own before the next click.
            assertEquals(screens[i].getName(), nextScreen(home).getComponent().getClassName());
        }
        // Share goes through a chooser. The real share intent sits in its EXTRA_INTENT and must
        // carry the user's referral code.
        click(home, R.id.share);
        Intent chooser = nextScreen(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.referralCode));

        // Back on the home screen finishes it at once, with no ad in between.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Counts the live Volley NetworkDispatcher threads in the process. It serves as a
     * before-and-after measure of request queues started.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void returningHomeKeepsOneBannerEachAndStartsNoThreads() throws Exception {
        signUp("");
        // Uses a controller rather than start, so the same instance can be paused and resumed
        // below.
        ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class).setup();
        final TextView share = (TextView) controller.get().findViewById(R.id.txt_share_and_earn);
        final WebView live = (WebView) controller.get().findViewById(R.id.webview);
        // A filled share label means the first server answer has arrived. Threads are counted only
        // after that point.
        waitFor(() -> share.length() > 0);
        long threads = volleyThreads();
        for (int i = 0; i < 2; i++) {
            // Both views are blanked before each resume, so the wait below can only pass once the
            // resume fills them again.
            share.setText("");
            live.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            controller.pause().resume();
            waitFor(() -> share.length() > 0 && shadowOf(live).getLastLoadDataWithBaseURL().data.length() > 0);
        }
        // Two rounds of resume must leave one banner per frame, so resuming never stacks a second
        // banner.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.frame_ad_layoutabove)).getChildCount());
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.frame_ad_layout)).getChildCount());
        // The thread count is the same as after the first answer, so resuming starts no new
        // network dispatchers.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void closingTheAdOfATappedBannerStaysHome() throws Exception {
        signUp("");
        ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class).setup();
        final HomePage home = controller.get();
        // The banner tap below can only lead to an ad once the interstitial has loaded.
        waitFor(() -> home.interstitialAd != null);
        // Opening notifications, then pausing and resuming, sends the screen away and back before
        // the banner tap.
        click(home, R.id.notifications);
        nextScreen(home);
        controller.pause().resume();
        ((ViewGroup) home.findViewById(R.id.frame_ad_layout)).getChildAt(0).performClick();
        AdActivity ad = follow(home);
        ad.onBackPressed();
        // Closing the ad of a banner tap leaves home open and starts no further screen. The ad
        // shown on Back behaves differently.
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
