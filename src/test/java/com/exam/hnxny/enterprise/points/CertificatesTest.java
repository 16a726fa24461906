/*
 * Robolectric tests drive the certificate list, detail, add and update screens against TestServer,
 * then check the rows shown, the toasts and dialogs, and the rows left in the server's
 * "certificates" table. Each test starts from OnTheDataDay.setUp, which fixes today's date and
 * signs a user in. Failures come from TestServer.refuse on an endpoint built from Resource.url,
 * and TestServer.heal lifts the refusal again. Across these tests a negative code is expected to
 * toast "网络异常" and a positive one "失败". The add and update tests share pickTypeAndPhoto, which
 * picks a type in a dialog and a photo in the image selector.
 */
package com.exam.hnxny.enterprise.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.CertificateAddActivity;
import com.exam.hnxny.enterprise.activity.CertificateDetailActivity;
import com.exam.hnxny.enterprise.activity.CertificateListActivity;
import com.exam.hnxny.enterprise.activity.CertificateUpdateActivity;
import com.exam.hnxny.enterprise.util.Resource;
import com.lanlatro.easylib.selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/** 张三's certificates on the data's day 2024-06-15. */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest extends OnTheDataDay {
    @Test
    public void aCertificateEndingTodayIsStillValidAndOneIsOpenedAndOneDeleted() {
        // The list screen loads its lists asynchronously, but both assertions below read rows
        // without waiting.
        Activity activity = Robolectric.buildActivity(CertificateListActivity.class).setup().get();
        RecyclerView valid = Ui.list(activity, 0);
        // The certificate whose end date is today stays in the valid list. The one waiting for
        // review has no end date and is the only row that offers a delete button.
        assertEquals(Arrays.asList(
                "叉车操作证 待审核 其他证书 C000123 2024年06月01日  至   复审日期： 2025年06月01日 删除",
                "特种作业操作证 通过 特种作业操作证 T410100001 2021年06月15日  至  2024年06月15日 复审日期： 2024年09月01日"),
                Ui.rows(valid));
        // The certificate that ended the day before today moves to the second list and is marked
        // for review.
        assertEquals(Arrays.asList(
                "安全生产管理人员证 将复审 安全生产管理人员证 A410100007 2021年06月14日  至  2024年06月14日 复审日期： 2024年06月14日"),
                Ui.rows(Ui.list(activity, 1)));

        // A passed certificate opens read only.
        valid.getChildAt(1).performClick();
        // The click only records an intent, so the test takes it and builds the detail screen from
        // that same intent, which gives it the extras the list sent.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateDetailActivity.class.getName(), open.getComponent().getClassName());
        View detail = Robolectric.buildActivity(CertificateDetailActivity.class, open).setup().get().getWindow().getDecorView();
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains(
                "证书名称 特种作业操作证 证书编号 T410100001 开始日期 2021年06月15日 结束日期 2024年06月15日 复审日期 2024年09月01日"));

        // One waiting for review can be deleted.
        valid.getChildAt(0).findViewById(R.id.del).performClick();
        // The delete is answered asynchronously, so the test waits until the adapter drops from
        // two rows to one.
        TestServer.await(() -> valid.getAdapter().getItemCount() == 1);
        // Ids 1, 2 and 4 remain, so only id 3 left the table. That is the waiting row, which the
        // update tests read at index 2.
        assertEquals("[1, 2, 4]", ids(TestServer.table("certificates")));
    }

    @Test
    public void listsThatFailedToLoadLoadOnTheNextResume() {
        String valid = Resource.url + "certificate/findUserValidCertificate";
        String invalid = Resource.url + "certificate/findUserInvalidCertificate";
        // -1 and 1 exercise the two failure kinds, and both are expected to end in the same "加载失败"
        // toast.
        TestServer.refuse(valid, -1);
        TestServer.refuse(invalid, 1);
        ActivityController<CertificateListActivity> controller = Robolectric.buildActivity(CertificateListActivity.class).setup();
        TestServer.awaitToast("加载失败");
        TestServer.heal(valid);
        TestServer.heal(invalid);
        // Pausing and resuming is the only trigger for the reload. The counts of 2 and 1 then
        // match the first test's lists.
        controller.pause().resume();
        assertEquals(2, Ui.list(controller.get(), 0).getAdapter().getItemCount());
        assertEquals(1, Ui.list(controller.get(), 1).getAdapter().getItemCount());
    }

    @Test
    public void aDeleteThatFailsClosesItsDialogAndSaysSo() {
        RecyclerView valid = Ui.list(Robolectric.buildActivity(CertificateListActivity.class).setup().get(), 0);
        TestServer.refuse(Resource.url + "certificate/delCertificate", -1);
        valid.getChildAt(0).findViewById(R.id.del).performClick();
        TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // The delete's progress dialog must be closed once the failure is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDeleteAnsweredAfterTheListWasLeftOnlySaysHowItWent() {
        ActivityController<CertificateListActivity> controller = Robolectric.buildActivity(CertificateListActivity.class).setup();
        RecyclerView valid = Ui.list(controller.get(), 0);
        TestServer.refuse(Resource.url + "certificate/delCertificate", 1);
        // The click and the destruction of the screen both happen inside holding. Only after that
        // does the refusal with code 1 arrive, and it is expected to surface as nothing more than
        // the "失败" toast.
        TestServer.holding(() -> {
            valid.getChildAt(0).findViewById(R.id.del).performClick();
            controller.pause().stop().destroy();
        });
        TestServer.await(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCertificateIsAddedFromItsPhotoOnceNothingIsMissing() throws Exception {
        Activity activity = Robolectric.buildActivity(CertificateAddActivity.class).setup().get();
        // Submitting an empty form fails at once, without any request. That is why the toast is
        // read directly rather than awaited.
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals("请输入证书名称", ShadowToast.getTextOfLatestToast());

        pickTypeAndPhoto(activity);

        // The server reads the number and the dates off the uploaded photo.
        TextView no = activity.findViewById(R.id.no);
        // The certificate number appears only after the upload and the server's reading of the
        // photo, so it is awaited.
        TestServer.await(() -> no.getText().toString().equals("T410100002"));
        assertTrue(Ui.texts(activity.getWindow().getDecorView()).contains(
                "证书类型 特种作业操作证 证书名称 特种作业操作证 证书编号 T410100002 开始日期 2024年06月01日 结束日期 2030年05月31日 复审日期 2027年06月01日"));
        // The failed save must leave the form open so that the second click below can retry it.
        TestServer.refuse(Resource.url + "certificate/addCertificate", -1);
        activity.findViewById(R.id.submit_button).performClick();
        TestServer.await(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        TestServer.heal(Resource.url + "certificate/addCertificate");
        activity.findViewById(R.id.submit_button).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals("新增证书成功", ShadowToast.getTextOfLatestToast());
        // Index 4 is the fifth row, after the four seeded ones, and it gets id 5. Its status of 0
        // is the same as the waiting row's status in the update test.
        JSONObject added = TestServer.table("certificates").getJSONObject(4);
        assertEquals("5 1 2 特种作业操作证 T410100002 2024-06-01 2030-05-31 2027-06-01 0", values(added, "certificateId", "userId",
                "certificateType", "certificateName", "certificateNo", "startDate", "endDate", "verifyDate", "certificateStatus"));
        // The stored image path keeps the picked file's name behind a numeric prefix.
        assertTrue(added.getString("certificateImage").matches("file/\\d+_cer_special.png"));
    }

    @Test
    public void aCertificateWaitingForReviewIsUpdatedAndKeepsNoEndDate() {
        Activity list = Robolectric.buildActivity(CertificateListActivity.class).setup().get();
        // The first valid row is the one waiting for review, and clicking it opens the update
        // screen instead of the read-only detail.
        Ui.list(list, 0).getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CertificateUpdateActivity.class.getName(), open.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(CertificateUpdateActivity.class, open).setup().get();
        assertEquals("", ((TextView) activity.findViewById(R.id.end_date)).getText().toString());
        ((TextView) activity.findViewById(R.id.no)).setText("C000124");
        activity.findViewById(R.id.submit_button).performClick();
        TestServer.await(activity::isFinishing);
        // The form left the end date empty, so the field is missing or null in the row. getString
        // then returns null, and values() prints it as the text "null".
        JSONObject updated = TestServer.table("certificates").getJSONObject(2);
        assertEquals("C000124 叉车操作证 2024-06-01 null 2025-06-01 0",
                values(updated, "certificateNo", "certificateName", "startDate", "endDate", "verifyDate", "certificateStatus"));
    }

    @Test
    public void anUpdateStaysOpenWhenItsPhotoIsNotReadItsDateDoesNotParseOrItsSaveFails() throws Exception {
        Activity list = Robolectric.buildActivity(CertificateListActivity.class).setup().get();
        Ui.list(list, 0).getChildAt(0).performClick();
        Activity activity = Robolectric.buildActivity(CertificateUpdateActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // With the photo reading refused, the fields stay as they were, and the form only toasts
        // and remains open.
        TestServer.refuse(Resource.url + "certificateType/findCerInfo", -1);
        pickTypeAndPhoto(activity);
        TestServer.await(() -> "识别证书失败，请手动输入证书信息！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.start_date)).setText("2024-06-01");
        // A date in the dashed form is rejected on the spot. Only the 年月日 form gets past
        // validation.
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals("日期格式错误", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.start_date)).setText("2024年6月1日");
        // The update screen saves through the addCertificate endpoint, so refusing that endpoint
        // makes this save fail.
        TestServer.refuse(Resource.url + "certificate/addCertificate", -1);
        activity.findViewById(R.id.submit_button).performClick();
        TestServer.await(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // After the failed save, the table row still holds its old number.
        assertEquals("C000123", TestServer.table("certificates").getJSONObject(2).getString("certificateNo"));
    }

    /** Picks 特种作业操作证 and the photo of one in the selector, which the form uploads at once. */
    private void pickTypeAndPhoto(Activity activity) throws Exception {
        // The click is repeated inside the wait because the type list may load asynchronously. The
        // loop stops once the open dialog shows the option.
        TestServer.await(() -> {
            activity.findViewById(R.id.type_container).performClick();
            return Ui.find(picker(), "特种作业操作证") != null;
        });
        Ui.find(picker(), "特种作业操作证").performClick();
        // Choosing the type also fills in the certificate name. Because of that, the later submit
        // without a typed name fails on the photo rather than on the name.
        Ui.find(picker(), "确定").performClick();

        // The photo is copied onto external storage, where the selector lists it by its path.
        File photo = new File(Environment.getExternalStorageDirectory(), "cer_special.png");
        try (InputStream in = getClass().getResourceAsStream("/files/cer_special.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        activity.findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        ((View) Ui.find(selector.getWindow().getDecorView(), photo.getPath()).getParent()).performClick();
        Ui.find(selector.getWindow().getDecorView(), "完成").performClick();
        // Robolectric never delivers a result by itself, so the selector's result intent is handed
        // back to the form here, which is what starts the upload.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
    }

    @Test
    public void aPhotoThatFailedToUploadClosesTheLoadingAndSaysWhy() throws Exception {
        Activity list = Robolectric.buildActivity(CertificateListActivity.class).setup().get();
        Ui.list(list, 0).getChildAt(0).performClick();
        Activity activity = Robolectric.buildActivity(CertificateUpdateActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The loop runs two different failures on the same screen, which shows that a new pick
        // still works after a failed upload.
        for (int code : new int[]{-1, 5}) {
            TestServer.refuse(Resource.url + "fileUpload/uploadFile", code);
            pickTypeAndPhoto(activity);
            String text = code < 0 ? "网络异常" : "失败";
            TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
            // The latest dialog is the upload's loading dialog, and it has to be closed after each
            // failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPhotoThatDidNotUploadIsAskedForAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(CertificateAddActivity.class).setup().get();
        for (int code : new int[]{-1, 1}) {
            TestServer.refuse(Resource.url + "fileUpload/uploadFile", code);
            pickTypeAndPhoto(activity);
            String shown = code < 0 ? "网络异常" : "失败";
            // Both failures have to leave the form without a photo, so the submit below is
            // expected to stop at "请选择证书照片".
            TestServer.await(() -> shown.equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        }
        ((TextView) activity.findViewById(R.id.no)).setText("T410100002");
        ((TextView) activity.findViewById(R.id.start_date)).setText("2024年06月01日");
        ((TextView) activity.findViewById(R.id.verify_date)).setText("2027年06月01日");
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals("请选择证书照片", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The latest dialog is looked up again on every call, so each lookup reads whichever dialog
     * was shown last.
     */
    private static View picker() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The values are joined by single spaces. A missing field appears as "null", because
     * StringBuilder appends a null String that way.
     */
    private static String values(JSONObject row, String... fields) {
        StringBuilder out = new StringBuilder();
        for (String field : fields) {
            out.append(out.length() == 0 ? "" : " ").append(row.getString(field));
        }
        return out.toString();
    }

    /**
     * The result is built in the same "[a, b]" form as List.toString, so it can be compared as one
     * string.
     */
    private static String ids(JSONArray rows) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            out.append(i == 0 ? "" : ", ").append(rows.getJSONObject(i).get("certificateId"));
        }
        return "[" + out + "]";
    }
}
