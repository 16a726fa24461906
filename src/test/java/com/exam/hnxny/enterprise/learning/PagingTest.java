package com.exam.hnxny.enterprise.learning;

import static com.exam.hnxny.enterprise.learning.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AllLearnActivity;
import com.exam.hnxny.enterprise.activity.AllVideoActivity;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagingTest {
    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    @Test
    public void aPagePastTheEndAddsNothingAndEndsLoadMore() throws Exception {
        AllVideoActivity all = open(AllVideoActivity.class, new Intent().putExtra("type", 1));
        RecyclerView videos = all.findViewById(R.id.recycler_view);
        TestServer.await(() -> videos.getAdapter().getItemCount() == 10);
        videos.scrollToPosition(9);
        idle(100);
        TestServer.await(() -> all.getPage() == 2);
        replied();
        assertEquals(10, videos.getAdapter().getItemCount());
        videos.scrollToPosition(0);
        idle(100);
        videos.scrollToPosition(9);
        idle(100);
        assertEquals(2, all.getPage());
    }

    @Test
    public void aPageOfNewsThatFailedToLoadIsAskedForAgain() throws Exception {
        String url = Resource.url + "news/findNewsListByParentType";
        TestServer.refuse(url, -1);
        AllLearnActivity all = open(AllLearnActivity.class, new Intent().putExtra("type", 1));
        replied();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        TestServer.heal(url);
        all.findViewById(R.id.scan_btn).performClick();
        idle(600);
        RecyclerView news = all.findViewById(R.id.recycler_view);
        TestServer.await(() -> news.getAdapter().getItemCount() == 10);
        TestServer.refuse(url, 1);
        news.scrollToPosition(9);
        idle(100);
        replied();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, all.getPage());
    }

    @Test
    public void aPageOfVideosThatFailedToLoadIsAskedForAgain() throws Exception {
        String url = Resource.url + "videoNews/findVideoNewsPageByParentType";
        TestServer.refuse(url, 1);
        AllVideoActivity all = open(AllVideoActivity.class, new Intent().putExtra("type", 1));
        replied();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        TestServer.heal(url);
        all.findViewById(R.id.scan_btn).performClick();
        idle(600);
        RecyclerView videos = all.findViewById(R.id.recycler_view);
        TestServer.await(() -> videos.getAdapter().getItemCount() == 10);
        TestServer.refuse(url, -1);
        videos.scrollToPosition(9);
        idle(100);
        replied();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, all.getPage());
    }
}
