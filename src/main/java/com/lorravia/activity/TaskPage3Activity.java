/*
 * Shows items 8 to 11 of the static TaskPage1Activity.taskList as four images and hosts a banner
 * and an interstitial whose unit ids are read from the "Ad_Keys" preferences. onCreate loads the
 * images with Picasso, reads the keys, and builds each ad only when its key is non-empty. The
 * interstitialAd field connects onCreate to onBackPressed: back shows a loaded interstitial, and
 * its listener's d() closes the page. clicknext moves on to TaskPage4Activity and finishes this
 * one.
 */
package com.lorravia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorravia.R;
import com.lorravia.constant.AdDisplayHelper;
import com.lorravia.constant.ApiConstants;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class TaskPage3Activity extends AppCompatActivity {

    private Context context = this;
    private FrameLayout adLayoutAbove;
    public InterstitialAd interstitialAd;
    AdDisplayHelper adManager;
    SharedPreferences prefs;
    String bannerKey = "";
    String fullScreenKey = "";
    String videoKey = "";
    /**
     * The reference is taken once, when the activity is constructed, so a later reassignment of
     * TaskPage1Activity.taskList is not seen. If that list is null, the get calls below throw
     * inside the try.
     */
    ArrayList<ImageItem> imageItems = TaskPage1Activity.taskList;

    ImageView imageOne;
    ImageView imageTwo;
    ImageView imageThree;
    ImageView imageFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_page3);

        adManager = new AdDisplayHelper();

        imageOne =  findViewById(R.id.img_1);
        imageTwo =  findViewById(R.id.img_2);
        imageThree =  findViewById(R.id.img_3);
        imageFour =  findViewById(R.id.img_4);

        // Items 8 to 11 go to the four views in order. A list of ten items fails at get(10) with
        // IndexOutOfBoundsException, so images one and two are requested and three and four are
        // left blank. The catch just prints the error, and the ad setup below still runs.
        try {
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(8).getImage()).into(imageOne);
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(9).getImage()).into(imageTwo);
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(10).getImage()).into(imageThree);
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(11).getImage()).into(imageFour);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adLayoutAbove = (FrameLayout) findViewById(R.id.frame_ad_layoutabove);

        // A missing key comes back as "", which the checks below read as no ad.
        prefs = getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
        bannerKey = prefs.getString("google_banner_key", "");
        fullScreenKey = prefs.getString("google_full_screen_key", "");
        videoKey = prefs.getString("google_video_key", "");

        // When this key is empty, interstitialAd is left null, and onBackPressed then finishes at
        // once.
        if (fullScreenKey != null && !fullScreenKey.equals("")) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(fullScreenKey);
            // This is the only load request on this page, and the empty onAdFailedToLoad below
            // makes no retry.
            interstitialAd.loadAd(new AdRequest.Builder().build());

            interstitialAd.setAdListener(new AdListener() {

                public void onAdFailedToLoad(int i) {

                }

                public void a() {

                }

                public void b() {

                }

                @Override
                public void c() {
                    // The banner listener's c() below makes the same call.
                    adManager.showAd(TaskPage3Activity.this);
                }

                // onBackPressed does not call finish() after show(), so this callback is what closes
                // the page on that path.
                public void d() {
                    finish();
                }

            });
        }

        // "".equals(bannerKey) returns false for null, so the null test coming second cannot
        // throw.
        if (!"".equals(bannerKey) && bannerKey != null) {

            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerKey);
            adLayoutAbove.addView(adView);
            adView.loadAd(new AdRequest
                    .Builder().build());
            // Each override only calls super, except c(), which also calls adManager.showAd.
            adView.setAdListener(new AdListener() {
                @Override
                public void d() {
                    super.d();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                }

                @Override
                public void c() {
                    super.c();
                    adManager.showAd(TaskPage3Activity.this);

                }

                @Override
                public void b() {
                    super.b();
                }

                @Override
                public void a() {
                    super.a();
                }
            });
        }
    }

    /**
     * When the interstitial exists and isLoaded() is true, only show() runs and closing is left to the
     * listener's d(). Otherwise the page finishes immediately.
     */
    @Override
    public void onBackPressed() {
        // The field is set only when the full-screen key is non-empty, so null means there is no
        // interstitial on this page.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The public View-argument signature is what Android's android:onClick layout attribute
     * requires. Calling finish after startActivity removes this page from the back stack, so back
     * from page four skips it.
     */
    public void clicknext(View view) {
        Intent intent=new Intent(context, TaskPage4Activity.class);
        startActivity(intent);
        finish();
    }
}
