// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the notifications the SDK shows: cancelled through the NotificationManager; reports go nowhere.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class n {
    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Cancels the oldest notifications, as many as given. */
    public static void a(Context context, int count) {
        for (int index = 0; index < count; index++) {
            int id = cn.jpush.android.helpers.d.a();
            if (id != 0) {
                manager(context).cancel(id);
            }
        }
    }

    public static void b(Context context, int id) {
        manager(context).cancel(id);
    }

    public static void a(Context context) {
        manager(context).cancelAll();
    }

    /** Reports what was done with a message (no push server to hear it). */
    public static void a(Context context, cn.jpush.android.data.c message, int action) {
    }

    /** The notification id that a page names. */
    public static int a(int id) {
        return id;
    }
}
