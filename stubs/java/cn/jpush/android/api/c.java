// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the handler of commands sent to the service; none does anything here.
package cn.jpush.android.api;

import android.content.Context;

public class c {
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public void c(Context context) {
    }
}
