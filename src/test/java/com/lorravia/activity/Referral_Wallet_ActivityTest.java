/*
 * Checks the redeem screen: its two tabs, the Paytm number rule, a low wallet, a redeem that goes
 * through, a key made for another user and an unknown user. submit types a number, presses redeem
 * and waits for the expected toast, so each check ends on a message. A redeem that goes through
 * stores a status with today's date and hides the tasks on TaskPageActivity. A second request on
 * the same day is refused.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.lorravia.AdsPackage.TaskPageActivity;
import com.lorravia.AppTest;
import com.lorravia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Referral_Wallet_ActivityTest extends AppTest {
    /**
     * Waits until the latest toast equals the given text exactly.
     */
    private static void submit(Referral_Wallet_Activity redeem, String paytm, final String toast) {
        type(redeem, R.id.edt_paytm_no, paytm);
        click(redeem, R.id.btn_redeem_amount);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsSwitchBetweenRequestAndHistory() {
        Referral_Wallet_Activity redeem = start(Referral_Wallet_Activity.class);
        assertEquals("Redeem", ((TextView) redeem.findViewById(R.id.tool_title)).getText().toString());
        click(redeem, R.id.btn_redeem_history);
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.rec_redeem_history).getVisibility());
        assertEquals(View.GONE, redeem.findViewById(R.id.lnr_redeem_request).getVisibility());
        click(redeem, R.id.btn_Redeem_request);
        assertEquals(View.GONE, redeem.findViewById(R.id.rec_redeem_history).getVisibility());
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.lnr_redeem_request).getVisibility());
    }

    @Test
    public void paytmNumberMustHaveTenCharacters() {
        Referral_Wallet_Activity redeem = start(Referral_Wallet_Activity.class);
        submit(redeem, "", "Enter paytm number");
        // An empty field and a five-character number give different messages. Only ten characters
        // pass on to the server.
        submit(redeem, "98765", "Please enter 10 digit paytm number");
    }

    @Test
    public void lowWalletShowsServerStatus() throws Exception {
        signUp("");
        // A fresh user holds 0.0 Rs, below the 5.0 Rs the server requires, so no screen is
        // started.
        submit(start(Referral_Wallet_Activity.class), "9876543210", "Your wallet holds less than 5.0 Rs");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void redeemIsTakenOncePerDay() throws Exception {
        String owner = signUp("");
        String code = openHome().referralCode;
        // Three referred sign-ups at 2.0 Rs each bring the owner to 6.0 Rs, enough for the 5.0 Rs
        // that the toast names. Two would give only 4.0 Rs.
        for (int i = 0; i < 3; i++) {
            signUp(code);
        }
        logIn(owner);
        Referral_Wallet_Activity redeem = start(Referral_Wallet_Activity.class);
        submit(redeem, "9876543210", "Redeem of 5.0 Rs to Paytm 9876543210 requested");
        assertEquals(HomePage.class.getName(), nextScreen(redeem).getComponent().getClassName());
        SharedPreferences status = app.getSharedPreferences("Redeem_status", 0);
        assertEquals("1", status.getString("Status", ""));
        // Compared with today's date in the dd-MMM-yyyy pattern. A run that crosses midnight
        // between the redeem and this line would fail.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), status.getString("current_date", ""));
        TaskPageActivity levels = start(TaskPageActivity.class);
        // With today's status stored, the levels screen hides its task list and shows the text in
        // its place.
        assertEquals(View.GONE, levels.findViewById(R.id.lnr_task).getVisibility());
        assertEquals(View.VISIBLE, levels.findViewById(R.id.txt_show).getVisibility());

        // A second request on the same day is refused because of the stored status.
        submit(start(Referral_Wallet_Activity.class), "9876543210", "You have already asked for a redeem today");
    }

    @Test
    public void serverKeyOfAnotherUserIsRefused() throws Exception {
        String first = signUp("");
        String second = signUp("");
        logIn(first);
        Referral_Wallet_Activity redeem = start(Referral_Wallet_Activity.class);
        // The key is made from the stored user at sending time: now another user than the one sent.
        logIn(second);
        submit(redeem, "9876543210", "Invalid server key");
    }

    @Test
    public void unknownUserIsLoggedOut() {
        logIn("404404");
        Referral_Wallet_Activity redeem = start(Referral_Wallet_Activity.class);
        submit(redeem, "9876543210", "User not found");
        // An unknown user is sent to LoginPage, and user_id is blanked to an empty string rather
        // than removed.
        assertEquals(LoginPage.class.getName(), nextScreen(redeem).getComponent().getClassName());
        assertEquals("", app.getSharedPreferences("My", 0).getString("user_id", null));
    }
}
