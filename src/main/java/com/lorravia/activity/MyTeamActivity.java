/*
 * Lists the user's team: onCreate builds an interstitial and two banners from the "Ad_Keys" unit
 * ids, calls initViews, and then calls loadTeam. loadTeam posts user_id and AuthToken from the
 * "My" preferences, with a Token header, to ApiConstants.teamUrl and fills a RecyclerView through
 * TeamAdapter from the returned "list". Back, from the hardware key or the toolbar image, shows
 * the interstitial when it is loaded, and the listener's d() then finishes the activity; otherwise
 * the activity finishes at once. onResume loads the interstitial whenever a full screen key is
 * stored.
 */
package com.lorravia.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorravia.R;
import com.lorravia.adapter.TeamAdapter;
import com.lorravia.constant.AdDisplayHelper;
import com.lorravia.constant.ApiConstants;
import com.lorravia.constant.NetworkUtils;
import com.lorravia.model.TeamMember;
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

public class MyTeamActivity extends AppCompatActivity {


    /**
     * Assigned inside getParams when the request is sent, not in onCreate.
     */
    SharedPreferences preferences;
    String prefsName = "My";

    /**
     * A new list is built for each successful response and handed to a new adapter.
     */
    ArrayList<TeamMember> teamMembers;
    RecyclerView teamRecyclerView;
    ProgressDialog progressDialog;
    AdDisplayHelper adHelper;
    TextView noDataView;
    TextView titleView;
    ImageView backButton;
    public InterstitialAd interstitialAd;
    String bannerAdKey, fullScreenAdKey, videoAdKey;
    private FrameLayout topAdContainer, bottomAdContainer;
    View toastLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);

        adHelper = new AdDisplayHelper();

        // The custom toast layout is inflated here and its text view gets a fixed message. The
        // layout is kept in toastLayout.
        toastLayout = getLayoutInflater().inflate(R.layout.toast_layout_root, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView toastTextView = (TextView) toastLayout.findViewById(R.id.text);
        toastTextView.setText("Ads पर क्लिक करें और 30 सेकंड तक प्रतीक्षा करें");
        // Each of the three ad keys defaults to "" when "Ad_Keys" does not hold it.
        SharedPreferences adKeysPrefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerAdKey = adKeysPrefs.getString("google_banner_key", "");
        fullScreenAdKey = adKeysPrefs.getString("google_full_screen_key", "");
        videoAdKey = adKeysPrefs.getString("google_video_key", "");

        // The interstitial is always created, even with no key. The unit id is set only when a key
        // is stored, and onResume loads it only then, the first time after onCreate.
        interstitialAd = new InterstitialAd(this);
        if (fullScreenAdKey != null && !fullScreenAdKey.isEmpty()) {
            interstitialAd.setAdUnitId(fullScreenAdKey);
        }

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

                // The interstitial listener's c() hands this activity to adHelper.showAd.
                adHelper.showAd(MyTeamActivity.this);
            }

            @Override
            public void d() {
                // d() finishes the activity, which completes the back path that showed the ad.
                finish();
            }

        });

        //Banner Ad
        bottomAdContainer = (FrameLayout) findViewById(R.id.frame_ad_layout);
        topAdContainer = (FrameLayout) findViewById(R.id.frame_ad_layouttop);

        // Both banners are added to their containers whether or not a key exists. The unit id and
        // the load depend on the key.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        bottomAdContainer.addView(adView);
        if (bannerAdKey != null && !bannerAdKey.isEmpty()) {
            adView.setAdUnitId(bannerAdKey);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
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

                // As with the interstitial, the bottom banner's c() passes this activity to
                // adHelper.showAd.
                adHelper.showAd(MyTeamActivity.this);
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
        // The second banner uses the same key and is placed in the top container.
        AdView adView1 = new AdView(this);
        adView1.setAdSize(AdSize.g);
        topAdContainer.addView(adView1);
        if (bannerAdKey != null && !bannerAdKey.isEmpty()) {
            adView1.setAdUnitId(bannerAdKey);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView1.loadAd(adRequest1);
        }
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

                adHelper.showAd(MyTeamActivity.this);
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

        // initViews must run before loadTeam, which uses progressDialog, teamRecyclerView and
        // noDataView.
        initViews();
        loadTeam();
    }

    private void loadTeam() {
        // With no network only a toast is shown. The dialog never opens and no request is queued.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Shown before the request and dismissed in each handled response code, on a parse
            // error and in the error listener.
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.teamUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            String code;
                            String message;
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Codes "1", "10", "101" and "102" each have a branch below. The
                                // message is read for every code but shown only for "101" and
                                // "102".
                                code = jsonObject.getString("code");
                                message = jsonObject.getString("message");

                                if (code.equals("1")) {
                                    // Each item needs id, email, mobile and name. One missing key
                                    // throws, so no adapter is set and the catch block dismisses
                                    // the dialog without a toast.
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    teamMembers = new ArrayList<>();

                                    // An empty list still gets an adapter with zero rows. The
                                    // no-data view appears only for code "10".
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TeamMember teamMember = new TeamMember();
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String id = jsonObject1.getString("id");
                                        String email = jsonObject1.getString("email");
                                        String mobile = jsonObject1.getString("mobile");
                                        String name = jsonObject1.getString("name");
                                        teamMember.setId(id);
                                        teamMember.setEmail(email);
                                        teamMember.setMobile(mobile);
                                        teamMember.setName(name);

                                        teamMembers.add(teamMember);

                                    }
                                    TeamAdapter teamAdapter = new TeamAdapter(MyTeamActivity.this, teamMembers);
                                    teamRecyclerView.setAdapter(teamAdapter);
                                    progressDialog.dismiss();
                                } else if (code.equals("10")) {
                                    // Code "10" swaps the list for the no-data text.
                                    noDataView.setVisibility(View.VISIBLE);
                                    teamRecyclerView.setVisibility(View.GONE);
                                    progressDialog.dismiss();
                                } else if (code.equals("101")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();

                                } else if (code.equals("102")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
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
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    preferences = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE);
                    String userId = preferences.getString("user_id", "");
                    String AuthToken = preferences.getString("AuthToken", "");
                    params.put("user_id", userId);
                    params.put("AuthToken", AuthToken);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Token", ApiConstants.API_TOKEN);
                    return params;
                }
            };
            // The app's one queue, using Volley's default retry policy.
            NetworkUtils.getRequestQueue(getApplicationContext()).add(stringRequest);


        } else {
            Toast.makeText(getApplicationContext(), "Please connect to internet connection and try again", Toast.LENGTH_SHORT).show();
        }
    }


    private void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading team");

        backButton = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.tool_title);
        titleView.setText("My Team");
        // The toolbar arrow calls onBackPressed, so it takes the same ad path as the hardware back
        // key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The dialog cannot be cancelled by the user, so only the response and error handlers
        // close it.
        progressDialog.setCancelable(false);

        noDataView = (TextView) findViewById(R.id.nodata);
        teamRecyclerView = (RecyclerView) findViewById(R.id.rec_team);
        teamRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

    }

    @Override
    public void onBackPressed() {

        // When interstitialAd.isLoaded() is true, interstitialAd.show() is called and the listener's d()
        // finishes. Otherwise the activity finishes at once.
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

    @Override
    protected void onResume() {
        super.onResume();

        // The key check avoids a load without a unit id. This runs after every return to the
        // screen, including the first one after onCreate.
        if (interstitialAd != null && fullScreenAdKey != null && !fullScreenAdKey.isEmpty()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
