package com.lorravia.AdsPackage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravia.R;
import com.lorravia.activity.Referral_Wallet_Activity;
import com.lorravia.constant.AdDisplayHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TaskPageActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnTask1, btnTask2, btnTask3, btnTask4, btnTask5, btnRedeem;
    LinearLayout taskLayout;
    String userId, bannerKey = "", fullScreenKey = "", videoKey = "";
    Intent taskIntent;
    AdDisplayHelper adDisplayHelper;
    InterstitialAd interstitialAd;
    TextView txtShow, toolTitle;
    SharedPreferences adKeysPrefs, redeemPrefs;
    ImageView imgBack;
    public RewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_page);
        initViews();
        loadAds();
        showRedeemState();
    }

    private void showRedeemState() {
        final Date date = Calendar.getInstance().getTime();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        final String formattedDate = dateFormat.format(date);
        redeemPrefs = getSharedPreferences("Redeem_status", MODE_PRIVATE);
        String Redeem_status = redeemPrefs.getString("Status", "");
        final String curent_date = redeemPrefs.getString("current_date", "");
        // Already redeemed today: hide the task list
        if (Redeem_status.equals("1") && formattedDate.equals(curent_date)) {
            taskLayout.setVisibility(View.GONE);
            txtShow.setVisibility(View.VISIBLE);
        }


    }

    private void initViews() {
        adDisplayHelper = new AdDisplayHelper();
        SharedPreferences sharedPreferences = getSharedPreferences("My", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        adKeysPrefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerKey = adKeysPrefs.getString("google_banner_key", "");
        fullScreenKey = adKeysPrefs.getString("google_full_screen_key", "");
        videoKey = adKeysPrefs.getString("google_video_key", "");
        btnRedeem = (Button) findViewById(R.id.btn_redeem);
        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), Referral_Wallet_Activity.class);
                    startActivity(intent);
                }
            }
        });
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtShow = (TextView) findViewById(R.id.txt_show);
        toolTitle = (TextView) findViewById(R.id.tool_title);
        toolTitle.setText("Task");
        taskLayout = (LinearLayout) findViewById(R.id.lnr_task);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnTask1 = (Button) findViewById(R.id.btn_task1);
        btnTask2 = (Button) findViewById(R.id.btn_task2);
        btnTask3 = (Button) findViewById(R.id.btn_task3);
        btnTask4 = (Button) findViewById(R.id.btn_task4);
        btnTask5 = (Button) findViewById(R.id.btn_task5);
        btnTask1.setOnClickListener(this);
        btnTask2.setOnClickListener(this);
        btnTask3.setOnClickListener(this);
        btnTask4.setOnClickListener(this);
        btnTask5.setOnClickListener(this);
        btnTask2.setClickable(false);
        btnTask3.setClickable(false);
        btnTask4.setClickable(false);
        btnTask5.setClickable(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_task1:
                taskIntent = new Intent(TaskPageActivity.this, CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName", "LEVEL 1");
                startActivityForResult(taskIntent, 1);
                break;
            case R.id.btn_task2:
                taskIntent = new Intent(TaskPageActivity.this, CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName", "LEVEL 2");
                startActivityForResult(taskIntent, 2);
                break;
            case R.id.btn_task3:
                taskIntent = new Intent(TaskPageActivity.this, CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName", "LEVEL 3");
                startActivityForResult(taskIntent, 3);
                break;
            case R.id.btn_task4:
                taskIntent = new Intent(TaskPageActivity.this, CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName", "LEVEL 4");
                startActivityForResult(taskIntent, 4);
                break;
            case R.id.btn_task5:
                taskIntent = new Intent(TaskPageActivity.this, CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName", "LEVEL 5");
                startActivityForResult(taskIntent, 5);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        String TaskStatus = returnedIntent == null ? null : returnedIntent.getStringExtra("TaskStatus");
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if ("done".equals(TaskStatus)) {

                    btnTask1.setClickable(false);
                    btnTask1.setText("level completed");
                    btnTask1.setBackgroundColor(Color.parseColor("#FF4081"));
                    btnTask2.setClickable(true);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if ("done".equals(TaskStatus)) {
                    btnTask2.setClickable(false);
                    btnTask2.setText("level completed");
                    btnTask2.setBackgroundColor(Color.parseColor("#FF4081"));
                    btnTask3.setClickable(true);
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if ("done".equals(TaskStatus)) {
                    btnTask3.setClickable(false);
                    btnTask3.setText("level completed");
                    btnTask3.setBackgroundColor(Color.parseColor("#FF4081"));
                    btnTask4.setClickable(true);
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                if ("done".equals(TaskStatus)) {
                    btnTask4.setClickable(false);
                    btnTask4.setText("level completed");
                    btnTask4.setBackgroundColor(Color.parseColor("#FF4081"));
                    btnTask5.setClickable(true);
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                if ("done".equals(TaskStatus)) {
                    btnTask5.setClickable(false);
                    btnTask5.setText("level completed");
                    btnTask5.setBackgroundColor(Color.parseColor("#FF4081"));
                    taskLayout.setVisibility(View.GONE);
                    btnRedeem.setVisibility(View.VISIBLE);
                }
            }
        }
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
                    Intent myIntent = new Intent(
                            getApplicationContext(),
                            Referral_Wallet_Activity.class);
                    startActivity(myIntent);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                }

                @Override
                public void e() {
                    adDisplayHelper.showAd(TaskPageActivity.this);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
            rewardedVideoAd.loadAd(videoKey, new AdRequest.Builder().build());
        }
        interstitialAd = new InterstitialAd(getApplicationContext());

        interstitialAd.setAdUnitId(fullScreenKey);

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
                adDisplayHelper.showAd(TaskPageActivity.this);
            }

            @Override
            public void d() {
                super.d();

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
