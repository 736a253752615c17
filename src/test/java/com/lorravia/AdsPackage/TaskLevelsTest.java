/*
 * Drives the five-level task flow in Robolectric against the test server. TaskPageActivity opens
 * each level as a CompleteTaskActivity started for a result, and the tests hand that result back
 * with receiveResult. openLevel, playTask and closeAd act out one task as a user would, with the
 * task screen paused while its AdActivity covers it. The tests expect levels to unlock only in
 * order and only on a done result, and each finished task to change the stored task key.
 */
package com.lorravia.AdsPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdActivity;
import com.lorravia.AppTest;
import com.lorravia.R;
import com.lorravia.activity.Referral_Wallet_Activity;
import com.lorravia.constant.TaskKeyStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class TaskLevelsTest extends AppTest {
    /**
     * Level n's button is LEVELS[n - 1], and level 5 has no entry after it.
     */
    private static final int[] LEVELS = {R.id.btn_task1, R.id.btn_task2, R.id.btn_task3, R.id.btn_task4, R.id.btn_task5};

    /** Opens a level from the levels screen; the test then plays its tasks. */
    private static ActivityController<CompleteTaskActivity> openLevel(TaskPageActivity levels, int level, ShadowActivity.IntentForResult[] request) {
        click(levels, LEVELS[level - 1]);
        // The started Intent goes back through request[0], so the caller can later deliver the
        // level's result against that same Intent.
        request[0] = shadowOf(levels).getNextStartedActivityForResult();
        return Robolectric.buildActivity(CompleteTaskActivity.class, request[0].intent).setup();
    }

    /** Starts the current task: its ad covers the screen, is tapped when asked, and the timer runs out. */
    private static AdActivity playTask(ActivityController<CompleteTaskActivity> tasks, boolean tap) throws Exception {
        click(tasks.get(), R.id.btnlevel);
        // Paused by hand, as a device would pause the task screen when the ad activity opens over
        // it; closeAd resumes it.
        tasks.pause();
        AdActivity ad = follow(tasks.get());
        if (tap) {
            clickText(ad, "Ad");
        }
        // Thirty seconds of device time pass on the main looper, so the task's countdown runs out
        // while the ad is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return ad;
    }

    private static void closeAd(ActivityController<CompleteTaskActivity> tasks, AdActivity ad) {
        ad.onBackPressed();
        tasks.resume();
    }

    @Test
    public void levelOneRunsFiveTasksAndUnlocksLevelTwo() throws Exception {
        signUp("");
        openHome();
        TaskPageActivity levels = start(TaskPageActivity.class);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        final ActivityController<CompleteTaskActivity> tasks = openLevel(levels, 1, request);
        final Button task = (Button) tasks.get().findViewById(R.id.btnlevel);
        // The key before the first task; each finished task must leave a different key in
        // TaskKeyStore.
        String key = TaskKeyStore.getTaskKey(app);
        for (int step = 1; step <= 5; step++) {
            // Only the third task's ad is tapped, so both the tapped and the untapped paths must
            // advance the level.
            AdActivity ad = playTask(tasks, step == 3);
            final String next = "TASK " + (step + 1);
            // After step 5 the button would read "TASK 6", so the wait also accepts the button
            // being hidden.
            waitFor(() -> task.getText().toString().equals(next) || task.getVisibility() == View.GONE);
            assertFalse(key.equals(TaskKeyStore.getTaskKey(app)));
            key = TaskKeyStore.getTaskKey(app);
            closeAd(tasks, ad);
        }
        assertTrue(tasks.get().isFinishing());
        // Robolectric does not deliver the result by itself, so the test hands it to the levels
        // screen with the request's own Intent.
        shadowOf(levels).receiveResult(request[0].intent, shadowOf(tasks.get()).getResultCode(), shadowOf(tasks.get()).getResultIntent());
        assertEquals("level completed", ((Button) levels.findViewById(R.id.btn_task1)).getText().toString());
        assertTrue(levels.findViewById(R.id.btn_task2).isClickable());
        assertFalse(levels.findViewById(R.id.btn_task3).isClickable());
    }

    @Test
    public void taskWaitsForItsAd() {
        TaskPageActivity levels = start(TaskPageActivity.class);
        CompleteTaskActivity tasks = openLevel(levels, 1, new ShadowActivity.IntentForResult[1]).get();
        click(tasks, R.id.btnlevel);
        // No sign-up or home page ran in this test, so no ad is loaded and the tap only shows this
        // toast.
        assertEquals("Wait till Task gets loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staleTaskKeyShowsServerStatus() throws Exception {
        signUp("");
        openHome();
        // The server never issued this key, so it answers the finished task with the expired
        // status.
        TaskKeyStore.saveTaskKey(app, "stale");
        ActivityController<CompleteTaskActivity> tasks = openLevel(start(TaskPageActivity.class), 1, new ShadowActivity.IntentForResult[1]);
        playTask(tasks, false);
        waitFor(() -> "This task has expired, open the home page again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("TASK 1", ((Button) tasks.get().findViewById(R.id.btnlevel)).getText().toString());
    }

    @Test
    public void backAsksBeforeLeavingAndKeepsTheLevelLocked() {
        TaskPageActivity levels = start(TaskPageActivity.class);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        final CompleteTaskActivity tasks = openLevel(levels, 1, request).get();
        // Back only shows a confirmation dialog, and the screen keeps running until the dialog's
        // positive button is pressed.
        tasks.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(tasks.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(tasks::isFinishing);
        shadowOf(levels).receiveResult(request[0].intent, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());
        assertFalse(levels.findViewById(R.id.btn_task2).isClickable());
    }

    @Test
    public void levelsUnlockInOrderAndTheLastOpensRedeem() {
        TaskPageActivity levels = start(TaskPageActivity.class);
        for (int level = 1; level <= 5; level++) {
            if (level < 5) {
                // Until level n is done, the next level's button stays locked; level 5 has no next
                // button to check.
                assertFalse(levels.findViewById(LEVELS[level]).isClickable());
            }
            click(levels, LEVELS[level - 1]);
            Intent intent = shadowOf(levels).getNextStartedActivityForResult().intent;
            assertEquals("LEVEL " + level, intent.getStringExtra("TaskName"));
            shadowOf(levels).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("TaskStatus", "done"));
        }
        assertEquals(View.GONE, levels.findViewById(R.id.lnr_task).getVisibility());
        click(levels, R.id.btn_redeem);
        assertEquals(Referral_Wallet_Activity.class.getName(), nextScreen(levels).getComponent().getClassName());
    }

    @Test
    public void levelLeftWithoutResultStaysLocked() {
        TaskPageActivity levels = start(TaskPageActivity.class);
        click(levels, R.id.btn_task1);
        // A cancelled result with no data, as when the level screen closes without setting an
        // answer.
        shadowOf(levels).receiveResult(shadowOf(levels).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(levels.findViewById(R.id.btn_task2).isClickable());
    }

    @Test
    public void redeemShowsTheVideoAdThenOpensRedeem() throws Exception {
        storeAdKeys();
        TaskPageActivity levels = start(TaskPageActivity.class);
        // A done result delivered straight to the levels screen, without opening any level, before
        // redeem is tapped.
        levels.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("TaskStatus", "done"));
        click(levels, R.id.btn_redeem);
        // With ad keys stored, the tap opens the ad first, and the redeem screen follows only
        // after the ad is closed.
        AdActivity ad = follow(levels);
        ad.onBackPressed();
        assertEquals(Referral_Wallet_Activity.class.getName(), nextScreen(levels).getComponent().getClassName());
    }
}
