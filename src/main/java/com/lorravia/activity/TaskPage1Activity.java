/*
 * Shows four task images fetched from the server, with the same optional interstitial and banner
 * setup as the redeem screen, keyed from the "Ad_Keys" preferences. onCreate binds the dialog and
 * four ImageViews, starts loadTasks, then builds the ads; the reply is delivered later on the main
 * thread, after onCreate has returned. loadTasks posts the stored user_id, keeps the parsed
 * entries in the static taskList and loads the first four images with Picasso. clicknext moves on
 * to TaskPage2Activity, and Back may show the interstitial before finishing.
 */
package com.lorravia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskPage1Activity extends AppCompatActivity {


    /**
     * The activity itself, kept for use inside listeners, where this would mean the listener
     * object.
     */
    private Context context=this;
    private FrameLayout adLayoutAbove;
    ProgressDialog progressDialog;
    ImageView taskImage1, taskImage2, taskImage3, taskImage4;
    /**
     * Static, so it outlives each instance and other classes can read it; it stays null until a
     * reply with code "1" arrives, and each such reply replaces it.
     */
    public static ArrayList<ImageItem> taskList;

    public InterstitialAd interstitialAd;
    String bannerKey="",fullScreenKey="",videoKey="";
    AdDisplayHelper adManager;
    SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_page1);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        taskImage1=(ImageView)findViewById(R.id.img_1);
        taskImage2=(ImageView)findViewById(R.id.img_2);
        taskImage3=(ImageView)findViewById(R.id.img_3);
        taskImage4=(ImageView)findViewById(R.id.img_4);

        // loadTasks must follow the dialog and ImageView setup above, because it shows the dialog
        // at once and its reply loads into the four images.
        loadTasks();
        adManager=new AdDisplayHelper();
        adLayoutAbove=(FrameLayout)findViewById(R.id.frame_ad_layoutabove);
        prefs=getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerKey = prefs.getString("google_banner_key", "");
        fullScreenKey = prefs.getString("google_full_screen_key", "");
        videoKey = prefs.getString("google_video_key", "");
        // The interstitial is an instance field, so each visit builds and loads a new one.
        if(fullScreenKey!=null && !fullScreenKey.isEmpty()) {
            interstitialAd = new InterstitialAd(TaskPage1Activity.this);
            interstitialAd.setAdUnitId(fullScreenKey);
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void a() {
                }

                @Override
                public void b() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void c() {
                    // As in the banner listener below, c() passes this activity to
                    // adManager.showAd.
                    adManager.showAd(TaskPage1Activity.this);
                }

                @Override
                public void d() {

                    // After d() fires, the activity finishes. onBackPressed depends on this when
                    // it calls show().
                    finish();
                }
            });
        }
        if(bannerKey!=null && !bannerKey.isEmpty()) {
            AdView mAdView = new AdView(TaskPage1Activity.this);
            mAdView.setAdSize(AdSize.g);
            mAdView.setAdUnitId(bannerKey);
            // The banner is added to adLayoutAbove before it loads, so that FrameLayout must be
            // bound first, as it is a few lines up.
            adLayoutAbove.addView(mAdView);


            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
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
                    adManager.showAd(TaskPage1Activity.this);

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
     * With no network it only shows a toast and never builds the request, so the images stay empty
     * and taskList keeps its previous value.
     */
    private void loadTasks() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.show();
            // No retry policy is set, so Volley's DefaultRetryPolicy defaults apply, unlike the
            // 50000 ms policy on the redeem request.
            StringRequest taskListRequest = new StringRequest(Request.Method.POST, ApiConstants.TASK_LIST_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // Both "code" and "message" must be present even on success; if either is
                        // missing, getString throws and the catch only logs the error and
                        // dismisses the dialog.
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        // Only "1" counts as success; any other code shows the server's message
                        // and leaves taskList as it was.
                        if (code.equals("1")) {
                            JSONArray listArray = jsonObject.getJSONArray("list");
                            // The new list replaces the static one before parsing, so a
                            // JSONException partway through leaves taskList with only the entries
                            // parsed so far.
                            taskList = new ArrayList<ImageItem>();
                            for (int i = 0; i < listArray.length(); i++) {
                                ImageItem item = new ImageItem();
                                JSONObject jsonObject1 = listArray.getJSONObject(i);
                                // Each entry needs a string "id" and "image"; the image value is
                                // later appended to IMAGE_BASE_URL, so "a.jpg" loads from
                                // IMAGE_BASE_URL + "a.jpg".
                                item.setId(jsonObject1.getString("id"));
                                item.setImage(jsonObject1.getString("image"));
                                taskList.add(item);
                            }
                                // Shows the first four entries of "list". With fewer, get() throws
                                // IndexOutOfBoundsException, which the catch below handles, so the
                                // images that exist show and the dialog closes. Entries beyond four
                                // are kept only in taskList.
                                Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + taskList.get(0).getImage()).into(taskImage1);
                                Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + taskList.get(1).getImage()).into(taskImage2);
                                Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + taskList.get(2).getImage()).into(taskImage3);
                                Picasso.with(getApplicationContext()).load(ApiConstants.IMAGE_BASE_URL + taskList.get(3).getImage()).into(taskImage4);
                            progressDialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    } catch (JSONException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "please connect to internet connection and try again later!!", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("My", MODE_PRIVATE);
                    String userid = sharedPreferences.getString("user_id", "");
                    params.put("user_id", userid);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Token", ApiConstants.API_TOKEN);
                    return headers;
                }

            };

            // The shared queue runs the request off the main thread and delivers both listeners
            // back on it, which is why they can touch views directly.
            NetworkUtils.getRequestQueue(getApplicationContext()).add(taskListRequest);
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to internet connection and try again", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Starts TaskPage2Activity and finishes this one, so Back from there does not return here; no
     * interstitial is shown on this path.
     */
    public void clicknext(View view)
    {
        Intent intent=new Intent(context,TaskPage2Activity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // When isLoaded() is true, show() is called and finishing waits for the listener's d(). Otherwise
        // the activity finishes at once.
        if(interstitialAd!=null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }
        }
        else
        {
            finish();
        }
    }
}
