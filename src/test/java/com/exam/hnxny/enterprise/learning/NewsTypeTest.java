/*
 * Checks the learning tab's type grid and the screen that a type opens. The checks cover its
 * title, its news and video lists, the link to all videos, refresh failures and an empty type.
 * openType hosts SkillFragment the way the main screen does, waits for the grid's three types,
 * taps one row and opens the LearnActivity it starts. Lists load from TestServer asynchronously,
 * so checks wait on row counts or on replied before asserting.
 */
package com.exam.hnxny.enterprise.learning;

import static com.exam.hnxny.enterprise.learning.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AllVideoActivity;
import com.exam.hnxny.enterprise.activity.LearnActivity;
import com.exam.hnxny.enterprise.fragment.SkillFragment;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTypeTest {
    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    /** Taps a type in the learning tab's grid and opens the screen that the tap starts. */
    private LearnActivity openType(int row) {
        SkillFragment tab = new SkillFragment();
        FragmentActivity activity = hostTab(tab);
        View view = tab.getView();
        // The grid's row holders exist only after its three rows arrive; a click before that would
        // find no holder at the row.
        TestServer.await(() -> rows(view, R.id.type_recycler_view) == 3);
        list(view, R.id.type_recycler_view).findViewHolderForAdapterPosition(row).itemView.performClick();
        return open(LearnActivity.class, started(activity, LearnActivity.class));
    }

    @Test
    public void aTypeShowsItsNewsAndVideosAndLeadsToAllOfThem() {
        LearnActivity type = openType(1);
        assertEquals("操作规程", text(type.findViewById(R.id.title), R.id.title_tv));
        TestServer.await(() -> rows(type.getWindow().getDecorView(), R.id.learn_recycler_view) == 5
                && rows(type.getWindow().getDecorView(), R.id.video_recycler_view) == 4);
        RecyclerView news = list(type, R.id.learn_recycler_view);
        assertEquals("临时用电操作规程", text(news, 0, R.id.title_tv));
        assertEquals("高处作业操作规程", text(news, 4, R.id.title_tv));
        assertEquals("高处作业示范", text(list(type, R.id.video_recycler_view), 3, R.id.title_tv));

        // to_all_tv inside the video split header starts AllVideoActivity with the type as an
        // extra; for grid row 1 that type is 4.
        type.findViewById(R.id.video_spilit).findViewById(R.id.to_all_tv).performClick();
        Intent all = started(type, AllVideoActivity.class);
        assertEquals(4, all.getIntExtra("type", 0));
    }

    @Test
    public void listsThatFailToRefreshSaySoAndTryAgainOnTheNextPull() throws Exception {
        LearnActivity type = openType(1);
        // Lets the first loads finish before refusing, so only the pull's requests meet the
        // refusals.
        replied();
        TestServer.refuse(Resource.url + "news/findNewsListByParentType", 1);
        TestServer.refuse(Resource.url + "videoNews/findVideoNewsPageByParentType", -1);
        pull(type);
        replied();
        // Each refused list shows one toast, so the first pull gives two; the second pull adds two
        // more, so the refusals still hold for it.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        pull(type);
        replied();
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void anEmptyTypeShowsEmptyLists() throws Exception {
        LearnActivity type = openType(2);
        assertEquals("事故案例", text(type.findViewById(R.id.title), R.id.title_tv));
        replied();
        assertEquals(0, rows(type.getWindow().getDecorView(), R.id.learn_recycler_view));
        assertEquals(0, rows(type.getWindow().getDecorView(), R.id.video_recycler_view));
    }
}
