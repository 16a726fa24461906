/*
 * Checks load-more paging on the all-news and all-videos screens. A page past the end adds no rows
 * and stops further loading. A page that fails to load leaves the page number unchanged, so it is
 * asked for again. Scrolling to the last row and running the looper briefly triggers load-more,
 * and replied then waits until the reply is handled.
 */
package com.exam.hnxny.enterprise.learning;

import static com.exam.hnxny.enterprise.learning.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

import java.util.function.ToIntFunction;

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
        // Ten rows are the first page; scrolling to row 9 asks for page 2.
        TestServer.await(() -> videos.getAdapter().getItemCount() == 10);
        videos.scrollToPosition(9);
        idle(100);
        TestServer.await(() -> all.getPage() == 2);
        replied();
        // The count stays at ten because the page past the end adds nothing.
        assertEquals(10, videos.getAdapter().getItemCount());
        videos.scrollToPosition(0);
        idle(100);
        // Scrolling away and back would ask for page 3 if load-more were still on; the page
        // staying at 2 shows that loading ended.
        videos.scrollToPosition(9);
        idle(100);
        assertEquals(2, all.getPage());
    }

    @Test
    public void aPageOfNewsThatFailedToLoadIsAskedForAgain() throws Exception {
        // News is refused with -1 first and then with 1; the video case swaps the codes, so both
        // codes are met on both screens.
        aFailedPageIsAskedForAgain(AllLearnActivity.class, "news/findNewsListByParentType", -1, 1, AllLearnActivity::getPage);
    }

    @Test
    public void aPageOfVideosThatFailedToLoadIsAskedForAgain() throws Exception {
        aFailedPageIsAskedForAgain(AllVideoActivity.class, "videoNews/findVideoNewsPageByParentType", 1, -1, AllVideoActivity::getPage);
    }

    /**
     * The first page fails (by the first code) and loads on a search; the second fails (by the
     * other) and leaves the page on 1, so the next load-more asks for it again.
     */
    private static <T extends Activity> void aFailedPageIsAskedForAgain(Class<T> type, String path, int first, int then,
                                                                       ToIntFunction<T> page) throws Exception {
        String url = Resource.url + path;
        TestServer.refuse(url, first);
        T all = open(type, new Intent().putExtra("type", 1));
        replied();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        TestServer.heal(url);
        // scan_btn runs a search that reloads the first page after the heal; the idle lets its
        // delayed posts run.
        all.findViewById(R.id.scan_btn).performClick();
        idle(600);
        RecyclerView list = all.findViewById(R.id.recycler_view);
        TestServer.await(() -> list.getAdapter().getItemCount() == 10);
        TestServer.refuse(url, then);
        list.scrollToPosition(9);
        idle(100);
        replied();
        // Two toasts: one for the failed first page and one for the failed second page.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, page.applyAsInt(all));
    }
}
