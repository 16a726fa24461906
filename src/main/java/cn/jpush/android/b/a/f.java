/*
 * Holds a weak reference to an Activity plus a push data object, and exposes string-argument
 * methods that act on that activity: finishing it, launching activities by class name or intent
 * action, opening a URL, showing toasts and handing the push data on. Each public method checks
 * the weak reference before touching the activity. Numeric and boolean arguments arrive as text
 * and are parsed here, with fallbacks when parsing fails. Several methods pass the same push data
 * `b` along with the activity.
 */
package cn.jpush.android.b.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.n;
import cn.jpush.android.data.i;
import cn.jpush.android.data.s;
import cn.jpush.android.helpers.h;
import cn.jpush.android.helpers.k;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;
import cn.jpush.android.util.ac;
import cn.jpush.android.util.ao;

import java.lang.ref.WeakReference;

public final class f {
    private static final String[] z;
    private final WeakReference<Activity> a;
    private final cn.jpush.android.data.c b;

    static {
        z = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // 按位置循环异或还原混淆过的字符串
    private static String decode(String encoded) {
        // The key cycles every five characters, so index 7 uses key 7 % 5 = 2, which is 83. XOR is
        // its own inverse, so applying this twice restores the input. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    // 代码无法解析时使用1100
    private void g(String code) {
        // Integer.parseInt rejects null, empty, non-numeric and out-of-range text. For example,
        // "2000" passes 2000 to k.a, while "abc" passes 1100. k.a runs in both cases and may
        // receive a null activity.
        int number = 0;
        try {
            number = Integer.parseInt(code);
        } catch (Exception e) {
            new StringBuilder(z[0]).append(code);
            ac.e();
            number = 1100;
        }
        k.a(b.c, number, a.get());
    }

    public f(Context context, cn.jpush.android.data.c pushData) {
        // The cast means a Context that is not an Activity throws ClassCastException here. The
        // weak reference lets the activity be collected while this object lives.
        a = new WeakReference<>((Activity) context);
        b = pushData;
    }

    public final void a() {
        if (a.get() != null) {
            ac.b();
            a.get().finish();
        }
    }

    public final void c(String appid) {
        if (a.get() == null)
            return;
        new StringBuilder(z[2]).append(appid);
        ac.b();
        Context context = a.get();
        cn.jpush.android.data.c data = b;
        // The casts to i and s rely on data.a() and data.b() matching the runtime type. An empty K
        // or E is filled with appid before the data is passed on.
        if (data.a()) {
            i iData = (i) data;
            if (TextUtils.isEmpty(iData.K)) {
                iData.K = appid;
            }
            if (!TextUtils.isEmpty(iData.P)) {
                cn.jpush.android.util.b.e(context, iData.P);
                // Called with 0 and then 1. The return skips ServiceInterface.a.
                n.a(context, iData, 0);
                n.a(context, iData, 1);
                return;
            }
        } else {
            // Data that is neither kind stops here without reaching ServiceInterface.a.
            if (!data.b()) {
                new StringBuilder(z[1]).append(data.o);
                ac.d();
                return;
            }
            s sData = (s) data;
            if (TextUtils.isEmpty(sData.E)) {
                sData.E = appid;
            }
            if (!TextUtils.isEmpty(sData.I)) {
                context.startActivity(cn.jpush.android.util.b.a(context, data, false));
                return;
            }
        }
        // Reached only when P (for the i case) or I (for the s case) is empty.
        ServiceInterface.a(context, data);
    }

    public final void b() {
        if (a.get() != null && a.get() instanceof PushActivity) {
            ((PushActivity) a.get()).a();
        }
    }

    public final void c(String code, String appid) {
        if (a.get() == null)
            return;
        // The steps run in order: the code goes to g, c(appid) dispatches the data, n.a gets 0,
        // and the activity is finished last.
        g(code);

        c(appid);

        n.a(a.get(), b, 0);

        a.get().finish();
    }

    public final void a(String title, String msg, String notify_id) {
        int notificationId = 0;

        try {
            // Unparseable text falls back to 0: "12" gives 12, "x" gives 0. Parsing happens before
            // the activity check.
            notificationId = Integer.parseInt(notify_id);
        } catch (Exception e) {
            new StringBuilder(z[14]).append(notify_id);
            ac.b();
            notificationId = 0;
        }

        if (a.get() == null)
            return;

        new StringBuilder(z[15]).append(title).append(z[13]).append(msg);
        ac.b();
        cn.jpush.android.util.b.a(a.get(), title, msg, n.a(notificationId));
    }

    /**
     * 通过class的完整路径字符串打开相应的activity
     */
    public final void a(String activity, String extraMsg) {

        new StringBuilder(z[6]).append(activity);
        ac.b();
        // The result of ao.a only decides whether ac.e runs. Execution continues either way.
        if (ao.a(activity)) {
            ac.e(z[8], z[4]);
        }

        Context context = a.get();
        if (context == null)
            return;

        Class<?> clazz = null;
        try {
            // A bad or null name makes Class.forName throw, and the method returns without
            // launching anything.
            clazz = Class.forName(activity);
        } catch (Exception e) {
            ac.e(z[8], z[5]);
            return;
        }

        if (clazz != null) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra(z[7], extraMsg);
            // The new-task flag lets the launch proceed even when the context's task differs.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public final void a(String content) {
        Context context = a.get();
        if (context == null)
            return;

        cn.jpush.android.util.b.b(context, z[3], content);
    }

    public final void b(String url) {
        Context context = a.get();
        if (context == null)
            return;

        try {
            // The activity finishes only if util.b.h returns normally. On an exception it stays
            // open.
            cn.jpush.android.util.b.h(context, url);
            ((Activity) context).finish();
        } catch (Exception e) {
            ac.e(z[8], z[19]);
        }
    }

    public final void e(String content) {
        // The whole method is gated on the static flag cn.jpush.android.e.a. When the flag is
        // false, nothing happens.
        if (cn.jpush.android.e.a) {
            new StringBuilder(z[16]).append(content);
            ac.b();
            if (a.get() == null)
                return;
            h.a(a.get(), content);
        }
    }

    public final void b(String action, String content) {
        Context context = a.get();
        if (context == null)
            return;

        try {
            Intent i = new Intent(action);
            // Only activities whose intent filters declare both this action and the app's package
            // name as a category can match. If none match, startActivity throws and the catch
            // below handles it.
            i.addCategory(context.getPackageName());
            i.putExtra(z[17], content);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            ac.e(z[8], z[18] + action);
        }
    }

    public final void b(String code, String isFinish, String isReport) {
        if (a.get() == null)
            return;

        new StringBuilder(z[10]).append(code).append(z[11]).append(isFinish).append(z[9]).append(isReport);
        ac.b();

        // g runs whatever the two flags say.
        g(code);

        boolean finish = false;
        boolean report = false;
        try {
            // Boolean.parseBoolean never throws. It returns true only for "true" in any case, so
            // "TRUE" gives true while "1" or null gives false.
            finish = Boolean.parseBoolean(isFinish);
            report = Boolean.parseBoolean(isReport);
        } catch (Exception e) {
        }

        if (report) {
            n.a(a.get(), b, 0);
        }

        if (finish) {
            a.get().finish();
        }
    }

    public final void d(String content) {
        if (a.get() == null)
            return;

        new StringBuilder(z[12]).append(content);
        ac.b();
        // Shows the text as a short toast.
        Toast.makeText(a.get(), content, Toast.LENGTH_SHORT).show();
    }

    public final void f(String content) {
        if (a.get() == null)
            return;

        // Acts only when the activity is a PopWinActivity; otherwise the call does nothing, as b()
        // does for PushActivity.
        if (a.get() instanceof PopWinActivity) {
            ((PopWinActivity) a.get()).a(content);
        }
    }

}
