/*
 * Walks the task pages. Each page shows images from a list of sixteen tasks, and Next finishes it
 * and leads to the next page. After four rounds the walk ends on TaskPageActivity. A second test
 * checks that an unknown user gets the server's message and that the shared task list stays null.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.lorravia.AdsPackage.TaskPageActivity;
import com.lorravia.AppTest;
import com.lorravia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TaskPagesTest extends AppTest {
    @Test
    public void nextLeadsThroughTheSixteenTaskImagesToTheLevels() throws Exception {
        signUp("");
        Activity page = start(TaskPage1Activity.class);
        // Four rounds of Next. Each round waits for the first and fourth image of the page
        // currently shown.
        for (int i = 1; i <= 4; i++) {
            // A final copy of page for the lambda, since page is reassigned at the end of each
            // round.
            final Activity shown = page;
            waitFor(() -> ((ImageView) shown.findViewById(R.id.img_1)).getDrawable() != null
                    && ((ImageView) shown.findViewById(R.id.img_4)).getDrawable() != null);
            // taskList is static, so the list fetched for the first page still holds sixteen
            // entries on every later page.
            assertEquals(16, TaskPage1Activity.taskList.size());
            clickText(page, "Next");
            assertTrue(page.isFinishing());
            page = follow(page);
        }
        assertEquals(TaskPageActivity.class, page.getClass());
    }

    @Test
    public void unknownUserSeesServerMessage() {
        logIn("404404");
        // taskList is static and outlives a test, so it is cleared first. Only then does a null at
        // the end show that this start did not set it.
        TaskPage1Activity.taskList = null;
        start(TaskPage1Activity.class);
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TaskPage1Activity.taskList);
    }
}
