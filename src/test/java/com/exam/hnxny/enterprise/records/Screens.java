package com.exam.hnxny.enterprise.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.activity.ChooseUserActivity;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.lanlatro.easylib.selector.MultiImageSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Opening the records screens as the app does, and the taps a user makes on them. */
final class Screens {
    private Screens() {
    }

    /** A fragment hosted as the main screen hosts its tabs: a ViewPager of a FragmentAdapter in a FragmentActivity. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        List<Fragment> pages = new ArrayList<>();
        pages.add(fragment);
        pager.setAdapter(new FragmentAdapter(activity.getSupportFragmentManager(), pages));
        return activity;
    }

    /** The view of the page of the type that the activity hosts (its first). */
    static View page(FragmentActivity host, Class<? extends Fragment> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps the tab that shows the title. */
    static void tab(View root, String title) {
        ((View) find(root, title).getParent()).performClick();
        settle();
    }

    /** Opens the activity that the screen started last, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what a screen opened for a result answered back to the screen that opened it. */
    static void answer(Activity opener, Activity opened) {
        shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Taps a person row (containerId) of a form and picks the user in the picker it opens. */
    static void pickUser(Activity form, int containerId, String department, String user) {
        form.findViewById(containerId).performClick();
        ChooseUserActivity chooser = next(form, ChooseUserActivity.class);
        View root = chooser.getWindow().getDecorView();
        waitFor(() -> find(root, department) != null);
        find(root, department).performClick();
        settle();
        find(root, user).performClick();
        answer(form, chooser);
    }

    /** Taps a form's add-picture cell and picks a new photo (a PNG on the external storage) in the selector. */
    static void pickPhoto(Activity form) throws IOException {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/site.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView photos = form.findViewById(R.id.recycler_view);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        MultiImageSelectorActivity selector = next(form, MultiImageSelectorActivity.class);
        ((View) find(selector.getWindow().getDecorView(), photo.getAbsolutePath()).getParent()).performClick();
        find(selector.getWindow().getDecorView(), "完成").performClick();
        answer(form, selector);
    }

    /** Submits a form with a photo while the upload is refused, then not reached: each ends the loading with the reason, and the form stays. */
    static void submitWhileTheUploadFails(Activity form) {
        String upload = Resource.url + "fileUpload/uploadFiles";
        TestServer.refuse(upload, 1);
        form.findViewById(R.id.submit_button).performClick();
        loadingEnds("失败");
        TestServer.refuse(upload, -1);
        form.findViewById(R.id.submit_button).performClick();
        loadingEnds("网络异常");
        assertFalse(form.isFinishing());
    }

    /** Waits until the loading dialog shown last has closed, and checks the toast that says why. */
    static void loadingEnds(String toast) {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Chooses an option of the picker dialog that the view opens. */
    static void pickOption(View opener, String option) {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        find(root, option).performClick();
        find(root, "确定").performClick();
    }

    /** The row count of the list of a screen. */
    static int rows(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        return list.getAdapter().getItemCount();
    }

    /** The first visible view showing the text, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that shows the text. */
    static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not shown", view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list that shows the text. */
    static RecyclerView listOf(View root, String text) {
        return (RecyclerView) row(root, text).getParent();
    }

    /** Lets time pass on the main looper (timers, posted work) and replies arrive, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Lets about a second of app time pass and the replies arrive. */
    static void settle() {
        for (int step = 0; step < 10; step++) {
            waitFor(() -> true);
        }
    }

    /** Posts to the REST API as the app does and answers the reply. */
    static DataResult post(String path, Map<String, Object> params) {
        final String[] reply = new String[1];
        RequestManager.getInstance().requestPostByAsyn(Resource.url + path, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onRequestFailed(String failMsg) {
                reply[0] = failMsg;
            }
        });
        TestServer.await(() -> reply[0] != null);
        return JSON.parseObject(reply[0], DataResult.class);
    }

    /** Adds records about the person by the uploader, reviewer 李四 (2). */
    static void addRecords(int count, int uploader, int userId) {
        for (int i = 0; i < count; i++) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            params.put("recordName", "记录" + i);
            params.put("recordContent", "内容" + i);
            params.put("recordPoint", "1");
            params.put("recordType", "1");
            params.put("recordImage", "[]");
            params.put("uploadUserId", uploader);
            params.put("comment1UserId", 2);
            assertEquals(Integer.valueOf(0), post("record/addRecord", params).getCode());
        }
    }

    /** The row of a table of the server with the given record id, or null. */
    static JSONObject record(String table, int recordId) {
        JSONArray rows = TestServer.table(table);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.getJSONObject(i).getIntValue("recordId") == recordId) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }
}
