package com.exam.hnxny.enterprise.learning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.util.RequestManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** What the learning tests share: hosting and opening screens, reading lists, waiting for replies. */
final class Screens {
    private Screens() {
    }

    /** Hosts a tab as NewMainActivity does: a page of a ViewPager's FragmentAdapter, selected by a tap. */
    static FragmentActivity hostTab(Fragment tab) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentAdapter(activity.getSupportFragmentManager(), Arrays.asList(new Fragment(), tab)));
        pager.setCurrentItem(0);
        idle(0);
        pager.setCurrentItem(1, false);
        idle(600);
        return activity;
    }

    /** Shows a fragment that no screen hosts in a plain FragmentActivity. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(600);
        return activity;
    }

    /** The activity that the screen started last, checked to be of the type. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Pulls the list of the screen down and lets go, as a user does to reload it. */
    static void pull(Activity screen) {
        pull(screen.getWindow().getDecorView());
    }

    /** Pulls the list of a page down and lets go, as a user does to reload it. */
    static void pull(View page) {
        TestServer.pull(page);
    }

    /** Runs the main looper for the time given (delayed posts such as autoRefresh's). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until every request of RequestManager has been answered and its reply handled. */
    static void replied() throws Exception {
        Field field = RequestManager.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(RequestManager.getInstance())).dispatcher();
        TestServer.await(() -> dispatcher.runningCallsCount() == 0);
        idle(100);
    }

    static RecyclerView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list;
    }

    static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter().getItemCount();
    }

    /** The text of a view in a row of a list. */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ShadowWebView web(View webView) {
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) webView).getView());
    }

    /** Tells the screen that its page has loaded, as the WebView does. */
    static ShadowWebView pageLoaded(View webView) {
        WebView view = (WebView) ((com.tencent.smtt.sdk.WebView) webView).getView();
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        return shadowOf(view);
    }

    /** A file of the download folder sdcard/ that the screens name, relative to the working directory here. */
    static File download(String name) {
        return new File("sdcard", name);
    }

    static void clearDownloads() {
        File[] files = new File("sdcard").listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        new File("sdcard").delete();
    }
}
