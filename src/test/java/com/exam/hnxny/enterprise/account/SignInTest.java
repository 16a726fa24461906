/*
 * Drives the sign-in screen under Robolectric against TestServer. It checks what a successful
 * sign-in leaves behind, and how empty fields and a wrong password are refused. signIn builds a
 * fresh activity for each attempt, types both fields and clicks the button. The success test then
 * waits until the activity is finishing before it reads the stored account, password and token,
 * the cached login state and user, and the next started activity.
 */
package com.exam.hnxny.enterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.NewMainActivity;
import com.exam.hnxny.enterprise.activity.NewSignInActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() {
        // Started before each test, since every test here sends or checks a sign-in request
        // against it.
        TestServer.start();
    }

    /** Opens sign-in as the login gates do, types the two fields and presses 登录. */
    static NewSignInActivity signIn(String mobile, String password) {
        // A new activity per call, so the finishing state and next started activity checked
        // afterwards belong to this attempt only.
        NewSignInActivity activity = Robolectric.buildActivity(NewSignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewSignInActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.sign_in_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        return activity;
    }

    @Test
    public void signInStoresTheUserForTheRestOfTheAppAndOpensTheMainScreen() {
        NewSignInActivity activity = signIn("13800000001", "123456");
        // The reply arrives asynchronously, so waiting for isFinishing makes the reads below see
        // the stored values and not the state before the reply.
        TestServer.await(activity::isFinishing);

        SharePreferencesUtil preferences = new SharePreferencesUtil(activity);
        assertEquals("13800000001", preferences.doSearchString("account"));
        assertEquals("123456", preferences.doSearchString("password"));
        assertFalse(preferences.doSearchString("token").isEmpty());
        assertTrue(ShareInstance.cache().isLogin());
        assertEquals(1, ShareInstance.cache().getUserInfo().getUid());
        assertEquals("张三", ShareInstance.cache().getUserInfo().getUserName());
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldIsRefusedAndAWrongPasswordShowsTheServersMessage() {
        // Signs in through TestServer first, so the isLogin check below shows that opening the
        // sign-in screen cleared the login, not that it was never set.
        TestServer.signIn("13800000001", "123456");
        NewSignInActivity activity = signIn("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse("opening sign-in signs the user out", ShareInstance.cache().isLogin());

        signIn("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        activity = signIn("13800000001", "654321");
        // This toast comes from the server reply, so the test waits for it instead of reading it
        // at once as it does for the empty fields.
        TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(ShareInstance.cache().isLogin());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
