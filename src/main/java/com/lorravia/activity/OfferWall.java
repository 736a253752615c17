/*
 * Only displays the activity_offer_wall layout; no listeners, requests or ads are set up.
 */
package com.lorravia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorravia.R;

public class OfferWall extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_wall);
    }
}
