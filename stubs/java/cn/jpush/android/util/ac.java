// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the SDK's log: the calls that name a tag and a text write to the Android log.
package cn.jpush.android.util;

import android.util.Log;

public class ac {
    public static void a(String tag, String text) {
        Log.v(tag, text);
    }

    public static void b(String tag, String text) {
        Log.d(tag, text);
    }

    public static void c(String tag, String text) {
        Log.i(tag, text);
    }

    public static void d(String tag, String text) {
        Log.w(tag, text);
    }

    public static void e(String tag, String text) {
        Log.e(tag, text);
    }

    public static void a() {
    }

    public static void b() {
    }

    public static void c() {
    }

    public static void d() {
    }

    public static void e() {
    }
}
