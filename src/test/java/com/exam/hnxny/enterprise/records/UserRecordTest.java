/*
 * Drives UserRecordActivity, the screen that lists the records kept about the signed-in user,
 * against TestServer. It is started with an explicit intent after extra records are added. The
 * tests check paging as the list scrolls, the status filter and the detail opened from a row, and
 * then loads that fail on the first page and on a later page.
 */
package com.exam.hnxny.enterprise.records;

import static com.exam.hnxny.enterprise.records.Screens.find;
import static com.exam.hnxny.enterprise.records.Screens.next;
import static com.exam.hnxny.enterprise.records.Screens.row;
import static com.exam.hnxny.enterprise.records.Screens.rows;
import static com.exam.hnxny.enterprise.records.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.RecordDetailActivity;
import com.exam.hnxny.enterprise.activity.UserRecordActivity;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The personal centre's row: the records kept about the user. */
@RunWith(RobolectricTestRunner.class)
public class UserRecordTest {
    @Test
    @Config(qualifiers = "h600dp") // a page of ten does not fit: the next comes when the list is scrolled to its end
    public void listsTheRecordsAboutTheUserPagedAndFiltered() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        // Nine records uploaded by user 2 about user 1; together with the seeded records about
        // that user the list holds eleven.
        Screens.addRecords(9, 2, 1);
        UserRecordActivity screen = Robolectric.buildActivity(UserRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRecordActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> find(root, "记录8") != null);
        Screens.settle();
        // Only the first page of ten has been fetched.
        assertEquals(10, rows(root));
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Reaching the tenth row fetches the second page, which adds one more row (10 + 1 = 11).
        list.scrollToPosition(9);
        waitFor(() -> rows(root) == 11);
        list.scrollToPosition(10);
        waitFor(() -> find(root, "规范操作") != null);

        // Filtered to "通过", only "安全培训满勤" remains, and its detail shows that record's content.
        Screens.pickOption(root.findViewById(R.id.status), "通过");
        waitFor(() -> rows(root) == 1);
        row(root, "安全培训满勤").performClick();
        RecordDetailActivity detail = next(screen, RecordDetailActivity.class);
        assertEquals("全年安全培训全部参加", ((EditText) detail.findViewById(R.id.content)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h600dp")
    public void aPageThatFailedToLoadIsAskedForAgain() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        Screens.addRecords(9, 2, 1);
        String url = Resource.url + "record/findStudentRecordList";
        // Refused before the screen exists, so its very first load fails.
        TestServer.refuse(url, -1);
        UserRecordActivity screen = Robolectric.buildActivity(UserRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRecordActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.heal(url);
        // The pull after the heal reloads the first page.
        TestServer.pull(root);
        waitFor(() -> find(root, "记录8") != null);
        // Now the second page is refused, this time with 1.
        TestServer.refuse(url, 1);
        ((RecyclerView) root.findViewById(R.id.recycler_view)).scrollToPosition(9);
        // Two toasts are expected: the first-load failure and this second-page failure.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // getPage() is expected to still read 1 after the failed request for the second page.
        assertEquals(1, screen.getPage());
    }
}
