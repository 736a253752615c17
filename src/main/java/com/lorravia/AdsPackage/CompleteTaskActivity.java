package com.lorravia.AdsPackage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorravia.R;
import com.lorravia.activity.Referral_Wallet_Activity;
import com.lorravia.constant.AdDisplayHelper;
import com.lorravia.constant.ApiConstants;
import com.lorravia.constant.NetworkUtils;
import com.lorravia.constant.TaskKeyStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteTaskActivity extends AppCompatActivity {
    Button btnLevel;
    // Number of the task submitted when the timer runs out; 6 once all five are done
    int taskStep = 1;
    // 1 = view the ad until the timer runs out, 2 = click the ad
    int taskMode = 1;
    int timerTime;
    String userId, taskStatus = "";
    TextView toolTitle;
    ImageView imgBack;
    public RewardedVideoAd rewardedVideoAd;
    InterstitialAd interstitialAd;
    AdDisplayHelper adDisplayHelper;
    boolean adShowing = false;
    SharedPreferences adKeysPrefs;
    String taskName;
    FrameLayout frameTop, frameBottom;
    AdView topAdView, bottomAdView;
    //Ad Keys
    String bannerKey = "", fullScreenKey = "", videoKey = "";
    CountDownTimer timer = null;
    View toastLayout;
    TextView toastText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_task);
        initViews();
        loadAds();
    }

    private void loadAds() {
        if (videoKey != null && !videoKey.isEmpty()) {
            MobileAds.initialize(getApplicationContext(), videoKey);
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {
                }

                @Override
                public void d() {
                    Intent intent = new Intent(getApplicationContext(), Referral_Wallet_Activity.class);
                    startActivity(intent);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void e() {
                    adDisplayHelper.showAd(CompleteTaskActivity.this);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
        }

        interstitialAd = new InterstitialAd(getApplicationContext());

        interstitialAd.setAdUnitId(fullScreenKey);
        if (bannerKey != null && !bannerKey.isEmpty()) {
            topAdView = new AdView(this);
            topAdView.setAdSize(AdSize.g);
            topAdView.setAdUnitId(bannerKey);
            frameTop.addView(topAdView);
            AdRequest ad = new AdRequest.Builder()
                    .build();
            topAdView.loadAd(ad);

            bottomAdView = new AdView(this);
            bottomAdView.setAdSize(AdSize.g);
            bottomAdView.setAdUnitId(bannerKey);
            frameBottom.addView(bottomAdView);
            AdRequest ad1 = new AdRequest.Builder()
                    .build();
            bottomAdView.loadAd(ad1);


        }
    }

    private void initViews() {

        adDisplayHelper = new AdDisplayHelper();
        frameTop = (FrameLayout) findViewById(R.id.frame_top);
        frameBottom = (FrameLayout) findViewById(R.id.frame_bottom);
        taskName = getIntent().getStringExtra("TaskName");
        imgBack = (ImageView) findViewById(R.id.img_back);
        toolTitle = (TextView) findViewById(R.id.tool_title);
        toolTitle.setText(taskName);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnLevel = (Button) findViewById(R.id.btnlevel);
        SharedPreferences sharedPreferences = getSharedPreferences("My", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        adKeysPrefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerKey = adKeysPrefs.getString("google_banner_key", "");
        fullScreenKey = adKeysPrefs.getString("google_full_screen_key", "");
        videoKey = adKeysPrefs.getString("google_video_key", "");
        timerTime = adKeysPrefs.getInt("timer_time", 0);
        toastLayout = getLayoutInflater().inflate(R.layout.toast_layout_root,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        toastText = (TextView) toastLayout.findViewById(R.id.text);
        timer = new CountDownTimer(timerTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                timer.cancel();
                submitTask(taskStep);

            }
        };
        btnLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskMode == 2) {
                    toastText.setText("Ads पर क्लिक करें और " + timerTime + " सेकंड तक प्रतीक्षा करें");
                } else {
                    toastText.setText("" + timerTime + " सेकंड तक प्रतीक्षा करें");
                }
                showTask();


            }
        });
    }

    private void showTask() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastLayout);
            toast.show();
            if (taskMode == 1) {
                adShowing = true;
                timer.start();
            }
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void a() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void b() {
                    super.b();
                }

                @Override
                public void c() {
                    if (taskMode == 1) {
                        adShowing = false;
                        timer.cancel();
                        adDisplayHelper.showAd(CompleteTaskActivity.this);
                    } else if (taskMode == 2) {
                        adShowing = false;
                        timer.start();
                    }

                }

                @Override
                public void d() {
                    super.d();

                    timer.cancel();
                    adShowing = false;
                    if (taskStep == 6) {
                        Intent returnIntent = new Intent();
                        taskStatus = "done";
                        returnIntent.putExtra("TaskStatus", taskStatus);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Wait till Task gets loaded", Toast.LENGTH_LONG).show();
        }


    }

    private void submitTask(final int step) {
        StringRequest req = new StringRequest(Request.Method.POST, ApiConstants.TASK_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s1) {
                        try {
                            JSONObject jsonObject = new JSONObject(s1);

                            // A response without a code is treated as a parse error
                            jsonObject.getString("code");
                            final String status = jsonObject.getString("status");
                            if (status.equals("Success")) {
                                final String task_key = jsonObject.getString("task_key");
                                TaskKeyStore.saveTaskKey(CompleteTaskActivity.this, task_key);
                                toastText.setText("Success ");
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(toastLayout);
                                toast.show();
                                if (step == 1) {
                                    btnLevel.setText("TASK 2");
                                    taskMode = 1;
                                    taskStep = 2;
                                } else if (step == 2) {
                                    btnLevel.setText("TASK 3");
                                    taskStep = 3;
                                    if (taskName.equals("LEVEL 1"))
                                    {
                                        taskMode = 2;
                                    } else if (taskName.equals("LEVEL 3")) {
                                        taskMode = 2;
                                    } else if (taskName.equals("LEVEL 2")) {
                                        taskMode = 2;
                                    } else if (taskName.equals("LEVEL 4")) {
                                        taskMode = 2;
                                    } else {
                                        taskMode = 1;
                                    }
                                } else if (step == 3) {
                                    btnLevel.setText("TASK 4");
                                    taskStep = 4;
                                    taskMode = 1;
                                } else if (step == 4) {
                                    btnLevel.setText("TASK 5");
                                    taskStep = 5;
                                    taskMode = 1;
                                } else if (step == 5) {
                                    taskStep = 6;
                                    btnLevel.setVisibility(View.GONE);
                                }
                            } else {

                                Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();

                        Toast.makeText(getApplicationContext(), "Please Connect to the Internet And Try Again..", Toast.LENGTH_SHORT).show();
                    }

                }


        ) {

            @Override
            protected Map<String, String> getParams() {
                final String task_no;
                if (taskMode == 2) {
                    task_no = "CLICK";
                } else {
                    task_no = "VIEW";
                }

                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("task_no", task_no);
                final String ts = String.valueOf(System.currentTimeMillis() / 1000);

                params.put("timestamp", ts);
                params.put("server_key", ApiConstants.generateServerKey(CompleteTaskActivity.this, ts));
                params.put("task_key", TaskKeyStore.getTaskKey(CompleteTaskActivity.this));
                params.put("amount", "0.25");
                return params;

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Token", ApiConstants.API_TOKEN);

                return params;
            }
        };

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(getApplicationContext());
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(req);

    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadAd();

    }

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        taskStatus = "done";
        returnIntent.putExtra("TaskStatus", "back");
        setResult(Activity.RESULT_OK, returnIntent);
        showExitDialog();
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CompleteTaskActivity.this);
        builder.setTitle("Exit");
        builder.setMessage("Do you want to Exit? Your task will be clear");
        builder.setIcon(R.drawable.appicon);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                timer.cancel();
                finish();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void reloadAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder()
                    .build());
        }
    }
}
