/*
 * Checks the list screens against the server's data: the team of users who signed up with a
 * referral code, the news and the funny photos grid. It also covers the no-data views and the
 * server's message for an unknown user. filledList waits for an adapter and lays out the
 * RecyclerView by hand, so its rows exist to be read. Some tests change server.news or
 * server.answers before starting a screen, and the news test restores its list afterwards.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravia.AppTest;
import com.lorravia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens that list what the server sends: the team, the news and the funny photos. */
public class ListScreensTest extends AppTest {
    /**
     * Waits for the adapter, then measures and lays out the list at 1000 by 2000 pixels. Without
     * this layout pass no rows are bound and getChildAt(0) returns null.
     */
    private static RecyclerView filledList(android.app.Activity screen, int id) {
        final RecyclerView list = (RecyclerView) screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void teamListsUsersWhoSignedUpWithReferralCode() throws Exception {
        String first = signUp("");
        String code = openHome().referralCode;
        signUp(code);
        // The mobile of the user who just signed up with the code, the one expected as the team's
        // only row.
        String member = lastMobile();
        logIn(first);
        RecyclerView team = filledList(start(MyTeamActivity.class), R.id.rec_team);
        assertEquals(1, team.getAdapter().getItemCount());
        TextView mobile = (TextView) team.getChildAt(0).findViewById(R.id.txt_mobile);
        assertEquals(member, mobile.getText().toString());
    }

    @Test
    public void emptyTeamShowsNoData() throws Exception {
        signUp("");
        final MyTeamActivity team = start(MyTeamActivity.class);
        waitFor(() -> team.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, team.findViewById(R.id.rec_team).getVisibility());
    }

    @Test
    public void unknownUserSeesServerMessageForTeam() {
        logIn("404404");
        final MyTeamActivity team = start(MyTeamActivity.class);
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown user gets the server's message, not the empty-team view.
        assertEquals(View.GONE, team.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void notificationsListTheNews() {
        RecyclerView news = filledList(start(NotificationActivity.class), R.id.rcv_news);
        assertEquals(server.news.size(), news.getAdapter().getItemCount());
        // Each news row is itself a TextView, holding the item's text exactly as it stands in
        // server.news.
        assertEquals(server.news.get(0), ((TextView) news.getChildAt(0)).getText().toString());
    }

    @Test
    public void noNewsShowsNoData() {
        // A copy taken before clearing, restored in finally so later tests still see the news even
        // if this one fails.
        List<String> saved = new ArrayList<>(server.news);
        server.news.clear();
        try {
            final NotificationActivity screen = start(NotificationActivity.class);
            waitFor(() -> screen.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.rcv_news).getVisibility());
        } finally {
            server.news.addAll(saved);
        }
    }

    @Test
    public void funnyPhotosShowInTwoColumnsWithoutEmptyOnes() {
        final RecyclerView photos = filledList(start(UploadOfferActivity.class), R.id.rec_photo_gallery);
        assertEquals(2, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        // The count is of adapter items. The wait below then needs the first cell's image to
        // finish loading.
        assertEquals(4, photos.getAdapter().getItemCount());
        waitFor(() -> ((ImageView) photos.getChildAt(0)).getDrawable() != null);
    }

    /** Each list screen closes its wait dialog when the answer can't be used. */
    @Test
    public void unusableAnswersCloseTheWaitDialog() {
        storeAdKeys();
        // A list entry that holds only an id, lacking the other fields a row needs. Team and news
        // both get this answer.
        String lacksAField = "{\"code\":\"1\",\"message\":\"\",\"list\":[{\"id\":\"1\"}]}";
        server.answers.put("team", lacksAField);
        server.answers.put("news", lacksAField);
        // offers gets a null answer. task_list gets one entry with only an id and an image.
        server.answers.put("offers", null);
        server.answers.put("task_list", "{\"code\":\"1\",\"message\":\"\",\"list\":[{\"id\":\"1\",\"image\":\"task1.png\"}]}");
        for (Class<? extends android.app.Activity> type : Arrays.asList(MyTeamActivity.class, NotificationActivity.class,
                UploadOfferActivity.class, TaskPage1Activity.class)) {
            start(type);
            // The latest dialog right after start is the wait dialog this screen just opened. Each
            // screen must close its own dialog after its unusable answer.
            final android.app.Dialog wait = ShadowDialog.getLatestDialog();
            waitFor(() -> !wait.isShowing());
        }
    }
}
