package com.exam.hnxny.enterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.jpush.PushWebViewActivity;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** The push SDK's broadcasts to MyReceiver, as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static Intent push(String action, String page) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "通知")
                .putExtra(JPushInterface.EXTRA_ALERT, "安全月活动")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"" + page + "\"}");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedNotificationShowsItsPageUnderItsAlert() {
        String page = Resource.server.substring("http://".length()) + "/hnxny/file/notice.html";
        assertNull("a received notification is only read", push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, page));

        Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED, page);
        PushWebViewActivity screen = Robolectric.buildActivity(PushWebViewActivity.class, opened).setup().get();
        assertEquals("安全月活动", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        WebView web = screen.findViewById(R.id.pushwebView);
        assertEquals("http://" + page, shadowOf(web).getLastLoadedUrl());
    }
}
