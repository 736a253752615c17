/*
 * Completes sign-in by OTP. onCreate reads the mobile number, verification id and referral code
 * from the starting Intent. onClick checks that the typed OTP is not empty, then calls verifyOtp,
 * which posts all four values as form fields through the app-wide Volley queue. Once the reply's
 * code and message parse, the message is toasted. Only code "1" stores user_id and AuthToken in
 * the "My" preferences and replaces the whole task with HomePage.
 */
package com.lorravia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

/**
 * OTP screen. It sends the OTP with the mobile number, verification id and referral code that
 * LoginPage passed on; a right OTP stores the session in "My" and opens HomePage.
 */
public class VerifyOTP extends AppCompatActivity implements View.OnClickListener {

    Button verifyButton;
    EditText otpField;
    /**
     * onClick sets otp, and getParams reads it later when Volley builds the request body, so it
     * must be set before verifyOtp queues the request.
     */
    String mobile, veriId, referredBy, otp;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        // Not cancelable, so the user cannot dismiss it while a request is in flight; both
        // listeners below cancel it.
        progressDialog.setCancelable(false);
        mobile = getIntent().getStringExtra("mobile");
        veriId = getIntent().getStringExtra("veri_id");
        // Extras missing from the Intent come back as null and go into the request parameters as
        // null.
        referredBy = getIntent().getStringExtra("refered_by");
        otpField = (EditText) findViewById(R.id.edt_otp);
        verifyButton = (Button) findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        otp = otpField.getText().toString();
        // An empty field never reaches the server, but whitespace alone passes this check.
        if (otp.equals("")) {
            otpField.setError("Please enter OTP");
            otpField.requestFocus();
        } else {
            verifyOtp();
        }
    }

    private void verifyOtp() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.VERIFY_OTP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cancelled before parsing, so the dialog closes even when the reply is
                        // not valid JSON.
                        progressDialog.cancel();
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            // A reply without code or message throws here and lands in the catch
                            // below, with no toast and nothing stored.
                            String code = jsonRootObject.getString("code");
                            String message = jsonRootObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            // Any other code leaves the user on this screen to try again, after
                            // showing the server's message.
                            if (code.equals("1")) {
                                String userId = jsonRootObject.getString("user_id");
                                SharedPreferences.Editor editor = getSharedPreferences("My", MODE_PRIVATE).edit();
                                editor.putString("user_id", userId);
                                editor.putString("AuthToken", jsonRootObject.getString("AuthToken"));
                                // commit writes synchronously, so user_id and AuthToken are saved
                                // before HomePage starts.
                                editor.commit();
                                Intent i = new Intent(VerifyOTP.this, HomePage.class);
                                i.putExtra("user_id", userId);
                                startActivity(i);
                                // finishAffinity also closes LoginPage and any other screen
                                // beneath this one in the task, so Back from HomePage does not
                                // return to sign-in.
                                finishAffinity();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                error.printStackTrace();
                // Every Volley failure, whether a timeout or an error status, gets this same
                // connection message.
                Toast.makeText(getApplicationContext(),
                        "Please Connect to the Internet " +
                                "And Try Again..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("veri_id", veriId);
                params.put("otp", otp);
                params.put("refered_by", referredBy);
                return params;
            }
        };

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(getApplicationContext());
        // A 50-second timeout with at most one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
