/*
 * Runs the home screen. On create and on each resume it posts to the ad-keys endpoint, and on each
 * resume also to the referral endpoint, both through the shared Volley queue. It updates the page
 * from their JSON replies. A code "1" ad-keys reply saves the banner, full-screen and video keys
 * and the timer to the "Ad_Keys" preferences and then builds the ads, while a code "102" reply
 * from either endpoint clears "Ad_Keys" and opens LoginPage. Taps on the tiles set nextIntent and
 * goToNext opens it, and the interstitial's listener reads the same field.
 */
package com.lorravia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.lorravia.constant.TaskKeyStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends AppCompatActivity implements View.OnClickListener {


    /**
     * This is the screen to open next, and null makes goToNext leave this page. onClick sets it,
     * onBackPressed and onResume clear it, and both goToNext and the interstitial listener read it.
     */
    Intent nextIntent;
    TextView referralWalletText, shareEarnText;
    LinearLayout shoppingLayout, funnyPhotosLayout, funnyVideosLayout, helpLayout, queryLayout, notificationsLayout, shareLayout, startEarningLayout, referralWalletLayout;
    FrameLayout adLayout, adLayoutAbove;
    Button redeemButton;
    /**
     * These are filled from network replies and device queries. referralCode stays null until a
     * referral reply arrives, and the share text embeds it as it is, so an early tap sends the
     * word "null".
     */
    String imei1, imei2, referralCode, referralAmount, referralWallet, userId;
    SharedPreferences myPrefs, adKeysPrefs;
    ProgressDialog progressDialog;
    public InterstitialAd interstitialAd;
    /**
     * The three keys start empty, so setupAds builds no ad until a code "1" reply fills them. A
     * reply with any other code except "102" sets them back to empty.
     */
    String bannerKey = "";
    String fullScreenKey = "";
    String videoKey = "";
    /**
     * Only a code "1" reply writes it, parsing the reply's max_time string.
     */
    int timerTime;

    SharedPreferences.Editor adKeysEditor;
    LayoutInflater inflater;
    View toastView;
    TextView toastText;
    AdDisplayHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_new);
        // initViews must run before loadAdKeys, because the reply handler dismisses progressDialog
        // and setupAds adds views to adLayout, and initViews creates or finds both.
        initViews();
        loadAdKeys();
    }



    /**
     * Creates the dialog, reads the stored user id and finds the views. It registers this activity
     * as the click listener of every tile, so onClick dispatches on the view id.
     */
    private void initViews() {
        adHelper = new AdDisplayHelper();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Please wait");

        myPrefs = getSharedPreferences("My", MODE_PRIVATE);
        // loadAdKeys sends this copy, which is read once at creation. loadReferralInfo reads the
        // preference again each time it builds its parameters.
        userId = myPrefs.getString("user_id", "");


        adLayoutAbove = (FrameLayout) findViewById(R.id.frame_ad_layoutabove);
        adLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
        shoppingLayout = (LinearLayout) findViewById(R.id.shopping);
        helpLayout = (LinearLayout) findViewById(R.id.help);
        referralWalletText = (TextView) findViewById(R.id.txt_referral_wallet);
        referralWalletLayout = (LinearLayout) findViewById(R.id.rlt_referral_wallet);
        startEarningLayout = (LinearLayout) findViewById(R.id.startEarning);
        queryLayout = (LinearLayout) findViewById(R.id.lnr_query);
        funnyPhotosLayout = (LinearLayout) findViewById(R.id.crd_funny_photos);
        funnyVideosLayout = (LinearLayout) findViewById(R.id.crd_funny_videos);
        redeemButton = (Button) findViewById(R.id.btn_redeem_refer_amount);
        notificationsLayout = (LinearLayout) findViewById(R.id.notifications);
        shareLayout = (LinearLayout) findViewById(R.id.share);
        inflater = getLayoutInflater();
        toastView = inflater.inflate(R.layout.toast_layout_root, (ViewGroup) findViewById(R.id.toast_layout_root));
        toastText = (TextView) toastView.findViewById(R.id.text);

        notificationsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        queryLayout.setOnClickListener(this);
        startEarningLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        funnyVideosLayout.setOnClickListener(this);
        funnyPhotosLayout.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        referralWalletLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing it here stops the interstitial listener's d() from reopening a screen that was
        // opened before the user returned to this page.
        nextIntent = null;
        // onResume also runs right after onCreate, so a fresh start posts this request twice.
        // setupAds copes with this: the second reply finds the interstitial already built and
        // adLayout already holding a banner.
        loadAdKeys();
        loadReferralInfo();
        // interstitialAd stays null until setupAds runs from a code "1" reply, so this does
        // nothing on the first resume. setupAds only creates the ad, so the ad's first loadAd
        // comes on a later resume.
        requestInterstitial();
    }

    /**
     * Posts user_id with the Token header. The reply's live_text goes into the marquee before code
     * is checked. Code "1" stores the keys and builds the ads, "102" logs the user out, and any
     * other code stores empty keys.
     */
    private void loadAdKeys() {
        StringRequest request = new StringRequest(Request.Method.POST, ApiConstants.AD_KEYS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("live_text");

                    WebView webView = (WebView)findViewById(R.id.webview);
                    webView.getSettings().setJavaScriptEnabled(true);

                    // htmlEncode escapes the server text, so markup in it shows as plain
                    // characters. For example, "<b>Hi</b>" appears with its tags rather than in
                    // bold.
                    String customHtml = "<html><body><MARQUEE>" + TextUtils.htmlEncode(msg) + "</MARQUEE></body></html>";
                    webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
                    if (code.equals("1")) {
                        progressDialog.dismiss();
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // Only the first list entry is read. An empty list throws JSONException,
                        // and the catch below then only dismisses the dialog, leaving the fields
                        // and stored keys unchanged.
                        JSONObject obj1 = jsonArray.getJSONObject(0);

                        bannerKey = obj1.getString("google_key");
                        fullScreenKey = obj1.getString("google_native_key");
                        videoKey = obj1.getString("googlevideo_key");
                        // max_time arrives as a string and is parsed here, so "30" becomes 30.
                        timerTime = Integer.parseInt(obj1.getString("max_time"));

                        adKeysPrefs = getApplicationContext().getSharedPreferences("Ad_Keys", MODE_PRIVATE);
                        adKeysEditor = adKeysPrefs.edit();
                        adKeysEditor.putString("google_banner_key", bannerKey);
                        adKeysEditor.putString("google_full_screen_key", fullScreenKey);
                        adKeysEditor.putString("google_video_key", videoKey);
                        adKeysEditor.putInt("timer_time", timerTime);
                        // commit writes synchronously, so the keys are stored before setupAds
                        // runs.
                        adKeysEditor.commit();

                        setupAds();
                    } else if (code.equals("102")) {
                        progressDialog.dismiss();
                        // Only user_id is blanked; any other entries in "My" stay.
                        SharedPreferences.Editor editor = getSharedPreferences("My", MODE_PRIVATE).edit();
                        editor.putString("user_id", "");
                        editor.commit();

                        adKeysPrefs = getApplicationContext().getSharedPreferences("Ad_Keys", MODE_PRIVATE);
                        adKeysEditor = adKeysPrefs.edit();
                        // clear removes every ad entry, timer_time included.
                        adKeysEditor.clear();
                        adKeysEditor.commit();


                        Intent i = new Intent(HomePage.this, LoginPage.class);
                        startActivity(i);
                        // finishAffinity closes this activity and those below it in the task, so
                        // pressing back on LoginPage cannot return here.
                        finishAffinity();


                    } else {
                        // Empty strings replace the three stored keys. timer_time keeps its
                        // earlier stored value, because this branch does not write it.
                        bannerKey = "";
                        fullScreenKey = "";
                        videoKey = "";
                        adKeysPrefs = getApplicationContext().getSharedPreferences("Ad_Keys", MODE_PRIVATE);
                        adKeysEditor = adKeysPrefs.edit();
                        adKeysEditor.putString("google_banner_key", bannerKey);
                        adKeysEditor.putString("google_full_screen_key", fullScreenKey);
                        adKeysEditor.putString("google_video_key", videoKey);
                        adKeysEditor.commit();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the marquee, the key fields and the stored keys keep their
                // earlier state.
                progressDialog.dismiss();
                System.out.print(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = new HashMap<>();
                headers.put("Token", ApiConstants.API_TOKEN);
                return headers;
            }
        };

        NetworkUtils.getRequestQueue(this).add(request);
    }

    /**
     * Posts device and app details. The reply fills the wallet and share texts, saves the task key
     * through TaskKeyStore and shows or hides the redeem button. Every field is read before code
     * is checked, so a reply missing any of them throws JSONException and the code "102" branch is
     * not reached.
     */
    private void loadReferralInfo() {
        shareEarnText = (TextView) findViewById(R.id.txt_share_and_earn);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.REFERRAL_INFO_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            String code = jsonRootObject.getString("code");
                            String message = jsonRootObject.getString("message");
                            referralCode = jsonRootObject.getString("referral_code");
                            referralAmount = jsonRootObject.getString("referral_amount");
                            referralWallet = jsonRootObject.getString("referral_wallet");
                            referralWalletText.setText("Your Referral Wallet : " + referralWallet + " Rs");
                            String taskKey = jsonRootObject.getString("task_key");
                            TaskKeyStore.saveTaskKey(HomePage.this, taskKey);
                            // Examples: a wallet of "12.50" shows the button, and "0" hides it.
                            // The literal text "null" leaves the button as it was, although the
                            // wallet text above already reads "null Rs".
                            if (!referralWallet.equals("null")) {
                                if (Float.parseFloat(referralWallet) > 0) {
                                    redeemButton.setVisibility(View.VISIBLE);
                                } else {
                                    redeemButton.setVisibility(View.GONE);
                                }
                            }
                            shareEarnText.setText("Share & Earn " + referralAmount + " Rs");
                            if (code.equals("102")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                // Unlike the "102" branch in loadAdKeys, this one leaves user_id
                                // in "My" untouched and clears only "Ad_Keys".
                                SharedPreferences.Editor editor = getSharedPreferences("Ad_Keys", MODE_PRIVATE).edit();
                                editor.clear();
                                editor.commit();

                                Intent i = new Intent(HomePage.this, LoginPage.class);
                                startActivity(i);
                                finishAffinity();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //Adding parameters to request
                // Device Information
                String gcmToken = FirebaseInstanceId.getInstance().d();
                // This is read again on every request, unlike the field that loadAdKeys sends.
                String userId = getApplicationContext().getSharedPreferences("My", Context.MODE_PRIVATE).getString("user_id", "");
                String g_id = userId;

                // If the package lookup below throws, app_ver is sent empty.
                String app_ver = "";
                // lat and long carry the user id, as g_id does.
                String lat = userId;
                String longi = userId;

                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    app_ver = pInfo.versionName;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


                // When TelephonyManager is unavailable, imei1 and imei2 keep the values from the
                // previous call, and a missing id is sent as an empty string.
                if (manager != null) {
                    // From API level M the id is read for slots 0 and 1 separately. Older devices
                    // expose a single id, so imei2 is sent empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //add instances of telephony manager for 2 sim cards, in slots 0 and 1
                        imei1 = manager.getDeviceId(0);
                        imei2 = manager.getDeviceId(1);
                    } else {
                        imei1 = manager.getDeviceId();
                        imei2 = "";
                    }
                }
                if (TextUtils.isEmpty(imei1)) {
                    imei1 = "";
                }
                if (TextUtils.isEmpty(imei2)) {
                    imei2 = "";
                }
                params.put("imei1", imei1);
                params.put("imei2", imei2);
                params.put("user_id", userId);
                params.put("gcm_no", gcmToken);
                params.put("g_id", g_id);
                params.put("lat", lat);
                params.put("long", longi);
                params.put("app_ver", app_ver);


                //returning parameters
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = new HashMap<>();
                headers.put("Token", ApiConstants.API_TOKEN);
                return headers;
            }

        };

        // Adding request to request queue
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(getApplicationContext());
        // The first attempt waits 15 s and there is one retry. With multiplier 1.0, Volley adds
        // the current timeout times 1.0, so the retry waits 30 s, about 45 s in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                1,
                1.0f));
        requestQueue.add(stringRequest);
    }




    /**
     * Requests a fresh ad for the existing interstitial on each call. It does nothing until
     * setupAds has created the ad.
     */
    private void requestInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Builds the interstitial once and reuses it across calls, then adds one banner above and one
     * below the first time. Each ad is built only when its key is non-empty.
     */
    private void setupAds() {
        // setupAds runs on every code "1" reply, and the null check keeps a single interstitial
        // and a single listener. A later reply with a different full-screen key does not change
        // the existing ad's unit id.
        if (!TextUtils.isEmpty(fullScreenKey)) {
            // Create the interstitial.
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(fullScreenKey);


                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorcode) {

                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {
                        // Each listener's c() passes this activity to adHelper.showAd.
                        adHelper.showAd(HomePage.this);
                    }

                    @Override
                    public void d() {
                        // A pending screen opens, as in goToNext. Back never shows this ad, so with
                        // none pending, as after a banner tap, the page stays as it is.
                        if (nextIntent != null) {
                            startActivity(nextIntent);
                        }
                    }
                });
            }
        }


        // Only adLayout's child count is checked. Both banners are added in the same pass, so an
        // empty adLayout means neither banner exists yet, and no banner is built while bannerKey
        // is empty.
        if (!TextUtils.isEmpty(bannerKey) && adLayout.getChildCount() == 0) {


            // Instantiate the new banner adview manually.

            AdView bannerAdAbove = new AdView(this);
            bannerAdAbove.setAdSize(AdSize.g);
            bannerAdAbove.setAdUnitId(bannerKey);
            adLayoutAbove.addView(bannerAdAbove);
            bannerAdAbove.loadAd(new AdRequest.Builder().build());
            bannerAdAbove.setAdListener(new AdListener() {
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
                    adHelper.showAd(HomePage.this);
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

            // The second banner uses the same key and listener behaviour as the first, but goes
            // into adLayout below.
            AdView bannerAd = new AdView(this);
            bannerAd.setAdSize(AdSize.g);
            bannerAd.setAdUnitId(bannerKey);
            adLayout.addView(bannerAd);
            bannerAd.loadAd(new AdRequest.Builder().build());
            bannerAd.setAdListener(new AdListener() {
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
                    adHelper.showAd(HomePage.this);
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

    @Override
    public void onBackPressed() {
        // Clearing first makes back always finish the page. Otherwise, after a Share tap has left
        // the send intent in nextIntent, goToNext would start it again.
        nextIntent = null;
        goToNext();
    }

    // Opens the pending screen, or closes this page when none is set.
    private void goToNext() {
        if (nextIntent == null) {
            finish();
        } else {
            startActivity(nextIntent);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sets nextIntent first, and goToNext then opens it. Share opens its chooser
        // instead.
        switch (view.getId()) {
            case R.id.btn_redeem_refer_amount:
                nextIntent = new Intent(this, Referral_Wallet_Activity.class);
                goToNext();
                break;
            case R.id.notifications:
                nextIntent = new Intent(this, NotificationActivity.class);
                goToNext();
                break;
            case R.id.startEarning:
                nextIntent = new Intent(this, TaskPage1Activity.class);
                goToNext();
                break;
            case R.id.shopping:
                nextIntent = new Intent(this, ShoppingActivity.class);
                goToNext();
                break;
            case R.id.offerwall:
                nextIntent = new Intent(this, OfferWall.class);
                goToNext();
                break;
            case R.id.share:

                // nextIntent keeps this send intent after the chooser opens, until onResume or
                // back clears it.
                nextIntent = new Intent(android.content.Intent.ACTION_SEND);
                nextIntent.setType("text/plain");
                nextIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "(Open it in Google Play Store to Download the Application)");

                // The text joins the referral code to a store link built from this app's package
                // name. If no referral reply has arrived yet, the code part reads "null".
                nextIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please add this " + "referral code at login time  " +
                        referralCode + " Android App Link:-https://play.google.com/store/" +
                        "apps/details?id=" + getApplicationContext().getPackageName());
                // createChooser wraps the send intent, so the user picks the app to share with; it
                // skips goToNext.
                startActivity(Intent.createChooser(nextIntent, "Share via"));
                break;
            case R.id.help:
                nextIntent = new Intent(this, MainActivity.class);
                goToNext();
                break;
            case R.id.rlt_referral_wallet:
                nextIntent = new Intent(this, MyTeamActivity.class);
                goToNext();
                break;
            case R.id.lnr_query:
                nextIntent = new Intent(this, QueriesActivity.class);
                goToNext();
                break;
            case R.id.crd_funny_videos:
                nextIntent = new Intent(this, VideoActivity.class);
                goToNext();
                break;
            case R.id.crd_funny_photos:
                nextIntent = new Intent(this, UploadOfferActivity.class);
                goToNext();
                break;
        }
    }

}
