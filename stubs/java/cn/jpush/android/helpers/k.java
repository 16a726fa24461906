// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// reports to the push server; with none, nothing is reported.
package cn.jpush.android.helpers;

import android.content.Context;

public class k {
    public static void a(Context context, boolean force, String value, boolean first, boolean second) {
    }

    public static void a(Context context, String value) {
    }

    public static void a(String messageId, int code, Context context) {
    }
}
