/*
 * Drives the two review tabs of the records screen against TestServer, signed in as the same user
 * in every test. setUp hosts the records fragment, switches to the first-review tab and waits for
 * its list. Each test opens a review screen from a row with the intent the list built, submits it,
 * and reads the server's records table through Screens.record. The tests cover a first-review pass
 * that feeds the second-review list, a second-review rejection, list loads that fail and then
 * recover, and two screens reviewing one record.
 */
package com.exam.hnxny.enterprise.records;

import static com.exam.hnxny.enterprise.records.Screens.find;
import static com.exam.hnxny.enterprise.records.Screens.next;
import static com.exam.hnxny.enterprise.records.Screens.page;
import static com.exam.hnxny.enterprise.records.Screens.record;
import static com.exam.hnxny.enterprise.records.Screens.row;
import static com.exam.hnxny.enterprise.records.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.RecordComment1Activity;
import com.exam.hnxny.enterprise.activity.RecordComment2Activity;
import com.exam.hnxny.enterprise.fragment.RecordComment2Fragment;
import com.exam.hnxny.enterprise.fragment.RecordCommentFragment;
import com.exam.hnxny.enterprise.fragment.RecordFragment;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The tab's review pages: the records the user reviews first, and those passed to a second review. */
@RunWith(RobolectricTestRunner.class)
public class ReviewRecordsTest {
    /**
     * Hosts the records fragment in a ViewPager; review screens are started from it, so
     * Screens.next reads their intents here.
     */
    private FragmentActivity host;
    /**
     * Root view of the RecordCommentFragment page, looked up after the tab switch so that it is
     * the first-review list on screen.
     */
    private View reviews;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        host = Screens.host(new RecordFragment());
        // Lets about a second pass so the fragment's tabs and first loads are in place before a
        // tab is tapped.
        Screens.settle();
        Screens.tab(host.getWindow().getDecorView(), "行为审核");
        reviews = page(host, RecordCommentFragment.class);
        // The list loads asynchronously; waiting for a known row keeps row() from failing on a
        // list that is still empty.
        waitFor(() -> find(reviews, "未戴安全帽") != null);
    }

    @Test
    public void aFirstReviewPassesARecordOnAndASecondReviewRejectsOne() {
        row(reviews, "未戴安全帽").performClick();
        RecordComment1Activity first = next(host, RecordComment1Activity.class);
        ((EditText) first.findViewById(R.id.point)).setText("7");
        first.findViewById(R.id.pass).performClick();
        waitFor(first::isFinishing);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        // Read from the server's table, so the checks cover what the submit stored rather than
        // what the screen shows.
        JSONObject reviewed = record("records", 1);
        assertEquals(1, reviewed.getIntValue("comment1Status"));
        assertEquals(7, reviewed.getIntValue("recordPoint"));

        Screens.tab(host.getWindow().getDecorView(), "行为复审");
        View second = page(host, RecordComment2Fragment.class);
        // The second-review page was created and loaded with the pager before record 1 was passed
        // (the next test finds its rows without tapping its tab), so it must be pulled to show the
        // newly passed record.
        TestServer.pull(second);
        waitFor(() -> find(second, "未戴安全帽") != null);
        row(second, "主动排查隐患").performClick();
        RecordComment2Activity review = next(host, RecordComment2Activity.class);
        review.findViewById(R.id.unpass).performClick();
        waitFor(review::isFinishing);
        // The reject button is expected to store 2 in comment2Status and 1 in comment2UserId.
        assertEquals(2, record("records", 2).getIntValue("comment2Status"));
        assertEquals(1, record("records", 2).getIntValue("comment2UserId"));
    }

    @Test
    public void reviewListsThatFailedToLoadLoadOnTheNextSearchOrPull() {
        // Already loaded although its tab was never tapped, which is why its rows can be waited
        // for here.
        View second = page(host, RecordComment2Fragment.class);
        waitFor(() -> find(second, "主动排查隐患") != null);
        // Both review lists load through this URL: refusing it makes the first-review search and
        // the second-review pull fail.
        String list = Resource.url + "record/findCommentRecordList";
        TestServer.refuse(list, -1);
        ((EditText) reviews.findViewById(R.id.keyword)).setText("安全帽");
        reviews.findViewById(R.id.scan_btn).performClick();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.heal(list);
        // The same search with the same keyword now succeeds, leaving the one row that matches
        // "安全帽".
        reviews.findViewById(R.id.scan_btn).performClick();
        waitFor(() -> Screens.rows(reviews) == 1);

        Screens.tab(host.getWindow().getDecorView(), "行为复审");
        // This refusal passes 1 where the first passed -1, so the failure toast is checked for
        // both refusal values.
        TestServer.refuse(list, 1);
        // Clears the earlier failure's toast, which would otherwise satisfy the next wait before
        // this pull has failed.
        ShadowToast.reset();
        TestServer.pull(second);
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.heal(list);
        // Passes record 1 in the first review through the API instead of a screen, so the next
        // good pull must bring it into the second-review list.
        Screens.post("record/comment1Record", Map.of("recordId", 1, "commentUserId", 1, "commentStatus", 1));
        TestServer.pull(second);
        waitFor(() -> find(second, "未戴安全帽") != null);
    }

    @Test
    public void aRecordAlreadyReviewedIsNotReviewedAgain() {
        row(reviews, "未戴安全帽").performClick();
        RecordComment1Activity first = next(host, RecordComment1Activity.class);
        // Both screens are opened from the same row before either submits, so each starts with the
        // record still unreviewed.
        row(reviews, "未戴安全帽").performClick();
        RecordComment1Activity again = next(host, RecordComment1Activity.class);
        first.findViewById(R.id.pass).performClick();
        waitFor(first::isFinishing);
        // The second screen still finishes, but the server must refuse its reject with the toast
        // checked below.
        again.findViewById(R.id.unpass).performClick();
        waitFor(again::isFinishing);
        assertEquals("该记录已审核", ShadowToast.getTextOfLatestToast());
        // The first screen's pass stands: comment1Status stays 1 instead of becoming a rejection.
        assertEquals(1, record("records", 1).getIntValue("comment1Status"));
    }
}
