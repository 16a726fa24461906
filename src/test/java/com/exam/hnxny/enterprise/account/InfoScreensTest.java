/*
 * Opens each info screen with an explicit intent, as its callers do, and reads its TextViews by id
 * to check the fixed texts. The messages screen is also closed through its title bar's back
 * button.
 */
package com.exam.hnxny.enterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.NewAboutActivity;
import com.exam.hnxny.enterprise.activity.NewPushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 关于我们 and 消息通知, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        NewAboutActivity about = open(NewAboutActivity.class);
        assertEquals("关于我们", text(about, R.id.title_text));
        assertEquals("安全培训考试", text(about, R.id.about_name));
        // The version label must match this text exactly, so a change to the app's version name or
        // to its format breaks the test.
        assertEquals("版本 1.0", text(about, R.id.about_version));
    }

    @Test
    public void messagesShowsItsTitleAndCloses() {
        NewPushActivity messages = open(NewPushActivity.class);
        assertEquals("消息通知", text(messages, R.id.title_text));
        // The back arrow must finish the screen; isFinishing turns true as soon as finish() is
        // called.
        messages.findViewById(R.id.title_back).performClick();
        assertTrue(messages.isFinishing());
    }
}
