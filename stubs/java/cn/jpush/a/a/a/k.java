// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// a request that the connection would send; here it is only built.
package cn.jpush.a.a.a;

public class k {
    public final long id;
    public final String appKey;
    public final String body;

    public k(long id, String appKey, String body) {
        this.id = id;
        this.appKey = appKey;
        this.body = body;
    }
}
