// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the connection's state; it never connects here.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.service.a;

public class ConnectingHelper {
    public static void sendConnectionChanged(Context context, a state) {
    }

    public static short getIMLoginFlag() {
        return 0;
    }

    public static boolean isServiceStopedByRegister() {
        return false;
    }
}
