// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// a pushed message that offers a download: app id (K) and file address (P).
package cn.jpush.android.data;

public class i extends c {
    public String K;
    public String P;

    @Override
    public boolean a() {
        return true;
    }
}
