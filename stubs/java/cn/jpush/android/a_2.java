// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the SDK's stored settings, kept in memory. What nothing reads back is not kept.
package cn.jpush.android;

import android.content.Context;

public class a_2 {
    private static int notificationLimit = 5;
    private static long serial;

    public static Long n() {
        return 0L;
    }

    public static int l() {
        return 0;
    }

    public static synchronized long y() {
        return ++serial;
    }

    public static int c(Context context) {
        return 0;
    }

    /** The heartbeat interval in seconds. */
    public static int p() {
        return 290;
    }

    public static boolean a() {
        return false;
    }

    public static boolean b() {
        return false;
    }

    public static boolean d() {
        return false;
    }

    public static boolean f() {
        return false;
    }

    public static boolean i(Context context) {
        return false;
    }

    public static boolean n(Context context) {
        return false;
    }

    /** No registration is kept, so there is no stored app key. */
    public static String D() {
        return null;
    }

    public static void A() {
    }

    public static void b(Context context, int stopped) {
    }

    public static void a(Context context, String alias, String tags) {
    }

    public static void a(Context context, int limit) {
        notificationLimit = limit;
    }

    public static int b(Context context) {
        return notificationLimit;
    }

    public static void b(Context context, String value) {
    }

    public static void a(Context context, String value) {
    }

    public static void a(Context context, boolean value) {
    }
}
