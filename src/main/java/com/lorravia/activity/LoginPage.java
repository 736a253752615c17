/*
 * Asks for a mobile number and an optional referral code and checks the number's length. It then
 * posts both, with the device ids, to the send-OTP endpoint through the shared Volley queue. A
 * code "1" reply opens VerifyOTP with the number, the verification id and the referral code as
 * extras. Codes "102" and "2" show the server message, and "102" also clears the "My" preferences.
 * A progress dialog that cannot be cancelled covers the request, and every reply and error path
 * cancels it.
 */
package com.lorravia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorravia.R;
import com.lorravia.constant.ApiConstants;
import com.lorravia.constant.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPage extends AppCompatActivity implements View.OnClickListener{

    Button sendOtpButton;
    EditText mobileField,referralField;
    /**
     * mobile and referredBy are kept in fields because getParams and the success listener run
     * after onClick returns and read them.
     */
    String mobile, referredBy,imei1,imei2;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        // Since the dialog cannot be cancelled, back cannot dismiss it while a request is running;
        // only the listeners below close it.
        progressDialog.setCancelable(false);
        initViews();
    }

    private void initViews() {
        sendOtpButton = (Button) findViewById(R.id.sendOTp);
        mobileField = (EditText) findViewById(R.id.edt_mob);
        referralField = (EditText) findViewById(R.id.edt_referral);
        sendOtpButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.sendOTp :

                mobile = mobileField.getText().toString();
                referredBy = referralField.getText().toString();
                // Examples: an empty field gets the first error, and "98765" (5 characters) gets
                // the second. Only the length is tested, so any input of 10 or more characters
                // reaches sendOtp.
                if (mobile.equals("")) {
                    mobileField.setError("Please enter mobile number");
                    mobileField.requestFocus();
                } else if (mobile.length() < 10) {
                    mobileField.setError("Please enter 10 digit mobile number");
                    mobileField.requestFocus();
                } else {
                    sendOtp();
                }
                break;
        }

    }

    /**
     * Shows the dialog and queues a POST carrying mobile, refered_by and the two device ids. The
     * reply's code decides whether to open VerifyOTP or to show a message.
     */
    private void sendOtp() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.SEND_OTP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                            try {
                                JSONObject jsonRootObject = new JSONObject(response);
                                String code = jsonRootObject.getString("code");
                                    if (code.equals("1")) {
                                        String status = jsonRootObject.getString("status");
                                        String veri_id = jsonRootObject.getString("veri_id");

                                        Toast.makeText(getApplicationContext(),status,Toast.LENGTH_LONG).show();
                                        progressDialog.cancel();
                                        Intent i = new Intent(LoginPage.this, VerifyOTP.class);
                                        i.putExtra("mobile", mobile);
                                        i.putExtra("veri_id", veri_id);
                                        i.putExtra("refered_by", referredBy);
                                        startActivity(i);
                                        // finishAffinity closes this screen and those below it in
                                        // the task, so VerifyOTP becomes the only screen.
                                        finishAffinity();


                                    } else if (code.equals("102")) {

                                        String message=jsonRootObject.getString("message");

                                        SharedPreferences.Editor editor = getSharedPreferences("My", MODE_PRIVATE).edit();
                                        // clear removes every entry in "My", including user_id.
                                        editor.clear();
                                        editor.commit();
                                        progressDialog.cancel();

                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                    }
                                 else if (code.equals("2")) {
                                    progressDialog.cancel();
                                    // The key here is "Message" with a capital M, while the "102"
                                    // branch reads "message". getString matches keys exactly, so a
                                    // reply without the expected key throws, and the catch shows
                                    // "Please try again later".
                                    String message = jsonRootObject.getString("Message");

                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                } else {
                                    // An unrecognised code only closes the dialog, and the user
                                    // stays on this screen.
                                    progressDialog.cancel();
                                }
                            } catch (JSONException e) {
                                progressDialog.cancel();
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                            }

                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {

                // Any Volley failure, such as a timeout, is shown as a connection problem.
                progressDialog.cancel();
                error.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        "Please Connect to the Internet " +
                                "And Try Again..", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //Adding parameters to request
                // Device Information

                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


                // When TelephonyManager is unavailable, the imei fields keep their values from any
                // earlier request, and a missing id is sent as an empty string.
                if (manager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //add instances of telephony manager for 2 sim cards, in slots 0 and 1
                        imei1 = manager.getDeviceId(0);
                        imei2 = manager.getDeviceId(1);
                    } else {
                        imei1 = manager.getDeviceId();
                        imei2 = "";
                    }
                }
                if (TextUtils.isEmpty(imei1)) {
                    imei1 = "";
                }
                if (TextUtils.isEmpty(imei2)) {
                    imei2 = "";
                }
                params.put("mobile", mobile);
                // If the referral field is left blank, refered_by is sent as an empty string.
                params.put("refered_by", referredBy);
                params.put("imei1", imei1);
                params.put("imei2", imei2);
                //returning parameters
                return params;
            }

        };

        // Adding request to request queue
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(getApplicationContext());
        // The first attempt waits 50 s and there is one retry. With multiplier 1.0 the retry waits
        // 100 s, so the dialog may stay up for about 150 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1.0f));
        requestQueue.add(stringRequest);
    }
}
