// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the push service's handler of its timed messages (heartbeat, reconnect), on the main thread.
// With no connection their work is none, so they are only queued.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

public class m_2 extends Handler {
    public m_2(PushService service) {
        super(Looper.getMainLooper());
    }
}
