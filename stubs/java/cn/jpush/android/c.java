// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the binder that the push service hands to whoever binds to it.
package cn.jpush.android;

import android.os.Binder;

public class c extends Binder {
}
