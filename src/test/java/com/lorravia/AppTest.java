package com.lorravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravia.activity.HomePage;
import com.lorravia.activity.LoginPage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apistub.ApiServer;

/**
 * Runs the app in Robolectric against the API stand-in, which one server per test JVM serves on
 * a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    protected static final ApiServer server;
    private static long lastMobile = 9000000000L;

    static {
        try {
            server = new ApiServer(0, new PrintStream(console, true));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("lorravia.api", "http://localhost:" + server.port() + "/");
    }

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.INTERNET, Manifest.permission.RECEIVE_SMS);
        server.answers.clear();
    }

    /** The ad keys that HomePage stores from the server. */
    protected void storeAdKeys() {
        app.getSharedPreferences("Ad_Keys", 0).edit().putString("google_banner_key", "banner")
                .putString("google_full_screen_key", "full").putString("google_video_key", "video").commit();
    }

    /**
     * Runs the main looper until the condition holds, while the server's answers come in. The
     * device's clock moves on as the real one does.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that the given one opened, waiting for it. */
    protected static Intent nextScreen(final Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the screen that the given one opened. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent intent = nextScreen(from);
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String lastMobile() {
        return String.valueOf(lastMobile);
    }

    /** A new number, on a new single-SIM phone: its one device id is in slot 0. */
    protected String newMobile() {
        String mobile = String.valueOf(++lastMobile);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(0, "imei-" + mobile);
        return mobile;
    }

    /** The OTP that the stand-in printed for this mobile number, as the user reads an SMS. */
    protected static String otpFor(String mobile) {
        Matcher matcher = Pattern.compile("OTP for " + mobile + ": (\\d+)").matcher(console.toString());
        String otp = null;
        while (matcher.find()) {
            otp = matcher.group(1);
        }
        return otp;
    }

    /** Signs a new user up through LoginPage and VerifyOTP; HomePage is then the next screen. */
    protected String signUp(String referralCode) throws Exception {
        String mobile = newMobile();
        LoginPage login = start(LoginPage.class);
        type(login, R.id.edt_mob, mobile);
        type(login, R.id.edt_referral, referralCode);
        click(login, R.id.sendOTp);
        Activity verify = follow(login);
        type(verify, R.id.edt_otp, otpFor(mobile));
        click(verify, R.id.btn_verify);
        assertEquals(HomePage.class.getName(), nextScreen(verify).getComponent().getClassName());
        return app.getSharedPreferences("My", 0).getString("user_id", "");
    }

    protected void logIn(String userId) {
        app.getSharedPreferences("My", 0).edit().putString("user_id", userId).commit();
    }

    /** HomePage of the stored user, once both of the server's answers (wallet and ad keys) have filled it in. */
    protected static HomePage openHome() {
        final HomePage home = start(HomePage.class);
        waitFor(() -> ((TextView) home.findViewById(R.id.txt_share_and_earn)).length() > 0
                && ((ViewGroup) home.findViewById(R.id.frame_ad_layout)).getChildCount() > 0);
        return home;
    }

    /** Taps the view that shows this text, as a user taps a button by its label. */
    protected static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }
}
