/*
 * Checks where the splash screen leads after its delay: LoginPage with no stored user, and
 * HomePage with the stored user id otherwise. afterSplash and answer move the main looper three
 * seconds ahead so the delayed step runs. A refused permission is answered through the request the
 * splash starts for a result. That answer brings a message and a second request, and granting the
 * permission lets the splash go on to LoginPage.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lorravia.AppTest;
import com.lorravia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SplashActivityTest extends AppTest {
    private Intent afterSplash() {
        SplashActivity splash = start(SplashActivity.class);
        // Advances the main looper by three seconds so the splash's delayed step has run before
        // its next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensLoginPageWithoutUser() {
        assertEquals(LoginPage.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void opensHomePageForStoredUser() {
        logIn("7");
        Intent next = afterSplash();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("user_id"));
    }

    /** Answers the permission screen that the splash opened, as the user does. */
    private void answer(SplashActivity splash, String[] asked, int[] results) {
        // The permission request runs as an activity started for a result, so its answer returns
        // through receiveResult with the names and results extras.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void refusedPermissionShowsMessageAndAsksAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        SplashActivity splash = start(SplashActivity.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Marks index 1 of the asked permissions as refused. The other entries stay 0, which is
        // PERMISSION_GRANTED. This needs the splash to ask for at least two permissions.
        results[1] = PackageManager.PERMISSION_DENIED;
        answer(splash, asked, results);
        assertEquals(app.getString(R.string.runtime_permissions_txt), ShadowToast.getTextOfLatestToast());
        // Asked again, and still on the splash.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).peekNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // A fresh array left at 0, so every asked permission comes back granted this time.
        answer(splash, asked, new int[asked.length]);
        assertEquals(LoginPage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
