// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the app's entry to the SDK: the names of its broadcasts and their extras, init (starts the push
// service) and setDebugMode.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PushService;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
        cn.jpush.android.e.a = debug;
    }

    public static void init(Context context) {
        context.startService(new Intent(context, PushService.class));
    }
}
