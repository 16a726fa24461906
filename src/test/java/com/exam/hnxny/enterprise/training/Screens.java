package com.exam.hnxny.enterprise.training;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.fragment.TrainingFragment;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** What the training tests share: a signed-in user with the question bank service set up, and a look at screens. */
final class Screens {
    private Screens() {
    }

    /** Starts the server, signs user 1 in and sets the service up as EnterServiceCodeActivity does. */
    static void signIn() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        final boolean[] done = {false};
        ShareInstance.serviceAPI().getServiceInformation("hnxny", new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                HttpServiceAPI.setService(ShareInstance.cache().getServiceAddress(), ShareInstance.cache().getServiceCodeID());
                done[0] = true;
            }
        });
        TestServer.await(() -> done[0]);
    }

    /**
     * The main screen's third tab, hosted as NewMainActivity hosts it: a pager of its five tabs,
     * all kept, the first shown, then the third chosen.
     */
    static FragmentActivity trainingTab() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ViewPager pager = new ViewPager(host);
        pager.setId(R.id.view_pager);
        host.setContentView(pager);
        List<Fragment> tabs = Arrays.asList(new Fragment(), new Fragment(), new TrainingFragment(), new Fragment(), new Fragment());
        pager.setOffscreenPageLimit(tabs.size());
        pager.setAdapter(new FragmentAdapter(host.getSupportFragmentManager(), tabs));
        pager.setCurrentItem(0);
        TestServer.await(() -> {
            wait(10);
            return tabs.get(2).isResumed();
        });
        pager.setCurrentItem(2, false);
        return host;
    }

    /** Pulls the list of the screen down and lets go, as a user does to reload it. */
    static void pull(Activity screen) {
        TestServer.pull(screen.getWindow().getDecorView());
    }

    /** Lets the main looper's clock run on. */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view under root showing the text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a screen shows the text, and answers its view. */
    static TextView await(Activity activity, String text) {
        return await(activity.getWindow().getDecorView(), text);
    }

    /** Waits until a part of a screen shows the text, and answers its view. */
    static TextView await(View root, String text) {
        TestServer.await(() -> {
            wait(10);
            return find(root, text) != null;
        });
        return find(root, text);
    }

    /** Opens the activity that the screen started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
