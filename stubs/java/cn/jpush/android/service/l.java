// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the service's periodic report after a delay; nothing to report to here.
package cn.jpush.android.service;

public class l implements Runnable {
    public l(PushService service, long delay) {
    }

    @Override
    public void run() {
    }
}
