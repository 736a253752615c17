/*
 * Stand-in for the ads SDK's full-screen ad screen (no ads service is rebuilt here): a plain "Ad"
 * page. A tap on it calls the shown ad's listener c(); Back or Close closes the page and calls d().
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = InterstitialAd.showing;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView body = new TextView(this);
        body.setText("Ad");
        body.setTextSize(48);
        body.setGravity(Gravity.CENTER);
        body.setTextColor(Color.BLACK);
        body.setBackgroundColor(Color.parseColor("#FFD54F"));
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ad.adListener != null) {
                    ad.adListener.c();
                }
            }
        });
        page.addView(close);
        page.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }

    @Override
    public void onBackPressed() {
        finish();
        if (ad.adListener != null) {
            ad.adListener.d();
        }
    }
}
