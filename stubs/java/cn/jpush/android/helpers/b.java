// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// sends requests over the connection; with no push server it sends nothing.
package cn.jpush.android.helpers;

import android.content.Context;
import android.os.Handler;

public class b {
    public static b a(Context context, Handler handler) {
        return new b();
    }

    public void a(cn.jpush.a.a.a.k request, int timeout) {
    }
}
