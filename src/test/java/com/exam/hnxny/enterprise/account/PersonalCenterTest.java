/*
 * Signs the first user in, hosts the personal-centre fragment in a bare FragmentActivity and
 * checks the name it shows. It then clicks each of eight rows in turn and compares the screen each
 * click starts with the expected class; the last row must also finish the host.
 */
package com.exam.hnxny.enterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AreaRankActivity;
import com.exam.hnxny.enterprise.activity.CertificateListActivity;
import com.exam.hnxny.enterprise.activity.NewAboutActivity;
import com.exam.hnxny.enterprise.activity.NewSignInActivity;
import com.exam.hnxny.enterprise.activity.PointActivity;
import com.exam.hnxny.enterprise.activity.RecordAreaActivity;
import com.exam.hnxny.enterprise.activity.UpdatePwdActivity;
import com.exam.hnxny.enterprise.activity.UserRecordActivity;
import com.exam.hnxny.enterprise.fragment.PersonalCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 个人中心, the main screen's fifth tab, shown in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    @Test
    public void showsWhoIsSignedInAndItsRowsOpenTheirScreens() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        // commitNow attaches the fragment synchronously, so getView below already returns the
        // inflated layout.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        // 张三 must be the name the fragment shows for the account signed in above.
        assertEquals("张三", ((TextView) view.findViewById(R.id.user_name_text)).getText().toString());

        // rows and screens are parallel arrays: a click on rows[i] must start screens[i]; for
        // example, index 5, change_pwd, opens UpdatePwdActivity.
        int[] rows = {R.id.share_friend_layout, R.id.update_point_layout, R.id.new_person_help_layout,
                R.id.update_layout, R.id.cer_layout, R.id.change_pwd, R.id.about_us_layout, R.id.out_login_layout};
        Class<?>[] screens = {PointActivity.class, AreaRankActivity.class, UserRecordActivity.class,
                RecordAreaActivity.class, CertificateListActivity.class, UpdatePwdActivity.class,
                NewAboutActivity.class, NewSignInActivity.class};
        for (int index = 0; index < rows.length; index++) {
            view.findViewById(rows[index]).performClick();
            // getNextStartedActivity takes the oldest queued intent off the shadow, so each check
            // sees the intent from this click as long as every earlier click started exactly one.
            assertEquals(screens[index].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue("退出登录 closes the main screen", host.isFinishing());
    }
}
