// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the task that holds the connection to the push server. With no push server it makes none, so
// the connection id (a) stays 0.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class k implements Runnable {
    public static final AtomicLong a = new AtomicLong();
    public static final AtomicBoolean b_3 = new AtomicBoolean();

    public k(Context context, Handler handler, boolean retry) {
    }

    @Override
    public void run() {
    }

    /** Closes the connection. */
    public void a() {
    }
}
