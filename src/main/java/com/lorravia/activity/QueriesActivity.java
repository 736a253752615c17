package com.lorravia.activity;

import android.os.Bundle;

/**
 * Static page with a "Queries" title, laid out as ShoppingActivity.
 */
public class QueriesActivity extends ShoppingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("Queries");
    }
}
