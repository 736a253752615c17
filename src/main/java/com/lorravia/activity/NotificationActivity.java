/*
 * Shows a list of notifications: onCreate calls initViews, which reads the "Ad_Keys" unit ids,
 * builds an interstitial and two banners only for keys that are stored, and then calls loadNews.
 * loadNews posts to ApiConstants.notificationUrl with a Token header and fills a RecyclerView
 * through NewsAdapter from the "list" of id and news pairs. Back shows the interstitial when it is
 * loaded, and its listener's d() finishes the activity; otherwise the activity finishes at once.
 */
package com.lorravia.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lorravia.adapter.NewsAdapter;
import com.lorravia.constant.AdDisplayHelper;
import com.lorravia.constant.ApiConstants;
import com.lorravia.constant.NetworkUtils;
import com.lorravia.model.NewsItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    /**
     * One list is created in initViews and cleared before each successful fill.
     */
    ArrayList<NewsItem> newsItems;
    RecyclerView newsRecyclerView;
    ProgressDialog progressDialog;
    TextView noDataView;
    SharedPreferences adKeysPrefs;
    /** Each visit builds its own, so that its listener finishes this screen. */
    public InterstitialAd interstitialAd;
    ImageView backButton;
    /**
     * These keys start empty and are replaced in initViews. An empty key leaves that ad unbuilt.
     */
    String bannerAdKey = "", fullScreenAdKey = "", videoAdKey = "";
    AdDisplayHelper adHelper;
    private FrameLayout topAdContainer, bottomAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        adHelper = new AdDisplayHelper();
        initViews();
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tool_title);
        titleView.setText("Notification");
        adKeysPrefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerAdKey = adKeysPrefs.getString("google_banner_key","");
        fullScreenAdKey = adKeysPrefs.getString("google_full_screen_key","");
        videoAdKey = adKeysPrefs.getString("google_video_key","");
        newsItems = new ArrayList<>();
        newsRecyclerView = (RecyclerView) findViewById(R.id.rcv_news);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        // The dialog cannot be cancelled by the user, so only the response and error handlers
        // close it.
        progressDialog.setCancelable(false);

        backButton = (ImageView) findViewById(R.id.img_back);
        // The toolbar arrow routes through onBackPressed, so it takes the same ad path as the
        // hardware back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        noDataView = (TextView) findViewById(R.id.nodata);

        // With no key interstitialAd stays null, so back finishes the activity at once.
        if (fullScreenAdKey != null && !fullScreenAdKey.isEmpty()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(fullScreenAdKey);

            AdRequest adRequest = new AdRequest.Builder().build();
            // The interstitial is loaded only here, once per visit. This activity does not reload
            // it in onResume.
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

                    // c() hands this activity to adHelper.showAd.
                    adHelper.showAd(NotificationActivity.this);
                }

                @Override
                public void d() {

                    // d() finishes the activity, which completes the back path that showed the ad.
                    finish();
                }

            });
        }
        bottomAdContainer = (FrameLayout) findViewById(R.id.frame_ad_layout);
        topAdContainer = (FrameLayout) findViewById(R.id.frame_ad_layouttop);

        // Unlike the team screen, both banners, and also their addition to the containers, depend
        // on the key.
        if (bannerAdKey != null && !bannerAdKey.isEmpty()) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerAdKey);
            bottomAdContainer.addView(adView);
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
                    adHelper.showAd(NotificationActivity.this);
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
            AdView adView1 = new AdView(this);
            adView1.setAdSize(AdSize.g);
            adView1.setAdUnitId(bannerAdKey);
            topAdContainer.addView(adView1);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView1.loadAd(adRequest1);
            adView1.setAdListener(new AdListener() {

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
                    adHelper.showAd(NotificationActivity.this);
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
        // No network check comes before the request, so being offline reaches the error listener.
        loadNews();
    }

    private void loadNews() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.notificationUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try{
                            // Visibility is reset before parsing, so a no-data state from an
                            // earlier response does not stay.
                            noDataView.setVisibility(View.GONE);
                            newsRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");

                            if (code.equals("1")) {

                                // Clearing the list keeps a repeated load from appending
                                // duplicates.
                                newsItems.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // Each item needs id and news. A missing key throws, so no adapter
                                // is set and the catch block dismisses the dialog without a toast.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    NewsItem newsItem = new NewsItem();

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String id = jsonObject1.getString("id");
                                    String news = jsonObject1.getString("news");
                                    newsItem.setId(id);
                                    newsItem.setNews(news);
                                    newsItems.add(newsItem);
                                }
                                NewsAdapter newsAdapter = new NewsAdapter(getApplicationContext(), newsItems);
                                newsRecyclerView.setAdapter(newsAdapter);
                                progressDialog.dismiss();

                            } else if (code.equals("2")) {
                                progressDialog.dismiss();
                                newsRecyclerView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);

                            } else if (code.equals("101")) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            } else if (code.equals("102")) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            } else if (code.equals("10")) {
                                progressDialog.dismiss();
                                noDataView.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "please connect to internet connection and try again later!!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", ApiConstants.API_TOKEN);
                return params;
            }
        };

        // The request uses Volley's default retry policy, unlike the longer timeout on the start
        // screen.
        NetworkUtils.getRequestQueue(getApplicationContext()).add(stringRequest);

    }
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
