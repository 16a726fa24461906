// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the local notifications that the app schedules; none is shown here.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

public class h {
    private static final h instance = new h();

    public static h a(Context context) {
        return instance;
    }

    public void a(Context context, JPushLocalNotification notification) {
    }

    public void a(Context context, long id) {
    }

    public void b(Context context) {
    }

    public void d(Context context) {
    }
}
