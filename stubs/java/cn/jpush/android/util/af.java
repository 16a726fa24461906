// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// a report to the push server; nothing is sent here.
package cn.jpush.android.util;

import android.content.Context;

public class af {
    public static void a(Context context) {
    }
}
