package com.exam.hnxny.enterprise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The stand-in server of stubs/server, run once for the whole test JVM: it is loaded by the system
 * class loader, outside Robolectric's sandbox, so every test class talks to the same server.
 */
public final class TestServer {
    private TestServer() {
    }

    /** Starts the server where Resource.server points, or puts its data back as the data file has it. */
    public static void start() {
        call("start", new Class<?>[]{int.class}, URI.create(Resource.server).getPort());
    }

    /**
     * Signs a user of the server's data in as the app's sign-in does: "account", "password",
     * "userInfo" and "token" stored, the cache told.
     */
    public static void signIn(String mobile, String password) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("userMobile", mobile);
        parameters.put("password", password);
        final String[] reply = new String[1];
        RequestManager.getInstance().requestPostByAsyn(Resource.url + "user/userLogin", parameters, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onRequestFailed(String failMsg) {
                throw new AssertionError(failMsg);
            }
        });
        await(() -> reply[0] != null);
        DataResult result = JSON.parseObject(reply[0], DataResult.class);
        SharePreferencesUtil preferences = new SharePreferencesUtil(RuntimeEnvironment.getApplication());
        preferences.doStoreString("account", mobile);
        preferences.doStoreString("password", password);
        preferences.doStoreString("userInfo", result.getData().toString());
        preferences.doStoreString("token", result.getToken());
        ShareInstance.cache().setLogin(true);
    }

    /** What the server keeps in one table. */
    public static JSONArray table(String name) {
        return JSON.parseArray((String) call("table", new Class<?>[]{String.class}, name));
    }

    /** Replaces one of the server's tables (start() puts it back). */
    public static void put(String name, String rows) {
        call("put", new Class<?>[]{String.class, String.class}, name, rows);
    }

    /**
     * Makes the requests to the address fail until start() or heal(): code -1 by an HTTP error,
     * else by a reply of that code and no data.
     */
    public static void refuse(String url, int code) {
        call("fail", new Class<?>[]{String.class, Integer.class}, URI.create(url).getPath().replaceAll("/{2,}", "/"), code);
    }

    /** Lets the requests to the address that refuse() named be answered again. */
    public static void heal(String url) {
        call("fail", new Class<?>[]{String.class, Integer.class}, URI.create(url).getPath().replaceAll("/{2,}", "/"), null);
    }

    /** Runs the action while the server holds its replies back (it answers under this lock), as a slow network would. */
    public static void holding(Runnable action) {
        try {
            synchronized (ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer")) {
                action.run();
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pulls the list of a page (its R.id.refresh) down and lets go, as a user does to reload it. */
    public static void pull(View page) {
        View frame = page.findViewById(R.id.refresh);
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Waits, letting the main looper's clock run, until the toast shown last says the text, then forgets it. */
    public static void awaitToast(String text) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
        ShadowToast.reset();
    }

    /**
     * Opens the screen while its list's path fails by an HTTP error, resumes it while the path is
     * refused, each ending with 加载失败, and resumes it once more with the path healed.
     */
    public static <T extends Activity> ActivityController<T> failTwiceThenHeal(Class<T> type, String path) {
        String url = Resource.url + path;
        refuse(url, -1);
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        awaitToast("加载失败");
        refuse(url, 1);
        controller.pause().resume();
        awaitToast("加载失败");
        heal(url);
        controller.pause().resume();
        return controller;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> server = ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer");
            Method method = server.getMethod(name, types);
            return method.invoke(null, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
