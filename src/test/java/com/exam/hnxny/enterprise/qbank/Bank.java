package com.exam.hnxny.enterprise.qbank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.NewOfflineActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.Subject;
import com.exam.hnxny.enterprise.exam.EnterServiceCodeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

/** What the tests of the question bank need done first, done as the app's screens do it. */
final class Bank {
    private Bank() {
    }

    /**
     * Signs the first user in and starts the app as the launcher does, on Wi-Fi: the service is
     * looked up and set, the catalogue and its question types are kept, the main screen is next.
     */
    static void start() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EnterServiceCodeActivity start = Robolectric.buildActivity(EnterServiceCodeActivity.class).setup().get();
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(start).getNextStartedActivity() != null;
        });
    }

    /** Downloads a subject's pack through 离线下载 as the user does: taps its row, waits for the pack to be kept. */
    static void download(int cid, int sid) {
        NewOfflineActivity offline = Robolectric.buildActivity(NewOfflineActivity.class).setup().get();
        ListView list = (ListView) offline.findViewById(R.id.listView);
        List<Subject> subjects = ShareInstance.dbUtil().getSubjectList();
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).getCid() == cid && subjects.get(i).getSid() == sid) {
                shadowOf(list).performItemClick(i);
            }
        }
        TestServer.await(() -> ShareInstance.dbUtil().getMySubject(cid, sid) != null);
    }
}
