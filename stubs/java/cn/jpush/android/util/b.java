// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the device helpers: the network's state, the intent that shows a pushed page, an address opened in
// the browser. Wake locks, downloads, notifications and copies that the SDK would make are left out.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import cn.jpush.android.data.c;
import cn.jpush.android.data.s;
import cn.jpush.android.ui.PushActivity;

public class b {
    private static NetworkInfo network(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** Whether the device is online. */
    public static boolean b(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected();
    }

    /** The type of the active network, -1 when none. */
    public static int f(Context context) {
        NetworkInfo info = network(context);
        return info == null ? -1 : info.getType();
    }

    /** Whether the service may run. */
    public static boolean q(Context context) {
        return true;
    }

    public static void u(Context context) {
    }

    public static void r(Context context) {
    }

    public static void m(Context context) {
    }

    public static void b() {
    }

    public static void e(Context context, String address) {
    }

    public static void a(Context context, String title, String message, int id) {
    }

    public static void b(Context context, String name, String content) {
    }

    /** The intent that shows a pushed page on PushActivity. */
    public static Intent a(Context context, c message, boolean popup) {
        Intent intent = new Intent(context, PushActivity.class);
        if (message instanceof s) {
            intent.setData(Uri.parse(((s) message).I));
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void h(Context context, String address) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
