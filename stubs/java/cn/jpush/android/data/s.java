// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// a pushed message that shows a page: app id (E) and page address (I).
package cn.jpush.android.data;

public class s extends c {
    public String E;
    public String I;

    @Override
    public boolean b() {
        return true;
    }
}
