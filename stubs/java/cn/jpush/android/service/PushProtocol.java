// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the protocol calls on the connection; there is none, so they send nothing.
package cn.jpush.android.service;

public class PushProtocol {
    public static int HbJPush(long connection, Long uid, int sid, long serial, short flag) {
        return 0;
    }

    public static int IMProtocol(long connection, byte[] data, int flag) {
        return 0;
    }
}
