/*
 * Robolectric tests for area records. They cover RecordAreaActivity with its upload page and
 * review page, the add, update, detail and review screens, and RecordAreaDetailFragment hosted by
 * itself. setUp signs in the first test account. openAreaRecords opens the records screen and
 * waits until the upload page shows 作业现场整洁, an area record already on the server. Results are
 * checked against the server's "recordAreas" table through Screens.record, and against toasts.
 */
package com.exam.hnxny.enterprise.records;

import static com.exam.hnxny.enterprise.records.Screens.find;
import static com.exam.hnxny.enterprise.records.Screens.next;
import static com.exam.hnxny.enterprise.records.Screens.page;
import static com.exam.hnxny.enterprise.records.Screens.record;
import static com.exam.hnxny.enterprise.records.Screens.row;
import static com.exam.hnxny.enterprise.records.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.RecordAreaActivity;
import com.exam.hnxny.enterprise.activity.RecordAreaAddActivity;
import com.exam.hnxny.enterprise.activity.RecordAreaComment1Activity;
import com.exam.hnxny.enterprise.activity.RecordAreaDetailActivity;
import com.exam.hnxny.enterprise.activity.RecordAreaUpdateActivity;
import com.exam.hnxny.enterprise.fragment.RecordAreaCommentFragment;
import com.exam.hnxny.enterprise.fragment.RecordAreaDetailFragment;
import com.exam.hnxny.enterprise.fragment.RecordAreaUploadFragment;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area records, from the personal centre's row: add, list, open, update, delete, review; an area's records. */
@RunWith(RobolectricTestRunner.class)
public class AreaRecordsTest {
    /**
     * Set by openAreaRecords or by the test itself; tests that use neither leave both fields null.
     */
    private RecordAreaActivity screen;
    private View uploads;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    /**
     * Builds the activity from an explicit intent and runs it through setup, so it is created,
     * started and resumed.
     */
    private static <T extends android.app.Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private void openAreaRecords() {
        screen = open(RecordAreaActivity.class);
        // uploads is the view of the upload page; the wait ends once its list has loaded the row
        // 作业现场整洁.
        uploads = page(screen, RecordAreaUploadFragment.class);
        waitFor(() -> find(uploads, "作业现场整洁") != null);
    }

    /** Fills an area record form: the department and its reviewer, the type, name, point and content. */
    private static void fill(RecordAreaAddActivity form) {
        // Settling first lets the form's own loads finish, so the department options exist before
        // one is picked.
        Screens.settle();
        // Picking the department 第二风电场 is what sets the record's userId to 12.
        Screens.pickOption(form.findViewById(R.id.user_container), "第二风电场");
        Screens.pickUser(form, R.id.user_container1, "第二风电场", "李四");
        form.findViewById(R.id.type1).performClick();
        ((EditText) form.findViewById(R.id.name)).setText("文明施工");
        ((EditText) form.findViewById(R.id.point)).setText("3");
        ((EditText) form.findViewById(R.id.content)).setText("检修现场工完料净");
    }

    @Test
    public void addsAnAreaRecordForADepartment() {
        openAreaRecords();
        screen.findViewById(R.id.add_text).performClick();
        RecordAreaAddActivity form = next(screen, RecordAreaAddActivity.class);
        fill(form);
        form.findViewById(R.id.submit_button).performClick();
        waitFor(form::isFinishing);
        // The new area record is looked up as id 4.
        JSONObject added = record("recordAreas", 4);
        assertEquals(12, added.getIntValue("userId"));
        assertEquals(2, added.getIntValue("comment1UserId"));
        assertEquals("文明施工", added.getString("recordName"));
    }

    @Test
    public void anAreaRecordWhosePhotoFailedToUploadStaysOpen() throws Exception {
        RecordAreaAddActivity form = open(RecordAreaAddActivity.class);
        fill(form);
        Screens.pickPhoto(form);
        // Screens.submitWhileTheUploadFails drives the failing submit and its checks for this
        // form.
        Screens.submitWhileTheUploadFails(form);
    }

    @Test
    public void areaRecordListsThatFailedToLoadLoadOnTheNextSearch() {
        String uploaded = Resource.url + "recordArea/findUploadRecordList";
        String reviewed = Resource.url + "recordArea/findCommentRecordList";
        // One list is refused with -1 and the other with 1, so opening the screen shows two toasts
        // before both are healed.
        TestServer.refuse(uploaded, -1);
        TestServer.refuse(reviewed, 1);
        screen = open(RecordAreaActivity.class);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        TestServer.heal(uploaded);
        TestServer.heal(reviewed);
        uploads = page(screen, RecordAreaUploadFragment.class);
        View reviews = page(screen, RecordAreaCommentFragment.class);
        // A search on each page loads the list that failed before.
        uploads.findViewById(R.id.scan_btn).performClick();
        reviews.findViewById(R.id.scan_btn).performClick();
        waitFor(() -> find(uploads, "作业现场整洁") != null && find(reviews, "消防通道堵塞") != null);
    }

