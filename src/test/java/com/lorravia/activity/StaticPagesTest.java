/*
 * Opens each of three plain pages, checks the toolbar title against the paired entry of titles,
 * and checks that tapping the back image finishes the page. OfferWall is closed with Back instead.
 */
package com.lorravia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lorravia.AppTest;
import com.lorravia.R;

import org.junit.Test;

public class StaticPagesTest extends AppTest {
    @Test
    public void pagesShowTheirTitleAndBackCloses() {
        Class<?>[] pages = {ShoppingActivity.class, QueriesActivity.class, VideoActivity.class};
        // Paired by index with pages, so both arrays must stay the same length.
        String[] titles = {"Shopping", "Queries", "Funny Videos"};
        for (int i = 0; i < pages.length; i++) {
            Activity page = start(pages[i].asSubclass(Activity.class));
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tool_title)).getText().toString());
            click(page, R.id.img_back);
            assertTrue(page.isFinishing());
        }
        OfferWall offerWall = start(OfferWall.class);
        offerWall.onBackPressed();
        assertTrue(offerWall.isFinishing());
    }
}
