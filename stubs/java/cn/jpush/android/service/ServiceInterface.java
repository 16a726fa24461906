// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the service's switches and its handling of a pushed message; a message that is neither a
// download nor a page has nothing more to do here.
package cn.jpush.android.service;

import android.content.Context;

public class ServiceInterface {
    public static boolean e(Context context) {
        return false;
    }

    public static void b(Context context, boolean started) {
    }

    public static void a(Context context, cn.jpush.android.data.c message) {
    }
}
