package com.exam.hnxny.enterprise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * The stand-in server of stubs/server, run once for the whole test JVM: it is loaded by the system
 * class loader, outside Robolectric's sandbox, so every test class talks to the same server.
 */
public final class TestServer {
    private TestServer() {
    }

    /** Starts the server, or puts its data back as the data file has it. */
    public static void start() {
        call("start", new Class<?>[]{int.class}, 18080);
    }

    /** What the server keeps in one table. */
    public static JSONArray table(String name) {
        return JSON.parseArray((String) call("table", new Class<?>[]{String.class}, name));
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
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
