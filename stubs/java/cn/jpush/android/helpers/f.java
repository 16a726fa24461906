// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the push service's binder.
package cn.jpush.android.helpers;

import android.content.Context;

public class f extends cn.jpush.android.c {
    public f(Context service) {
    }
}
