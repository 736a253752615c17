/*
 * Runs the start screen: it fetches an HTML description, up to three images and a video id from
 * ApiConstants.aboutUrl and shows them in a WebView, three image views and a YouTube player, with
 * a banner and an interstitial ad whose unit ids come from the "Ad_Keys" preferences. onCreate
 * must run initViews before setupAds, because setupAds reads the keys, bannerContainer and
 * interstitialHelper that initViews sets. onResume reloads the interstitial and, when a network is
 * available, requests the content again. The start button and back both go through
 * showAdOrNavigate, and nextIntent and leaving tell the interstitial listener's d() what to do
 * once an ad is shown.
 */
package com.lorravia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorravia.R;
import com.lorravia.constant.AdDisplayHelper;
import com.lorravia.constant.ApiConstants;
import com.lorravia.constant.NetworkUtils;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends YouTubeBaseActivity implements View.OnClickListener, YouTubePlayer.OnInitializedListener {
          SharedPreferences adKeysPrefs;
          /**
           * Target shared by onClick, onBackPressed, showAdOrNavigate and the interstitial
           * listener's d(). Null means there is no screen to open, so the activity finishes
           * instead.
           */
          Intent nextIntent;
          /** Set by back, whose ad flow ends in finish(). */
          boolean leaving;
          Button startButton;
          /**
           * userId is read in initViews and is empty when "My" holds no user_id. An empty value
           * sends the start button to LoginPage.
           */
          String userId,image1Url, image2Url,image3Url;
          WebView aboutWebView;
          ImageView image1View,image2View,image3View;
          String videoId;
          private YouTubePlayerView youTubePlayerView;
          ProgressDialog progressDialog;
          FrameLayout bannerContainer;
          /**
           * These keys start empty and are replaced in initViews. An empty key means setupAds
           * builds no ad of that kind.
           */
          String bannerAdKey = "";
          String fullScreenAdKey = "";
          String videoAdKey = "";
          AdDisplayHelper interstitialHelper;
          /**
           * Stays null when no full screen key is stored, so every use checks it for null.
           */
          public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this.getApplication(), "YOUR_APP_ID");
        // This call must come before setupAds, which reads the keys, bannerContainer and
        // interstitialHelper that initViews sets.
        initViews();
        setupAds();
        // These views are first used in loadAboutData, which onResume calls after onCreate has
        // returned.
        aboutWebView = (WebView)findViewById(R.id.about_us);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        image1View = (ImageView) findViewById(R.id.img_1);
        image2View = (ImageView) findViewById(R.id.img_2);
        image3View = (ImageView) findViewById(R.id.img_3);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // This does nothing when setupAds created no interstitial.
        reloadInterstitial();

        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){

            loadAboutData();
        }
        else{
            Toast.makeText(getApplicationContext(),"Please connect to internet connection!",Toast.LENGTH_SHORT).show();
        }
    }
    private void loadAboutData() {


        // All views are made visible again before each request, so that a view hidden by an
        // earlier response does not stay hidden. The new response hides them again as its own data
        // requires.
        progressDialog.show();
        youTubePlayerView.setVisibility(View.VISIBLE);
        image3View.setVisibility(View.VISIBLE);
        image1View.setVisibility(View.VISIBLE);
        image2View.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.aboutUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        String code,message;
                        try {
                            // The reply must hold "code" and "message". Code "1" must also hold
                            // description, video and image1 to image3. If any of these keys is
                            // missing, the catch block runs.
                            JSONObject jsonObject = new JSONObject(s);
                            code = jsonObject.getString("code");
                            message = jsonObject.getString("message");
                            String content;
                            if (code.equals("1"))
                            {
                                 content = jsonObject.getString("description");
                                videoId = jsonObject.getString("video");

                                aboutWebView.loadData(content, "text/html","utf-8");
                                image1Url = jsonObject.getString("image1");
                                image2Url= jsonObject.getString("image2");
                                image3Url= jsonObject.getString("image3");
                                // An empty or null image name hides its view. Otherwise the image
                                // is loaded from IMAGE_BASE_URL followed by the name.
                                if(jsonObject.isNull("image2")||image2Url.equals(""))
                                {

                                    image2View.setVisibility(View.GONE);
                                }else{

                                    Picasso.with(MainActivity.this).load(ApiConstants.IMAGE_BASE_URL + image2Url).into(image2View);
                                }
                                if(jsonObject.isNull("image1")||image1Url.equals(""))
                                {

                                    image1View.setVisibility(View.GONE);
                                }else{

                                    Picasso.with(MainActivity.this).load(ApiConstants.IMAGE_BASE_URL + image1Url).into(image1View);
                                }

                                if(jsonObject.isNull("image3")||image3Url.equals(""))
                                {

                                    image3View.setVisibility(View.GONE);
                                }else{

                                    Picasso.with(MainActivity.this).load(ApiConstants.IMAGE_BASE_URL + image3Url).into(image3View);
                                }
                                // Only an empty video id hides the player. The player is still
                                // initialized below in either case.
                                if(videoId.equals("")){
                                    youTubePlayerView.setVisibility(View.GONE);
                                }

                                // The player reports back to this activity through
                                // onInitializationSuccess or onInitializationFailure. videoId is
                                // assigned above, before that callback can read it.
                                youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY",MainActivity.this);

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
               // This handles a Volley error of any kind, including a timeout after the retry.
               progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please connect to internet connection", Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", ApiConstants.API_TOKEN);
                return params;
            }
        };

        // Each onResume adds a new request to the app's one queue.
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        // The first try waits 50000 ms and one retry is allowed. Volley adds timeout times
        // multiplier, so the retry waits 50000 + 50000 = 100000 ms, which is about 150 s in all
        // before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // videoId is passed to player.a only for a new player. A restored player keeps its own
        // state.
        if (!wasRestored) {
            player.a(videoId);
        }
    }
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }
    private void setupAds() {
        if (bannerAdKey != null && !bannerAdKey.isEmpty()) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerAdKey);
            // bannerContainer comes from initViews. The banner is added only when a key exists, so
            // the container stays empty otherwise.
            bannerContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void d() {
                    super.d();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void c() {
                    super.c();
                    // The banner listener's c() hands this activity to interstitialHelper.showAd.
                    interstitialHelper.showAd(MainActivity.this);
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
        if (fullScreenAdKey != null && !fullScreenAdKey.isEmpty()) {
            // At most one interstitial is built per activity instance. Later loads come from
            // reloadInterstitial in onResume.
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(fullScreenAdKey);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void c() {

                        interstitialHelper.showAd(MainActivity.this);
                    }

                    @Override
                    public void d() {

                        // After back the activity finishes, and after start the stored target is
                        // started. An ad shown from a banner tap leaves the screen as it is.
                        if (nextIntent == null) {
                            if (leaving) {
                                finish();
                            }
                        } else {
                            startActivity(nextIntent);
                        }
                    }

                });
            }
        }
    }

    private void initViews() {
        interstitialHelper = new AdDisplayHelper();
        // Three ad keys are read from "Ad_Keys", each defaulting to "".
        adKeysPrefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerAdKey = adKeysPrefs.getString("google_banner_key", "");
        fullScreenAdKey = adKeysPrefs.getString("google_full_screen_key", "");
        videoAdKey = adKeysPrefs.getString("google_video_key", "");
        userId = getSharedPreferences("My", MODE_PRIVATE).getString("user_id", "");
        startButton = (Button) findViewById(R.id.start);
        bannerContainer = (FrameLayout) findViewById(R.id.banner_ad1);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Welcome");
        startButton.setOnClickListener(this);

    }
    @Override
    public void onBackPressed() {

        // Clearing the target makes d() and showAdOrNavigate finish the activity instead of
        // starting a start target left over from before.
        nextIntent = null;
        leaving = true;
        showAdOrNavigate();
    }

    /**
     * When interstitialAd.isLoaded() is true, interstitialAd.show() is called and navigation is left to the
     * listener's d(). Otherwise it navigates at once, and a null nextIntent finishes.
     */
    private void showAdOrNavigate() {
        // Both else branches navigate at once, because no ad is shown in them.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (nextIntent == null) {
                    finish();
                } else {
                    startActivity(nextIntent);
                }
            }
        } else {
            if (nextIntent == null) {
                finish();
            } else {
                startActivity(nextIntent);
            }
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.start:
                // With a stored user the HomePage target carries user_id and goes through the ad
                // path. finish() follows on both branches, so this screen leaves the back stack.
                if (userId.length()>0) {
                    nextIntent = new Intent(MainActivity.this,HomePage.class);
                    nextIntent.putExtra("user_id", userId);
                    showAdOrNavigate();
                    finish();
                } else {
                    // The login path opens LoginPage directly and never shows the interstitial.
                    nextIntent = new Intent(MainActivity.this,LoginPage.class);
                    startActivity(nextIntent);
                    finish();   
                }
                break;

        }
    }
    private void reloadInterstitial() {

        // This runs on every resume, so an ad that has been shown is replaced by a fresh load.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

}
