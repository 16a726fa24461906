// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// string checks.
package cn.jpush.android.util;

import android.text.TextUtils;

public class ao {
    public static boolean a(String text) {
        return TextUtils.isEmpty(text);
    }
}
