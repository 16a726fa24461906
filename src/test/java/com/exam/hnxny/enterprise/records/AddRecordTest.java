/*
 * Robolectric tests for the record form opened by RecordAddActivity. Before each test the first
 * test account signs in and a fresh form is built. Tests pick people through the chooser screens,
 * fill type, name, point and content, optionally attach a photo, and submit. The results are
 * checked in toasts and in the server's records table, which starts with five rows.
 */
package com.exam.hnxny.enterprise.records;

import static com.exam.hnxny.enterprise.records.Screens.find;
import static com.exam.hnxny.enterprise.records.Screens.next;
import static com.exam.hnxny.enterprise.records.Screens.record;
import static com.exam.hnxny.enterprise.records.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.ChooseUserActivity;
import com.exam.hnxny.enterprise.activity.RecordAddActivity;
import com.exam.hnxny.enterprise.util.Resource;
import com.lanlatro.easylib.selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Adding a record from the records tab's 添加 button. */
@RunWith(RobolectricTestRunner.class)
public class AddRecordTest {
    /**
     * A fresh form for each test, built after sign-in so it loads with the signed-in user.
     */
    private RecordAddActivity form;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        form = Robolectric.buildActivity(RecordAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordAddActivity.class)).setup().get();
    }

    private void fill(String name, String point, String content) {
        // The type2 choice is sent as recordType 2.
        form.findViewById(R.id.type2).performClick();
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.point)).setText(point);
        ((EditText) form.findViewById(R.id.content)).setText(content);
    }

    @Test
    public void addsARecordWithItsPeopleAndPhoto() throws Exception {
        // Writes an 8 by 8 PNG into DCIM so the image selector lists it under its absolute path.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/site.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same person at 第二风电场 is picked as both the subject of the record and its reviewer,
        // so both user id fields come back as 2.
        Screens.pickUser(form, R.id.user_container, "第二风电场", "李四");
        Screens.pickUser(form, R.id.user_container1, "第二风电场", "李四");
        fill("违章指挥", "4", "强令冒险作业");
        RecyclerView photos = form.findViewById(R.id.recycler_view);
        // The first cell of the photo list opens the multi-image selector. There the photo is
        // ticked through the parent of the view that shows its path, 完成 closes the selector, and
        // Screens.answer returns its result to the form.
        photos.getChildAt(0).performClick();
        MultiImageSelectorActivity selector = next(form, MultiImageSelectorActivity.class);
        ((View) find(selector.getWindow().getDecorView(), photo.getAbsolutePath()).getParent()).performClick();
        find(selector.getWindow().getDecorView(), "完成").performClick();
        Screens.answer(form, selector);
        Screens.settle();
        assertEquals(2, photos.getAdapter().getItemCount());

        form.findViewById(R.id.submit_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("新增安全行为积分奖惩成功", ShadowToast.getTextOfLatestToast());
        // The new record is looked up as id 6, after the five rows already on the server.
        JSONObject added = record("records", 6);
        assertEquals(2, added.getIntValue("userId"));
        assertEquals(1, added.getIntValue("uploadUserId"));
        assertEquals(2, added.getIntValue("comment1UserId"));
        assertEquals(2, added.getIntValue("recordType"));
        assertEquals(4, added.getIntValue("recordPoint"));
        // recordImage is a JSON array of stored paths; the first one is fetched from the server
        // and must match the photo byte for byte.
        String path = JSON.parseArray(added.getString("recordImage"), String.class).get(0);
        try (InputStream in = new URL(Resource.url + path).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aFailedUserListOrPhotoUploadEndsTheLoadingAndKeepsTheForm() throws Exception {
        String users = Resource.url + "user/findChooseUserList";
        // A refusal with -1 ends the chooser's loading with 网络异常, one with 5 ends it with 失败, and
        // heal lets the user list load again.
        TestServer.refuse(users, -1);
        form.findViewById(R.id.user_container).performClick();
        ChooseUserActivity chooser = next(form, ChooseUserActivity.class);
        Screens.loadingEnds("网络异常");
        TestServer.refuse(users, 5);
        chooser.findViewById(R.id.search_button).performClick();
        Screens.loadingEnds("失败");
        TestServer.heal(users);
        Screens.pickUser(form, R.id.user_container, "第二风电场", "李四");
        Screens.pickUser(form, R.id.user_container1, "第二风电场", "李四");
        fill("违章指挥", "4", "强令冒险作业");
        Screens.pickPhoto(form);
        String upload = Resource.url + "fileUpload/uploadFiles";
        // The photo upload is refused the same two ways; each submit must end its loading while
        // the form stays open and no record is added.
        TestServer.refuse(upload, -1);
        form.findViewById(R.id.submit_button).performClick();
        Screens.loadingEnds("网络异常");
        TestServer.refuse(upload, 5);
        form.findViewById(R.id.submit_button).performClick();
        Screens.loadingEnds("失败");
        assertFalse(form.isFinishing());
        assertEquals(5, TestServer.table("records").size());
    }

    @Test
    public void refusesARecordWithNoPersonOrNoText() {
        fill("违章指挥", "4", "强令冒险作业");
        // With no person picked, submitting stops at 请选择学员 before anything is sent.
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("请选择学员", ShadowToast.getTextOfLatestToast());

        Screens.pickUser(form, R.id.user_container, "第一风电场", "张三");
        Screens.pickUser(form, R.id.user_container1, "第二风电场", "李四");
        // With people picked but empty content, it stops at 请输入行为表现内容 and the table keeps its five
        // rows.
        fill("违章指挥", "4", "");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("请输入行为表现内容", ShadowToast.getTextOfLatestToast());
        Screens.settle();
        assertFalse(form.isFinishing());
        assertEquals(5, TestServer.table("records").size());
    }
}
