// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the SDK's global state: debug mode (a), app key (f), service running (l_2).
package cn.jpush.android;

import android.content.Context;

public class e {
    public static boolean a;
    public static String c = "";
    public static String f = "";
    public static boolean l_2;
    /** Whether the service reports periodically; it does not here. */
    public static boolean m;

    /** Whether the SDK is set up to run in this app. */
    public static boolean a(Context context) {
        return true;
    }
}
