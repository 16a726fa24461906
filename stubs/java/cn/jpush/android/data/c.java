// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// a pushed message: its id (c) and type (o); a() tells a download (i), b() a page (s).
package cn.jpush.android.data;

public class c {
    public String c;
    public String o;

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }
}
