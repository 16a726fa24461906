/*
 * Exercises the video list, the video detail screen, and the viewing records that go to the
 * server. allVideos opens the list for type 1 and waits for its first 10 rows. The tests tap a
 * row's play image and open the detail screen from the intent that tap started. A viewing lands in
 * the server's videoViewRecords table when its detail screen finishes. A screen that was only
 * paused and stopped sends its viewing when the next video is opened. When the request for the
 * video's record is refused, the viewing is still stored, without points.
 */
package com.exam.hnxny.enterprise.learning;

import static com.exam.hnxny.enterprise.learning.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AllVideoActivity;
import com.exam.hnxny.enterprise.activity.VideoDetailActivity;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    private AllVideoActivity allVideos() {
        // Type 1 is the value that the skill tab's videos link passes.
        AllVideoActivity all = open(AllVideoActivity.class, new Intent().putExtra("type", 1));
        TestServer.await(() -> rows(all.getWindow().getDecorView(), R.id.recycler_view) == 10);
        return all;
    }

    @Test
    public void aVideoPlaysWithItsRecordAndRelativeVideosAndTheViewingIsRecorded() throws Exception {
        AllVideoActivity all = allVideos();
        // Row 0's play image starts the detail screen with that video's id and its cover image
        // URL.
        list(all, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_image).performClick();
        Intent intent = started(all, VideoDetailActivity.class);
        assertEquals("10", intent.getStringExtra("videoId"));
        assertEquals(Resource.url + "file/video.png", intent.getStringExtra("imageUrl"));
        VideoDetailActivity video = open(VideoDetailActivity.class, intent);
        // The three related videos are awaited; the title, date and viewing count are checked only
        // once they are in.
        TestServer.await(() -> rows(video.getWindow().getDecorView(), R.id.relive_video_recycler_view) == 3);
        assertEquals("临时用电示范", text(video.getWindow().getDecorView(), R.id.video_title_text));
        assertEquals("2024-04-04", text(video.getWindow().getDecorView(), R.id.date_text));
        // The count reads 0 before this visit and must read 1 when the same video is opened again
        // at the end.
        assertEquals("0", text(video.getWindow().getDecorView(), R.id.record_text));
        JzvdStd player = video.findViewById(R.id.videoplayer);
        // For video id 10, the player's source is Resource.videoUrl followed by video10.mp4.
        assertEquals(Resource.videoUrl + "video10.mp4", player.jzDataSource.getCurrentUrl().toString());
        RecyclerView relative = list(video, R.id.relive_video_recycler_view);
        assertEquals("吊装作业示范", text(relative, 0, R.id.video_title_text));
        // Tapping a related row starts another detail screen, here for video 9.
        relative.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("9", started(video, VideoDetailActivity.class).getStringExtra("videoId"));

        // The screen stays open just over a second before finishing, so the viewing has a length.
        Thread.sleep(1100);
        video.finish();
        // Finishing the screen sends exactly one record, for video 10 and user 1.
        TestServer.await(() -> TestServer.table("videoViewRecords").size() == 1);
        JSONObject record = TestServer.table("videoViewRecords").getJSONObject(0);
        assertEquals("10", record.getString("videoNewsId"));
        assertEquals("1", record.getString("userId"));
        // A second of a video whose length is not known yet earns no points.
        assertFalse(record.getBooleanValue("canGetScore"));
        // Reopening the same intent reloads the count, which the recorded viewing has raised to 1.
        VideoDetailActivity again = open(VideoDetailActivity.class, intent);
        TestServer.await(() -> "1".equals(text(again.getWindow().getDecorView(), R.id.record_text)));
    }

    @Test
    public void aViewingLeftUnsentIsSentWhenAVideoIsOpenedNext() {
        AllVideoActivity all = allVideos();
        RecyclerView videos = list(all, R.id.recycler_view);
        // Video 9 is opened from row 1, and its screen is set up, paused and stopped but never
        // finished, so its viewing is left unsent.
        videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_image).performClick();
        Robolectric.buildActivity(VideoDetailActivity.class, started(all, VideoDetailActivity.class)).setup().pause().stop();
        // Opening video 10 afterwards sends the pending viewing, so the single record found
        // belongs to video 9 and not to the open video.
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_image).performClick();
        open(VideoDetailActivity.class, started(all, VideoDetailActivity.class));
        TestServer.await(() -> TestServer.table("videoViewRecords").size() == 1);
        assertEquals("9", TestServer.table("videoViewRecords").getJSONObject(0).getString("videoNewsId"));
    }

    @Test
    public void aVideoWhoseRecordDidNotLoadIsLeftWithoutPoints() throws Exception {
        // The request for the video and its record is refused with -1 before the screen opens.
        TestServer.refuse(Resource.url + "videoViewRecord/findVideoNewsAndRecord", -1);
        VideoDetailActivity video = open(VideoDetailActivity.class, new Intent().putExtra("videoId", "10"));
        Thread.sleep(1100);
        video.finish();
        // The viewing is still stored as one record, and canGetScore comes back false.
        TestServer.await(() -> TestServer.table("videoViewRecords").size() == 1);
        assertFalse(TestServer.table("videoViewRecords").getJSONObject(0).getBooleanValue("canGetScore"));
    }
}
