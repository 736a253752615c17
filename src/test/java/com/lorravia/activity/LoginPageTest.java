/*
 * Checks the login flow. A new number asks for an OTP, and the VerifyOTP screen, given the OTP
 * that otpFor returns, leads to HomePage and stores the user id and token. It also checks the
 * ten-character rule for the mobile field, a referral code the server does not know, and a device
 * already tied to another number, which clears the stored session.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorravia.AppTest;
import com.lorravia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginPageTest extends AppTest {
    @Test
    public void newUserSignsUpWithPrintedOtp() throws Exception {
        // A number that has not signed up yet, so the OTP path creates a user.
        String mobile = newMobile();
        LoginPage login = start(LoginPage.class);
        type(login, R.id.edt_mob, mobile);
        click(login, R.id.sendOTp);
        Intent verify = nextScreen(login);
        assertEquals(VerifyOTP.class.getName(), verify.getComponent().getClassName());
        assertEquals(mobile, verify.getStringExtra("mobile"));
        // With the referral field left empty, refered_by arrives as an empty string, not null.
        assertEquals("", verify.getStringExtra("refered_by"));

        VerifyOTP otpPage = start(VerifyOTP.class, verify);
        type(otpPage, R.id.edt_otp, otpFor(mobile));
        click(otpPage, R.id.btn_verify);
        Intent home = nextScreen(otpPage);
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        String userId = app.getSharedPreferences("My", 0).getString("user_id", "");
        assertFalse(userId.isEmpty());
        // The id stored under My and the one passed in the home intent must match.
        assertEquals(userId, home.getStringExtra("user_id"));
        assertFalse(app.getSharedPreferences("My", 0).getString("AuthToken", "").isEmpty());
    }

    @Test
    public void mobileNumberMustHaveTenCharacters() {
        LoginPage login = start(LoginPage.class);
        EditText mobile = (EditText) login.findViewById(R.id.edt_mob);
        click(login, R.id.sendOTp);
        // The error text differs by case: first for an empty field, then for a number shorter than
        // ten characters.
        assertEquals("Please enter mobile number", mobile.getError().toString());
        type(login, R.id.edt_mob, "98765");
        click(login, R.id.sendOTp);
        assertEquals("Please enter 10 digit mobile number", mobile.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownReferralCodeShowsServerMessage() {
        // Its returned number is not used. The login below types a fixed number.
        newMobile();
        LoginPage login = start(LoginPage.class);
        type(login, R.id.edt_mob, "9123456789");
        type(login, R.id.edt_referral, "NOCODE");
        click(login, R.id.sendOTp);
        waitFor(() -> "Referral code NOCODE does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void deviceOfAnotherNumberClearsSession() throws Exception {
        // The sign-up ties this device to its number, so a different number on the same device is
        // refused.
        signUp("");
        LoginPage login = start(LoginPage.class);
        type(login, R.id.edt_mob, "9999999999");
        click(login, R.id.sendOTp);
        waitFor(() -> "This device is registered with another mobile number".equals(ShadowToast.getTextOfLatestToast()));
        // The session is cleared by removing user_id, not by blanking it.
        assertFalse(app.getSharedPreferences("My", 0).contains("user_id"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
