/*
 * Checks the screen that explains the app. It covers the about text in a web view, a video label
 * and images loaded from the server, and the start button, which goes to HomePage for a stored
 * user and to LoginPage otherwise. A last test taps the banner and closes its ad to check that the
 * screen stays open.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.lorravia.AppTest;
import com.lorravia.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void showsAboutImagesAndVideoThenStartsHome() {
        // Stores user 5 as logged in, so the start button can pass that id on to HomePage.
        logIn("5");
        final MainActivity main = start(MainActivity.class);
        final WebView about = (WebView) main.findViewById(R.id.about_us);
        waitFor(() -> shadowOf(about).getLastLoadData() != null);
        assertTrue(shadowOf(about).getLastLoadData().data.contains("How it works"));
        assertEquals("Video: app_intro", ((TextView) main.findViewById(R.id.youtube_view)).getText().toString());
        // img_3 stays GONE while img_1 and img_2 receive images.
        assertEquals(View.GONE, main.findViewById(R.id.img_3).getVisibility());
        waitFor(() -> ((ImageView) main.findViewById(R.id.img_1)).getDrawable() != null
                && ((ImageView) main.findViewById(R.id.img_2)).getDrawable() != null);

        click(main, R.id.start);
        Intent home = nextScreen(main);
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        // The stored user id reaches HomePage as the user_id extra.
        assertEquals("5", home.getStringExtra("user_id"));
    }

    @Test
    public void startWithoutUserOpensLogin() {
        // There is no logIn call here, so no user is stored and start falls back to login.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.start);
        assertEquals(LoginPage.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void closingTheAdOfATappedBannerStaysOnTheScreen() throws Exception {
        storeAdKeys();
        MainActivity main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.banner_ad1)).getChildAt(0).performClick();
        AdActivity ad = follow(main);
        ad.onBackPressed();
        // Closing the ad of a banner tap must not finish the screen.
        assertFalse(main.isFinishing());
    }
}
