// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the connection's two states.
package cn.jpush.android.service;

public enum a {
    a, b
}
