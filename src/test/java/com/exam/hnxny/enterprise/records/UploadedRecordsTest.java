/*
 * Drives the records screen's first page, RecordUploadFragment, which lists the signed-in user's
 * uploads from TestServer. Each test first adds any records it needs and then calls openTab, so
 * the first load already includes them. From a row, a test opens the detail or update screen with
 * the intent the list built and checks the server's records table. The tests cover paging and the
 * status filter, a failed load recovered by a search, deleting from the detail, updating with a
 * picked user and photo, and a delete that fails because the record is gone or the call is
 * refused.
 */
package com.exam.hnxny.enterprise.records;

import static com.exam.hnxny.enterprise.records.Screens.find;
import static com.exam.hnxny.enterprise.records.Screens.listOf;
import static com.exam.hnxny.enterprise.records.Screens.next;
import static com.exam.hnxny.enterprise.records.Screens.record;
import static com.exam.hnxny.enterprise.records.Screens.row;
import static com.exam.hnxny.enterprise.records.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.RecordDetailActivity;
import com.exam.hnxny.enterprise.activity.RecordUpdateActivity;
import com.exam.hnxny.enterprise.fragment.RecordFragment;
import com.exam.hnxny.enterprise.fragment.RecordUploadFragment;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The tab's first page: the records that the user uploaded, and what the user does with one. */
@RunWith(RobolectricTestRunner.class)
public class UploadedRecordsTest {
    private FragmentActivity host;
    /**
     * Decor view of the host, searched as a whole so that rows on the page shown can be found.
     */
    private View tab;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    private void openTab() {
        host = Screens.host(new RecordFragment());
        tab = host.getWindow().getDecorView();
        // Either title means the first page has loaded: one belongs to the seeded records, the
        // other is the last name Screens.addRecords gives when it adds nine records (记录0 to 记录8).
        waitFor(() -> find(tab, "安全培训满勤") != null || find(tab, "记录8") != null);
    }

    @Test
    @Config(qualifiers = "h600dp") // a page of ten does not fit: the next comes when the list is scrolled to its end
    public void listsTheUploadsPagedAndFilteredByTheirState() {
        // Nine records uploaded by user 1 about user 2; together with the seeded uploads the list
        // holds twelve.
        Screens.addRecords(9, 1, 2);
        openTab();
        RecyclerView list = listOf(tab, "记录8");
        Screens.settle();
        // Only the first page, ten rows, has been fetched so far.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the tenth row reaches the end and fetches the second page, which adds the
        // last two rows (10 + 2 = 12).
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitFor(() -> find(tab, "规范操作") != null);

        // Filters with the status picker; only one upload is in the chosen state, and its row
        // shows "不通过".
        Screens.pickOption(Screens.page(host, RecordUploadFragment.class).findViewById(R.id.status), "拒绝");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("不通过", ((TextView) row(tab, "违规登高").findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void anUploadListThatFailedToLoadLoadsOnTheNextSearch() {
        String list = Resource.url + "record/findUploadRecordList";
        // Refused before the host exists, so the fragment's very first load fails.
        TestServer.refuse(list, -1);
        host = Screens.host(new RecordFragment());
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.heal(list);
        View uploads = Screens.page(host, RecordUploadFragment.class);
        // A search retries the load after the heal; no pull is needed.
        uploads.findViewById(R.id.scan_btn).performClick();
        waitFor(() -> find(uploads, "违规登高") != null);
    }

    @Test
    public void opensAnUploadToDeleteOrUpdateIt() {
        openTab();
        row(tab, "违规登高").performClick();
        RecordDetailActivity detail = next(host, RecordDetailActivity.class);
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        detail.findViewById(R.id.submit_button).performClick();
        // In this dialog the negative button is the one that goes on with the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // "违规登高" was record 4, and its row is gone from the server's table.
        assertNull(record("records", 4));

        // The list behind the finished detail screen still shows this row, so the update screen
        // can be opened from it.
        row(tab, "规范操作").performClick();
        RecordUpdateActivity update = next(host, RecordUpdateActivity.class);
        ((EditText) update.findViewById(R.id.name)).setText("规范操作票");
        // Picks the first reviewer; the check below expects 李四 to be stored as comment1UserId 2.
        Screens.pickUser(update, R.id.user_container1, "第二风电场", "李四");
        update.findViewById(R.id.submit_button).performClick();
        waitFor(update::isFinishing);
        assertEquals("规范操作票", record("records", 3).getString("recordName"));
        assertEquals(2, record("records", 3).getIntValue("comment1UserId"));
    }

    @Test
    public void anUpdateWhosePhotoIsRefusedOrFailsToUploadStaysOpen() throws Exception {
        openTab();
        row(tab, "规范操作").performClick();
        RecordUpdateActivity update = next(host, RecordUpdateActivity.class);
        Screens.pickUser(update, R.id.user_container1, "第二风电场", "李四");
        Screens.pickPhoto(update);
        // Both a refused upload and one that is not reached must leave the update screen open.
        Screens.submitWhileTheUploadFails(update);
    }

    @Test
    public void deletingARecordThatIsGoneOrNotReachedSaysWhy() {
        openTab();
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", 3);
        // Deletes record 3 through the API, so the list still shows its row while the server no
        // longer has it.
        Screens.post("record/deleteRecord", params);
        row(tab, "规范操作").findViewById(R.id.del).performClick();
        waitFor(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));

        // Now the delete call itself is refused with -1, which the app reports as "网络异常".
        TestServer.refuse(Resource.url + "record/deleteRecord", -1);
        row(tab, "规范操作").findViewById(R.id.del).performClick();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog opened by the delete must be closed even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
