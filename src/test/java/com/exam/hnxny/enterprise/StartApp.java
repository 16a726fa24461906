package com.exam.hnxny.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command (README): opens the launcher activity as the launcher does, with the stand-in
 * server running, on a phone on Wi-Fi whose user has granted the camera and storage; follows the
 * screens it opens (the first run's guide is left through its button, as its user does), then
 * prints the texts of the screen it reaches and writes a PNG of it to target/start-screen.png.
 * Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // A phone on Wi-Fi whose user has granted the camera and storage.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = launch.getComponent().getClassName();
        Activity activity = open(name, launch);
        Deque<Activity> below = new ArrayDeque<>();
        for (int wait = 0; wait < 10; wait++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                below.push(activity);
                activity = open(next.getComponent().getClassName(), next);
                wait = 0;
            } else if (activity instanceof GuideActivity) {
                leave((GuideActivity) activity);
            }
            if (activity.isFinishing()) {
                while (!below.isEmpty() && below.peek().isFinishing()) {
                    below.pop();
                }
                if (!below.isEmpty()) {
                    activity = below.pop();
                    wait = 0;
                }
            }
        }
        settle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen reached: " + activity.getClass().getName());
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    private static Activity open(String name, Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Leaves the guide of the first run as its user does: on its last page, through its button. */
    private static void leave(GuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_complete);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
    }

    /** Lets replies of the server arrive and timers run, for about three seconds of app time. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
