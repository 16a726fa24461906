// Stand-in for the push SDK cn.jpush.android (a push server's client; no push server here):
// the ids of the notifications shown, oldest first.
package cn.jpush.android.helpers;

import java.util.LinkedList;

public class d {
    private static final LinkedList<Integer> ids = new LinkedList<>();

    public static synchronized void a(int id) {
        ids.add(id);
    }

    public static synchronized boolean b(int id) {
        return ids.contains(id);
    }

    public static synchronized int b() {
        return ids.size();
    }

    /** Takes the oldest id off the list; 0 when there is none. */
    public static synchronized int a() {
        return ids.isEmpty() ? 0 : ids.removeFirst();
    }
}
