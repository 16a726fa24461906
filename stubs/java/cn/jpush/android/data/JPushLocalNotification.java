// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// a notification that the app schedules itself.
package cn.jpush.android.data;

import java.io.Serializable;

public class JPushLocalNotification implements Serializable {
}
