/*
 * Fetches a list of offers from the server with Volley and shows their images in a two-column
 * grid, with two banners and an interstitial whose unit ids come from the "Ad_Keys" preferences.
 * onCreate builds the ads, then setupViews creates the views and the progress dialog that
 * loadOffers needs, and then loadOffers queues the request. The parsed offers are stored in the
 * static offerList and passed to OfferAdapter. The interstitial is requested again on every
 * onResume and shown on back, and its listener's d() finishes the screen.
 */
package com.lorravia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorravia.R;
import com.lorravia.adapter.OfferAdapter;
import com.lorravia.model.OfferItem;
import com.lorravia.constant.AdDisplayHelper;
import com.lorravia.constant.ApiConstants;
import com.lorravia.constant.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadOfferActivity extends AppCompatActivity {

    ImageView backButton;
    TextView titleText;

    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    FrameLayout adLayout,adLayoutTop;
    /**
     * It is null until the first response with code "1". Each such response replaces the list
     * instead of adding to it, and being static it outlives this activity instance.
     */
    public static ArrayList<OfferItem> offerList;
    AdDisplayHelper adManager;
    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_offer);

        adManager = new AdDisplayHelper();

        // The defaults here are null, not "", so each key test below must check null before
        // calling equals.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
        String bannerKey = prefs.getString("google_banner_key", null);
        String fullScreenKey = prefs.getString("google_full_screen_key", null);

        if (fullScreenKey != null && !fullScreenKey.equals("")) {


            interstitialAd = new InterstitialAd(this);

            interstitialAd.setAdUnitId(fullScreenKey);

            // The listener is attached here, and loading waits for onResume, which Android runs
            // after onCreate, so the listener is in place before the first request.
            interstitialAd.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int i) {
                }

                public void a() {

                }

                public void b() {
                }

                @Override
                public void c() {
                    // Both banner listeners make the same call from their own c().
                    adManager.showAd(UploadOfferActivity.this);
                }

                // onBackPressed does not finish after show(), so closing on that path happens here.
                public void d() {
                    finish();
                }

            });

        }

        adLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
        adLayoutTop = (FrameLayout) findViewById(R.id.frame_ad_layouttop);

        // Both banner blocks use the same bannerKey, one banner going into adLayout and the other
        // into adLayoutTop, so an empty or missing key leaves both frames empty.
        if (bannerKey != null && !bannerKey.equals("")) {

            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerKey);
            adView.loadAd(new AdRequest
                    .Builder().build());
            adLayout.addView(adView);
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
                    adManager.showAd(UploadOfferActivity.this);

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

        if (bannerKey != null && !bannerKey.equals("")) {

            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerKey);
            adLayoutTop.addView(adView);
            adView.loadAd(new AdRequest
                    .Builder().build());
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
                    adManager.showAd(UploadOfferActivity.this);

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

        // setupViews must run first, because loadOffers calls progressDialog.show() and later sets
        // recyclerView's adapter. In the reverse order, show() would throw NullPointerException.
        setupViews();
        loadOffers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This field is null when there is no full-screen key. Otherwise a fresh request is made
        // on every resume, including the first one after onCreate.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void loadOffers() {
        // With no network, only a toast appears: the dialog is not shown and no request is queued.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.show();
            // Volley delivers both callbacks on the main thread, which is why they update the
            // dialog and views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.offerListUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                // Both fields are read before the code is compared, so a response
                                // without "message" lands in the catch even when its code is "1".
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");

                                if (code.equals("1")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    // offerList is replaced before the loop. If a later getString
                                    // throws, the static field keeps the items parsed so far,
                                    // while the grid keeps its previous adapter.
                                    offerList = new ArrayList<OfferItem>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        OfferItem offerItem = new OfferItem();
                                        JSONObject offerObject = jsonArray.getJSONObject(i);
                                        String uploadImage = offerObject.getString("image");

                                        // Entries with an empty image are dropped. For example,
                                        // five entries with two empty images give an adapter of
                                        // three items, laid out as two rows in the grid.
                                        if (!uploadImage.equals("")) {
                                            offerItem.setId(offerObject.getString("id"));
                                            offerItem.setImage(uploadImage);
                                            offerList.add(offerItem);
                                        }
                                    }

                                    OfferAdapter recyclerAdapter = new OfferAdapter(getApplicationContext(), offerList);
                                    recyclerView.setAdapter(recyclerAdapter);
                                    progressDialog.dismiss();

                                } else if (code.equals("10")) {
                                    // Codes "10" and "101" are handled the same way: dismiss the
                                    // dialog and show the server's message.
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                } else if (code.equals("101")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                } else if (code.equals("102")) {
                                    progressDialog.dismiss();
                                    // Code "102" clears the stored session through NetworkUtils
                                    // before showing the message.
                                    NetworkUtils.clearSession(getApplicationContext());
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing key ends up here and shows a generic
                                // message in place of the server's.
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server failure dismisses the dialog and shows a longer
                            // toast asking the user to reconnect.
                            error.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "please connect to internet connection and try again later!!", Toast.LENGTH_LONG).show();
                        }
                    });

            // Adding the request only queues it, so loadOffers returns before any response, and
            // the grid fills later in onResponse.
            NetworkUtils.getRequestQueue(getApplicationContext()).add(stringRequest);

        } else {
            Toast.makeText(getApplicationContext(), "Please connect to internet connection and try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupViews() {

        backButton = (ImageView) findViewById(R.id.img_back);
        // The toolbar back image goes through onBackPressed, so it shows a loaded interstitial
        // just as the system back key does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        titleText = (TextView) findViewById(R.id.tool_title);
        titleText.setText("Funny Photos");

        recyclerView = (RecyclerView) findViewById(R.id.rec_photo_gallery);
        // With two columns, offers fill each row left to right, two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        // The dialog is built with the activity, not the application context, because a dialog
        // needs a window owned by an activity.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
    }

    /**
     * If the interstitial exists and isLoaded() is true, only show() runs and the listener's d() finishes.
     * With no full-screen key, or when isLoaded() is false, the screen closes at once.
     */
    @Override
    public void onBackPressed() {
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
}
