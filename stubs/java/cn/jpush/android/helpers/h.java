// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// runs a test command sent by a pushed page in debug mode; none does anything here.
package cn.jpush.android.helpers;

import android.content.Context;

public class h {
    public static void a(Context context, String content) {
    }
}
