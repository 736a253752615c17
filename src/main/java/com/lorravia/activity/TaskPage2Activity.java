/*
 * Shows items 4 to 7 of the static TaskPage1Activity.taskList as four images and hosts a banner
 * and an interstitial whose unit ids come from the "Ad_Keys" preferences. onCreate loads the
 * images with Picasso, reads the keys, and then builds each ad only when its key is non-empty. The
 * interstitialAd field links onCreate to onBackPressed: back shows the interstitial when it is
 * loaded, and its listener's d() then finishes the page. clicknext opens TaskPage3Activity and
 * finishes this one.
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

public class TaskPage2Activity extends AppCompatActivity {

    private Context context = this;
    private FrameLayout adLayoutAbove;
    public InterstitialAd interstitialAd;
    AdDisplayHelper adManager;
    SharedPreferences prefs;
    String bannerKey = "";
    String fullScreenKey = "";
    String videoKey = "";
    /**
     * Copied from the static field when the activity object is built, so a later reassignment of
     * TaskPage1Activity.taskList does not reach it. A null list makes the get calls below throw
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
        setContentView(R.layout.activity_task_page2);

        adManager = new AdDisplayHelper();

        imageOne =  findViewById(R.id.img_1);
        imageTwo =  findViewById(R.id.img_2);
        imageThree =  findViewById(R.id.img_3);
        imageFour =  findViewById(R.id.img_4);

        // Items 4 to 7 fill the views in order. With a list of six items, get(6) throws
        // IndexOutOfBoundsException, so images one and two are requested and three and four stay
        // empty. The catch only prints the error, and onCreate goes on to set up the ads.
        try {
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(4).getImage()).into(imageOne);
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(5).getImage()).into(imageTwo);
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(6).getImage()).into(imageThree);
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(7).getImage()).into(imageFour);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adLayoutAbove = (FrameLayout) findViewById(R.id.frame_ad_layoutabove);

        // Keys that are missing read as "", which the checks below treat as no ad.
        prefs = getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
        bannerKey = prefs.getString("google_banner_key", "");
        fullScreenKey = prefs.getString("google_full_screen_key", "");
        videoKey = prefs.getString("google_video_key", "");

        // interstitialAd stays null when this key is empty, and onBackPressed relies on that to
        // finish straight away.
        if (fullScreenKey != null && !fullScreenKey.equals("")) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(fullScreenKey);
            // This is the page's only load request, and the empty onAdFailedToLoad below does not
            // make another.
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
                    // The banner listener's c() below makes the same helper call.
                    adManager.showAd(TaskPage2Activity.this);
                }

                // In the show() branch onBackPressed does not finish, so this callback is where the
                // page closes after that path.
                public void d() {
                    finish();
                }

            });
        }

        // "".equals(bannerKey) is false for null, so testing null second still cannot throw.
        if (!"".equals(bannerKey) && bannerKey != null) {

            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerKey);
            adLayoutAbove.addView(adView);
            adView.loadAd(new AdRequest
                    .Builder().build());
            // Each override here calls super, and only c() adds the adManager.showAd call.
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
                    adManager.showAd(TaskPage2Activity.this);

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
     * If the interstitial exists and isLoaded() is true, only show() runs and finishing is left to the
     * listener. Otherwise the page closes at once.
     */
    @Override
    public void onBackPressed() {
        // The field is assigned only inside the full-screen key check in onCreate, so null here
        // means that key was empty.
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
     * It is public and takes a single View, the form Android's android:onClick layout attribute
     * needs. Calling finish after startActivity drops this page from the back stack, so pressing
     * back on page three does not return here.
     */
    public void clicknext(View view) {
        Intent intent=new Intent(context, TaskPage3Activity.class);
        startActivity(intent);
        finish();

    }
}
