/*
 * Sends the broadcasts the push SDK would send and checks what the app does with them. A received
 * notification starts nothing. An opened one starts PushWebViewActivity, which takes the alert as
 * its title and loads the extra's url. Received notifications are listed, newest first, by the
 * screen behind the message icon, and each row reopens its page. The second test signs in against
 * the server before opening the main screen.
 */
package com.exam.hnxny.enterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.NewMainActivity;
import com.exam.hnxny.enterprise.activity.NewPushActivity;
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
        return push(action, "安全月活动", page);
    }

    /**
     * The page goes into the JSON extra under "url". After sending, the main looper is idled so
     * the receiver runs before the started activity, or null, is read.
     */
    private static Intent push(String action, String alert, String page) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "通知")
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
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

        // An extra with no "url" must still set the title but load nothing, so the last loaded URL
        // stays null.
        Intent bare = new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        PushWebViewActivity alone = Robolectric.buildActivity(PushWebViewActivity.class, bare).setup().get();
        assertEquals("安全月活动", ((TextView) alone.findViewById(R.id.title_text)).getText().toString());
        assertNull(shadowOf((WebView) alone.findViewById(R.id.pushwebView)).getLastLoadedUrl());
    }

    @Test
    public void theMessageIconListsTheReceivedNotificationsNewestFirstEachOpeningItsPage() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ListView none = messages(main);
        assertTrue(none.getEmptyView().isShown());
        assertEquals("暂无消息", ((TextView) none.getEmptyView()).getText().toString());

        // These are only received, not opened, yet each must be kept for the message list.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "安全月活动", "host/first.html");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "消防演练", "host/second.html");
        // messages opens a new NewPushActivity, which must show both stored pushes.
        ListView list = messages(main);
        assertFalse(list.getEmptyView().isShown());
        assertEquals(2, list.getCount());
        // Row 0 holds the later push: text1 shows the shared title and text2 its alert.
        assertEquals("通知", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("消防演练", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        assertEquals("安全月活动", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

        // Clicking row 1, the older push, must open first.html rather than second.html.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The list's context is the NewPushActivity that messages opened, and that activity is
        // what starts the page screen.
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        PushWebViewActivity screen = Robolectric.buildActivity(PushWebViewActivity.class, opened).setup().get();
        assertEquals("安全月活动", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        assertEquals("http://host/first.html", shadowOf((WebView) screen.findViewById(R.id.pushwebView)).getLastLoadedUrl());
    }

    /** Taps the main screen's message icon and opens the screen it starts. */
    private static ListView messages(NewMainActivity main) {
        // Intents queued before the tap's are discarded until NewPushActivity's is found; its
        // screen is then built and its push_list is returned.
        main.findViewById(R.id.main_message).performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!NewPushActivity.class.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(NewPushActivity.class, next).setup().get().findViewById(R.id.push_list);
    }
}
