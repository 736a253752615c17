/*
 * Checks the OTP screen's refusals. An empty OTP gives a field error and a wrong one gives the
 * server's message, and neither starts a next screen. The wrong-OTP test also checks that no user
 * is stored. otpPageFor reaches the screen through LoginPage with a new number, the way a user
 * does.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lorravia.AppTest;
import com.lorravia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VerifyOTPTest extends AppTest {
    private VerifyOTP otpPageFor(String mobile) {
        LoginPage login = start(LoginPage.class);
        type(login, R.id.edt_mob, mobile);
        click(login, R.id.sendOTp);
        // Starts VerifyOTP with the exact intent LoginPage sent, so the mobile and refered_by
        // extras match a real flow.
        return start(VerifyOTP.class, nextScreen(login));
    }

    @Test
    public void emptyOtpIsRefused() {
        VerifyOTP otpPage = otpPageFor(newMobile());
        click(otpPage, R.id.btn_verify);
        assertEquals("Please enter OTP", ((EditText) otpPage.findViewById(R.id.edt_otp)).getError().toString());
        assertNull(shadowOf(otpPage).getNextStartedActivity());
    }

    @Test
    public void wrongOtpShowsServerMessage() {
        String mobile = newMobile();
        VerifyOTP otpPage = otpPageFor(mobile);
        String otp = otpFor(mobile);
        // Picks a code that differs from the real one: 111111 if the OTP is 000000, otherwise
        // 000000.
        type(otpPage, R.id.edt_otp, otp.equals("000000") ? "111111" : "000000");
        click(otpPage, R.id.btn_verify);
        waitFor(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otpPage).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("My", 0).contains("user_id"));
    }
}
