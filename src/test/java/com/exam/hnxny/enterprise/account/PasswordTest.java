/*
 * Checks the change-password screen against the server. A valid change is stored, and afterwards
 * only the new password signs in; a mismatched confirmation or a wrong old password leaves the
 * stored password as it was. Each test starts from the server's data file with the first user
 * signed in.
 */
package com.exam.hnxny.enterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.NewSignInActivity;
import com.exam.hnxny.enterprise.activity.UpdatePwdActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Before
    public void setUp() {
        // Restarting puts the server's tables back, so a password changed by one test does not
        // carry over to the next.
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    /** Opens 修改密码 as the personal centre does, types the three fields and presses the button. */
    private static UpdatePwdActivity change(String old, String fresh, String again) {
        UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText(old);
        ((EditText) activity.findViewById(R.id.name1)).setText(fresh);
        ((EditText) activity.findViewById(R.id.name2)).setText(again);
        // Returns at once after the click; callers wait for the outcome themselves.
        activity.findViewById(R.id.change).performClick();
        return activity;
    }

    private static String storedPassword() {
        // Reads the first row of the users table, taken here to be the account signed in by setUp.
        return TestServer.table("users").getJSONObject(0).getString("password");
    }

    @Test
    public void aChangedPasswordSignsInAndTheOldOneNoLonger() {
        UpdatePwdActivity activity = change("123456", "654321", "654321");
        TestServer.await(activity::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", storedPassword());

        NewSignInActivity signIn = SignInTest.signIn("13800000001", "123456");
        TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signIn.isFinishing());

        signIn = SignInTest.signIn("13800000001", "654321");
        TestServer.await(signIn::isFinishing);
        assertTrue(ShareInstance.cache().isLogin());
    }

    @Test
    public void aWrongOldPasswordOrAMismatchedConfirmationChangesNothing() {
        UpdatePwdActivity activity = change("123456", "654321", "654322");
        // Asserted without waiting: the mismatch is reported before the looper runs, so the toast
        // is already there.
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());

        activity = change("111111", "654321", "654321");
        // Unlike the mismatch check, this one must be awaited, because its toast appears only
        // after the main looper has run.
        TestServer.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("123456", storedPassword());
    }
}
