/*
 * Opens the guide, checks that its pager has three pages and that the finish button shows only on
 * the last page, and checks that tapping it finishes the guide.
 */
package com.exam.hnxny.enterprise.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void showsItsPagesAndTheLastOneLeaves() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // On the first page the finish button is hidden.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.btn_complete).getVisibility());
        pager.setCurrentItem(2);
        // Runs the pending main-looper work so the pager lays out the page it moved to.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the pager's last child as the page now shown.
        View finish = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_complete);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(guide.isFinishing());
    }
}
