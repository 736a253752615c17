/*
 * Shows a static screen from the activity_shopping layout titled "Shopping", whose toolbar back
 * image finishes the activity; it keeps no state beyond its two views and makes no network calls.
 */
package com.lorravia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravia.R;

public class ShoppingActivity extends AppCompatActivity {
    TextView titleText;
    ImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);

        titleText=(TextView)findViewById(R.id.tool_title);
        backButton=(ImageView)findViewById(R.id.img_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText.setText("Shopping");
    }
}
