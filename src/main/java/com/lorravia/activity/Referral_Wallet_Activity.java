/*
 * Runs a redeem screen whose two tabs switch between a request form and a history list, and posts
 * a redeem request from the form. onCreate calls initViews, which binds views, wires click
 * handlers and reads ad keys, user id and token from SharedPreferences, then calls loadAds, which
 * builds ads from those keys. submitRedeemRequest checks the number field, queues a POST and acts
 * on the "code" in the JSON reply: "1" stores the request date and goes to HomePage, "102" clears
 * the login and ad keys and goes to LoginPage, and other listed codes only show the server's
 * "status" text.
 */
package com.lorravia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorravia.R;
import com.lorravia.constant.AdDisplayHelper;
import com.lorravia.constant.ApiConstants;
import com.lorravia.constant.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views bound in initViews plus the session and form values that getParams in
 * submitRedeemRequest reads when Volley builds the request body.
 */
public class Referral_Wallet_Activity extends AppCompatActivity {
    Button redeemRequestButton;
    Button redeemHistoryButton;
    LinearLayout redeemRequestLayout;
    ListView historyList;
    TextView titleText;
    /**
     * Both come from the "My" preferences in initViews and default to "" when no user is stored;
     * both are sent in each redeem request.
     */
    String userId;
    String authToken;
    /**
     * Parallel lists filled in initViews: a label and its code share an index, so "Bank" at index
     * 1 pairs with "1" and the prompt at index 0 pairs with "0".
     */
    ArrayList<String> typeNames;
    ArrayList<String> typeValues;
    Spinner redeemTypeSpinner;
    TextView noteText;
    LinearLayout redeemTypeLayout;
    EditText paytmNumberInput;
    EditText mobileNumberInput;
    EditText operatorNameInput;
    EditText accountNumberInput;
    EditText ifscCodeInput;
    EditText bankNameInput;
    EditText accountHolderInput;
    EditText amountInput;
    RadioButton postpaidButton;
    RadioButton prepaidButton;
    RadioGroup typeGroup;
    Button redeemAmountButton;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Of these, only paytmNumber and redeemAmount are assigned in this class, both from their
     * inputs at the start of submitRedeemRequest.
     */
    String paytmNumber,mobileNumber,operatorName,accountNumber,ifscCode,bankName,accountHolderName,redeemAmount;
    public InterstitialAd interstitialAd;
    /**
     * Ad unit ids; initViews overwrites them from the "Ad_Keys" preferences, and loadAds builds an
     * ad type only when its id is non-empty.
     */
    String adBannerKey="",adFullScreenKey="",adVideoKey="";
    private FrameLayout adLayout;
    AdDisplayHelper adManager;
    public String storageDir;
    boolean adPending=false;
    String pendingValue="";
    String mobileType;
    final String imageExtension = ".jpg";
    ImageView backButton;
    ProgressDialog progressDialog;
    double walletAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral__wallet_);
        // initViews must come first because it sets the keys, adLayout and adManager that loadAds
        // uses; in the other order both keys would still be "" and loadAds would build no ad.
        initViews();
        loadAds();
    }
    /**
     * Builds the interstitial and the banner independently, so either, both or neither may exist
     * on a given visit.
     */
    private void loadAds(){
        // Each visit builds its own interstitial, so that its listener finishes this screen. Keys
        // default to "" when absent.
        if(adFullScreenKey!=null && !adFullScreenKey.isEmpty()) {
            interstitialAd = new InterstitialAd(Referral_Wallet_Activity.this);
            interstitialAd.setAdUnitId(adFullScreenKey);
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

                // Here and in the banner's listener, c() passes this activity to adManager.showAd.
                @Override
                public void c() {
                    adManager.showAd(Referral_Wallet_Activity.this);
                }

                @Override
                public void d() {

                    // After d() fires, the activity finishes. onBackPressed relies on this when it
                    // hands off to show().
                    finish();
                }
            });
        }
        if(adBannerKey!=null && !adBannerKey.isEmpty()) {
            AdView mAdView = new AdView(Referral_Wallet_Activity.this);
            mAdView.setAdSize(AdSize.g);
            mAdView.setAdUnitId(adBannerKey);
            // The banner is added to adLayout before it loads, which needs adLayout already bound
            // by initViews.
            adLayout.addView(mAdView);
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
                    adManager.showAd(Referral_Wallet_Activity.this);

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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Validates only the number field: empty text gets one message, fewer than 10 characters gets
     * another, and any other text is posted. The post is asynchronous, so the method returns right
     * after queueing it and the reply is handled in the listener below.
     */
    private void submitRedeemRequest()
    {
        paytmNumber=paytmNumberInput.getText().toString();
        redeemAmount=amountInput.getText().toString();
            if(paytmNumber.equals("")){
                Toast.makeText(getApplicationContext(),"Enter paytm number",Toast.LENGTH_LONG).show();
            }else if(paytmNumber.length()<10){
                Toast.makeText(getApplicationContext(),"Please enter 10 digit paytm number",Toast.LENGTH_LONG).show();
            }
            else {
                StringRequest redeemRequest = new StringRequest(Request.Method.POST, ApiConstants.REDEEM_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("code");
                                if (status.equals("1")) {
                                    // Code "1" saves Status "1" and today's date in the
                                    // dd-MMM-yyyy pattern into the "Redeem_status" preferences,
                                    // then shows the server's "status" text.
                                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("Redeem_status", MODE_PRIVATE);
                                    SharedPreferences.Editor prefsEdit = prefs.edit();
                                    prefsEdit.putString("Status", "1");
                                    Date date = Calendar.getInstance().getTime();

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                    String strDate = sdf.format(date);

                                    prefsEdit.putString("current_date", strDate);
                                    prefsEdit.commit();

                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                                    Intent i = new Intent(Referral_Wallet_Activity.this, HomePage.class);
                                    startActivity(i);
                                    // finishAffinity closes this activity and those below it in
                                    // the task with the same affinity, so Back from HomePage does
                                    // not come back here.
                                    finishAffinity();

                                }
                                // This is a new if rather than else if, but "1" equals none of the
                                // codes tested below, so at most one branch runs per reply.
                                if (status.equals("3")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                                } else if (status.equals("2")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                                } else if (status.equals("4")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                                } else if (status.equals("102")) {
                                    // Code "102" logs the user out: an empty user_id makes
                                    // SplashActivity send the next launch to LoginPage, and the
                                    // stored ad keys are wiped.
                                    SharedPreferences prefs = getSharedPreferences("My", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("user_id", "");
                                    editor.commit();
                                    // Referral_Wallet_Activity.this.prefs names the field, because
                                    // the local prefs declared a few lines up hides it.
                                    Referral_Wallet_Activity.this.prefs = getApplicationContext().getSharedPreferences("Ad_Keys", MODE_PRIVATE);
                                    prefsEditor = Referral_Wallet_Activity.this.prefs.edit();
                                    prefsEditor.clear();
                                    prefsEditor.commit();
                                    Intent a = new Intent(Referral_Wallet_Activity.this, LoginPage.class);
                                    startActivity(a);
                                    finishAffinity();
                                    // The toast uses the application context, so it still appears
                                    // while finishAffinity is closing this screen.
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                } else if (status.equals("101")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                }
                                // Codes outside those tested, such as "0", change nothing but
                                // still reach this dismiss.
                                progressDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Please Connect to the Internet And Try Again..", Toast.LENGTH_SHORT).show();
                    }

                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> param = new HashMap<>();
                        param.put("app_user_id", userId);
                        param.put("AuthToken", authToken);
                        // Both values are fixed: each request sends method "1" and amount "5".
                        param.put("redeem_method_id", "1");
                        param.put("amount", "5");
                        // Concatenating with "" turns each value into a String, so a null field is
                        // sent as the text "null" rather than throwing.
                        param.put("paytm_no", "" + paytmNumber);
                        param.put("mobile", ""+mobileNumber);
                        param.put("operator", ""+operatorName);
                        param.put("bank_name", ""+bankName);
                        param.put("ifsc", ""+ifscCode);
                        param.put("ac_number", ""+accountNumber);
                        param.put("ac_holder_name", ""+accountHolderName);
                        param.put("wallet_amount", "" + walletAmount);
                        param.put("mobile_type", ""+mobileType);

                        // Whole seconds since the epoch, e.g. 12345678 ms gives "12345"; the same
                        // string goes to generateServerKey, so the timestamp and key sent together
                        // match.
                        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                        param.put("timestamp", timestamp);
                        param.put("server_key", ApiConstants.generateServerKey(Referral_Wallet_Activity.this, timestamp));

                        return param;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Token", ApiConstants.API_TOKEN);
                        return headers;
                    }

                };
                RequestQueue requestQueue = NetworkUtils.getRequestQueue(getApplicationContext());
                // Allows 50000 ms per attempt and one retry; with backoff 1.0 the retry's timeout
                // becomes 50000 + 50000 * 1.0 = 100000 ms.
                redeemRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                requestQueue.add(redeemRequest);
            }
    }

    /**
     * Must run after setContentView, since each findViewById here searches that layout; it also
     * reads the preferences that the request and ads need and wires every click handler.
     */
    private void initViews()
    {
        adManager=new AdDisplayHelper();
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        storageDir = Environment.getExternalStorageDirectory() + "/AlphaEarning";
        // Points the prefs field at "Ad_Keys"; the local prefs further down reads "My" without
        // changing this field.
        prefs=getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        adBannerKey = prefs.getString("google_banner_key", "");
        adFullScreenKey = prefs.getString("google_full_screen_key", "");
        adVideoKey = prefs.getString("google_video_key", "");

        redeemRequestLayout=(LinearLayout)findViewById(R.id.lnr_redeem_request);
        historyList=(ListView)findViewById(R.id.rec_redeem_history);
        redeemRequestButton=(Button)findViewById(R.id.btn_Redeem_request);
        redeemHistoryButton=(Button)findViewById(R.id.btn_redeem_history);

        // The two tab listeners mirror each other: the chosen tab gets red text on
        // withoutbackground, the other gets white text on withbackground, and only the chosen
        // panel stays visible.
        redeemRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyList.setVisibility(View.GONE);
                redeemRequestLayout.setVisibility(View.VISIBLE);
                redeemRequestButton.setTextColor(Color.parseColor("#E31E27"));
                redeemHistoryButton.setTextColor(Color.parseColor("#FFFFFF"));
                redeemRequestButton.setBackgroundResource(R.drawable.withoutbackground);
                redeemHistoryButton.setBackgroundResource(R.drawable.withbackground);
            }
        });

        redeemHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeemRequestButton.setTextColor(Color.parseColor("#FFFFFF"));
                redeemHistoryButton.setTextColor(Color.parseColor("#E31E27"));
                redeemHistoryButton.setBackgroundResource(R.drawable.withoutbackground);
                redeemRequestButton.setBackgroundResource(R.drawable.withbackground);
                historyList.setVisibility(View.VISIBLE);
                redeemRequestLayout.setVisibility(View.GONE);
            }
        });


        backButton=(ImageView)findViewById(R.id.img_back);
        noteText=(TextView)findViewById(R.id.txttxtNote);
        redeemTypeLayout=(LinearLayout)findViewById(R.id.lnr_redeem_type);
        amountInput=(EditText) findViewById(R.id.edt_redeem_amount);
        paytmNumberInput=(EditText)findViewById(R.id.edt_paytm_no);
        mobileNumberInput=(EditText)findViewById(R.id.edt_mobile_number);
        operatorNameInput=(EditText)findViewById(R.id.edt_operator_name);
        accountNumberInput=(EditText)findViewById(R.id.edt_ac_no);
        ifscCodeInput=(EditText)findViewById(R.id.edt_ifsc_code);
        bankNameInput=(EditText)findViewById(R.id.edt_bank_name);
        accountHolderInput=(EditText)findViewById(R.id.edt_ac_holder_name);
        redeemAmountButton=(Button)findViewById(R.id.btn_redeem_amount);
        typeGroup=(RadioGroup)findViewById(R.id.rg_type);
        postpaidButton=(RadioButton)findViewById(R.id.radiobuttonp_postpaid);
        prepaidButton=(RadioButton)findViewById(R.id.radiobuttonp_prepaid);

        // This local hides the field; userId and authToken stay "" when nobody is logged in, and
        // are still sent that way.
        SharedPreferences prefs=getSharedPreferences("My",MODE_PRIVATE);
        userId=prefs.getString("user_id","");
        authToken=prefs.getString("AuthToken","");

        typeNames=new ArrayList<>();
        typeValues=new ArrayList<>();
        typeNames.add("Please select type");
        typeNames.add("Bank");
        typeNames.add("Paytm");
        typeNames.add("Mobile Recharge");

        typeValues.add("0");
        typeValues.add("1");
        typeValues.add("2");
        typeValues.add("3");

        redeemTypeSpinner=(Spinner)findViewById(R.id.spin_reddem_type);


        // The toolbar back image finishes at once, skipping the interstitial that hardware Back in
        // onBackPressed may show.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText=(TextView)findViewById(R.id.tool_title);
        adLayout=(FrameLayout)findViewById(R.id.frame_ad_layout);

        titleText.setText(getResources().getString(R.string.redeem));
        // setSelected(true) is what a TextView needs before marquee scrolling runs, if its layout
        // sets that ellipsize mode.
        titleText.setSelected(true);

        redeemAmountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRedeemRequest();
            }
        });

    }
    @Override
    public void onBackPressed() {
        // When isLoaded() is true, show() is called and finishing is left to the listener's d(). Otherwise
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
