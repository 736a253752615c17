/*
 * Shows items 12 to 15 of the static TaskPage1Activity.taskList as four images, with a banner and
 * an interstitial whose unit ids come from the "Ad_Keys" preferences. onCreate loads the images
 * through Picasso, reads the keys, and creates each ad only when its key is non-empty.
 * onBackPressed reads the interstitialAd field that onCreate may set: a loaded interstitial is
 * shown, and its listener's d() finishes the page. clicknext opens TaskPageActivity from
 * AdsPackage and finishes this page.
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

import com.lorravia.AdsPackage.TaskPageActivity;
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

public class TaskPage4Activity extends AppCompatActivity {

    private Context context = this;
    private FrameLayout adLayoutAbove;
    public InterstitialAd interstitialAd;
    AdDisplayHelper adManager;
    SharedPreferences prefs;
    String bannerKey = "";
    String fullScreenKey = "";
    String videoKey = "";
    /**
     * Bound to the static list at construction, so a later reassignment of
     * TaskPage1Activity.taskList does not reach this field. A null list makes the get calls below
     * throw inside the try.
     */
    ArrayList<ImageItem> imageItems = TaskPage1Activity.taskList;

    ImageView imageOne;
    ImageView imageTwo;
    ImageView imageThree;
    ImageView imageFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_page4);

        adManager = new AdDisplayHelper();

        imageOne =  findViewById(R.id.img_1);
        imageTwo =  findViewById(R.id.img_2);
        imageThree =  findViewById(R.id.img_3);
        imageFour =  findViewById(R.id.img_4);

        // Items 12 to 15 fill the four views in order. With fourteen items, get(14) throws
        // IndexOutOfBoundsException, so images one and two are requested and three and four stay
        // empty. The catch only prints the error, and onCreate continues with the ads.
        try {
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(12).getImage()).into(imageOne);
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(13).getImage()).into(imageTwo);
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(14).getImage()).into(imageThree);
            Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + imageItems.get(15).getImage()).into(imageFour);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adLayoutAbove = (FrameLayout) findViewById(R.id.frame_ad_layoutabove);

        // Absent keys read as "", which counts as no ad in the checks below.
        prefs = getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
        bannerKey = prefs.getString("google_banner_key", "");
        fullScreenKey = prefs.getString("google_full_screen_key", "");
        videoKey = prefs.getString("google_video_key", "");

        // An empty key leaves interstitialAd null, which makes onBackPressed finish straight away.
        if (fullScreenKey != null && !fullScreenKey.equals("")) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(fullScreenKey);
            // This single load request is the only one the page makes, and the empty
            // onAdFailedToLoad below does not retry.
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
                    // The banner listener's c() below repeats this helper call.
                    adManager.showAd(TaskPage4Activity.this);
                }

                // onBackPressed skips finish() after show(), so this is where the page closes on that
                // path.
                public void d() {
                    finish();
                }

            });
        }

        // "".equals(bannerKey) gives false for null, so the later null test cannot throw.
        if (!"".equals(bannerKey) && bannerKey != null) {

            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerKey);
            adLayoutAbove.addView(adView);
            adView.loadAd(new AdRequest
                    .Builder().build());
            // Each override defers to super, and c() also calls adManager.showAd.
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
                    adManager.showAd(TaskPage4Activity.this);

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
     * Back either hands off to show() with no finish, when the interstitial exists and isLoaded() is true,
     * or closes the page right away.
     */
    @Override
    public void onBackPressed() {
        // The field is assigned only when a full-screen key is present, so null means there is no
        // interstitial to show.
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
     * The public single-View signature matches what Android's android:onClick layout attribute
     * calls. Finishing after startActivity keeps this page off the back stack behind
     * TaskPageActivity.
     */
    public void clicknext(View view) {

        Intent intent=new Intent(context, TaskPageActivity.class);
        startActivity(intent);
        finish();
    }
}
