/*
 * Shows the logo while it asks for runtime permissions through PermissionBaseActivity, then routes
 * to HomePage or LoginPage. onCreate only requests the permissions, with request code 20 and the
 * runtime_permissions_txt message; the 3000 ms wait starts when navigateAfterSplash is invoked,
 * not in onCreate.
 */
package com.lorravia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.lorravia.R;
import com.lorravia.constant.PermissionBaseActivity;
import com.squareup.picasso.Picasso;

public class SplashActivity extends PermissionBaseActivity{
    ImageView logoView,nameView;
    String userId;
    /**
     * A field so that the delayed Runnable and onDestroy share one Handler;
     * removeCallbacksAndMessages(null) drops every pending post on it.
     */
    final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // INTERNET is a normal permission granted at install, so the runtime prompt concerns the
        // phone-state and SMS entries.
        super.requestAppPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.INTERNET, Manifest.permission.RECEIVE_SMS}, R.string.runtime_permissions_txt, 20);
        logoView=(ImageView)findViewById(R.id.img_logo);
        nameView=(ImageView)findViewById(R.id.img_name);

        Picasso.with(SplashActivity.this).load(R.drawable.logo).into(logoView);
    }

    @Override
    public void navigateAfterSplash(int requestCode) {
        // Waits 3000 ms, then routes by the stored user_id. A non-empty id goes to HomePage with
        // the id attached, and an empty id goes to LoginPage. finish() keeps Back from returning
        // to the splash. Leaving the splash first cancels the routing in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs=getSharedPreferences("My",MODE_PRIVATE);
                userId=prefs.getString("user_id","");
                Log.d("id",userId);
                if(userId.length()>0)
                {
                    Intent intent=new Intent(SplashActivity.this, HomePage.class);
                    // Only HomePage receives user_id as an extra; LoginPage gets a plain intent.
                    intent.putExtra("user_id",userId);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent=new Intent(SplashActivity.this,LoginPage.class);
                    startActivity(intent);
                    finish();
                }
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
