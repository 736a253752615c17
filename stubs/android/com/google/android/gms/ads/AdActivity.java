/*
 * Stand-in for the ads SDK's full-screen ad screen (no ads service is rebuilt here): a plain "Ad"
 * page for the interstitial or rewarded ad on show. A tap on it tells the ad's listener that the
 * user leaves the app; Back or Close closes the page and tells the listener that the ad closed.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
    private static Runnable tapped, closed;
    private Runnable onTap, onClose;

    /** Shows an ad full-screen; tapped and closed call its listener. */
    public static void open(Context context, Runnable tapped, Runnable closed) {
        AdActivity.tapped = tapped;
        AdActivity.closed = closed;
        context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onTap = tapped;
        onClose = closed;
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
                onTap.run();
            }
        });
        page.addView(close);
        page.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }

    @Override
    public void onBackPressed() {
        finish();
        onClose.run();
    }
}
