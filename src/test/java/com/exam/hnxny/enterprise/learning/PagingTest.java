package com.exam.hnxny.enterprise.learning;

import static com.exam.hnxny.enterprise.learning.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AllVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
