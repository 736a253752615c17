package com.lorravia.activity;

import android.os.Bundle;

/**
 * Static page with a "Funny Videos" title, laid out as ShoppingActivity.
 */
public class VideoActivity extends ShoppingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("Funny Videos");
    }
}