    @Test
    public void theAreasRecordsThatFailedToLoadLoadOnTheNextPull() {
        String list = Resource.url + "recordArea/findStudentRecordList";
        TestServer.refuse(list, -1);
        // The detail fragment is hosted by itself; a refused list toasts 加载失败, and a pull after
        // heal loads both rows.
        View area = Screens.host(new RecordAreaDetailFragment()).getWindow().getDecorView();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.heal(list);
        TestServer.pull(area);
        waitFor(() -> Screens.rows(area) == 2);
    }

    @Test
    public void opensUpdatesAndDeletesAnUpload() {
        openAreaRecords();
        // 隐患整改及时 opens a read-only detail with its submit button hidden, while 作业现场整洁 opens the
        // update form.
        row(uploads, "隐患整改及时").performClick();
        RecordAreaDetailActivity detail = next(screen, RecordAreaDetailActivity.class);
        assertEquals("第二风电场", ((android.widget.TextView) detail.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.submit_button).getVisibility());

        row(uploads, "作业现场整洁").performClick();
        RecordAreaUpdateActivity update = next(screen, RecordAreaUpdateActivity.class);
        ((EditText) update.findViewById(R.id.point)).setText("9");
        Screens.pickUser(update, R.id.user_container1, "第二风电场", "李四");
        update.findViewById(R.id.submit_button).performClick();
        waitFor(update::isFinishing);
        assertEquals(9, record("recordAreas", 1).getIntValue("recordPoint"));
        // The update changes the point to 9 and keeps the record's department userId at 11.
        assertEquals(11, record("recordAreas", 1).getIntValue("userId"));

        // The row's del button deletes at once; the row and record 1 are both gone afterwards.
        row(uploads, "作业现场整洁").findViewById(R.id.del).performClick();
        waitFor(() -> find(uploads, "作业现场整洁") == null);
        assertNull(record("recordAreas", 1));
    }

    @Test
    public void anUpdateWhosePhotoIsRefusedOrFailsToUploadStaysOpen() throws Exception {
        openAreaRecords();
        row(uploads, "作业现场整洁").performClick();
        RecordAreaUpdateActivity update = next(screen, RecordAreaUpdateActivity.class);
        Screens.pickUser(update, R.id.user_container1, "第二风电场", "李四");
        Screens.pickPhoto(update);
        Screens.submitWhileTheUploadFails(update);
    }

    @Test
    public void aDeleteThatFailsClosesItsDialogAndSaysSo() {
        openAreaRecords();
        // A refused delete must close its dialog as well as show 网络异常.
        TestServer.refuse(Resource.url + "recordArea/deleteRecord", -1);
        row(uploads, "作业现场整洁").findViewById(R.id.del).performClick();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reviewsAnAreaRecord() {
        openAreaRecords();
        // Switching to the 行为审核 tab shows the review page, whose list holds 消防通道堵塞.
        Screens.tab(screen.getWindow().getDecorView(), "行为审核");
        View reviews = page(screen, RecordAreaCommentFragment.class);
        waitFor(() -> find(reviews, "消防通道堵塞") != null);
        row(reviews, "消防通道堵塞").performClick();
        RecordAreaComment1Activity review = next(screen, RecordAreaComment1Activity.class);
        // Passing the review sets comment1Status to 1 on record 2 and toasts 审核成功.
        review.findViewById(R.id.pass).performClick();
        waitFor(review::isFinishing);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, record("recordAreas", 2).getIntValue("comment1Status"));
    }

    @Test
    public void listsTheRecordsOfTheUsersArea() {
        View area = Screens.host(new RecordAreaDetailFragment()).getWindow().getDecorView();
        waitFor(() -> find(area, "消防通道堵塞") != null && find(area, "作业现场整洁") != null);
        // The user's area has exactly these two records.
        assertEquals(2, Screens.rows(area));
    }

    @Test
    public void aUserWithNoDepartmentsMayNotAddAreaRecords() {
        // The second test account has no departments, so the add form closes itself with a toast
        // saying it has no permission.
        TestServer.signIn("13800000002", "123456");
        RecordAreaAddActivity form = open(RecordAreaAddActivity.class);
        waitFor(form::isFinishing);
        assertEquals("没有录入权限，请联系管理员添加", ShadowToast.getTextOfLatestToast());
    }
}
