/*
 * Keeps one long-lived connection alive as an Android service. Connecting runs a task k on a
 * single-thread executor, whose connect, disconnect and reply callbacks arrive through the static
 * access methods; heartbeats, timeout checks and reconnects are delayed messages on handler i.
 * Flag j and the counters k_2, l and m form the connection state these methods share, read
 * together with the static connection id k.a (zero means no connection). onStartCommand picks its
 * work by comparing the intent action with entries of table z, and every path returns 1
 * (START_STICKY), so the system recreates the service after it is killed.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.a_2;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.util.ac;
import cn.jpush.android.util.af;
import cn.jpush.android.util.ah;
import cn.jpush.android.util.ao;
import cn.jpush.android.util.u_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService
  extends Service
{
  /**
   * Id of the thread that ran onCreate.
   */
  public static long a_3;
  static final String[] z;
  public static String b_3;
  public static boolean c_3;
  public static boolean d_3;
  cn.jpush.android.helpers.b f;
  ExecutorService g;
  k h_2;
  m_2 i;
  /**
   * Cleared in onCreate when the check of util.b.q fails; while false, onStartCommand only posts
   * message 1003.
   */
  private boolean e_2 = true;
  /**
   * Set by the connect callback and cleared by the disconnect callback; id k.a can be nonzero
   * while this is still false.
   */
  boolean j = false;
  /**
   * Number of reconnect attempts; reset on connect, raised after each disconnect, and used as the
   * exponent of the delay in c().
   */
  int k_2 = 0;
  /**
   * Number of timeout checks since the last reply; reset on connect and on each reply.
   */
  int l = 0;
  /**
   * Time of the last reply in milliseconds, used to throttle heartbeats to one per 30 seconds.
   */
  long m = 0L;
  private cn.jpush.android.c n_2 = null;
  
  // Decodes the string table: every character is xor-ed with a key that repeats every five positions.
  static
  {
    String[] table = new String[77];
    for (int index = 0; index < table.length; index++)
    {
      char[] chars = "".toCharArray();
      int position = 0;
      while (position < chars.length)
      {
        int step = position % 5;
        chars[position] = (char)(chars[position] ^ (step != 0 ? step != 1 ? step != 2 && step == 3 ? 82 : 51 : 120 : 115));
        position++;
      }
      table[index] = new String(chars).intern();
    }
    z = table;
    char[] chars = "".toCharArray();
    int position = 0;
    while (position < chars.length)
    {
      int step = position % 5;
      chars[position] = (char)(chars[position] ^ (step != 0 ? step != 1 ? step != 2 && step == 3 ? 82 : 51 : 120 : 115));
      position++;
    }
    b_3 = new String(chars).intern();
    c_3 = false;
    d_3 = false;
  }
  
  /**
   * Starts a new connection unless one is pending (e() true) or connected and healthy (j set and
   * d() false). Messages 1011 and 1005 are removed first so a queued reconnect or check cannot act
   * on the new task.
   */
  final void a()
  {
    ac.a(z[0], z[21]);
    if (e())
    {
      ac.b(z[0], z[19]);
      return;
    }
    if (j && !d())
    {
      ac.b(z[0], z[20]);
      return;
    }
    i.removeMessages(1011);
    i.removeMessages(1005);
    b();
  }
  
  /**
   * Runs runnable l on its own thread; onCreate passes 0 and the reply callback passes 3600.
   */
  private void a(long delay)
  {
    ac.b();
    new Thread(new l(this, delay)).start();
  }
  
  /**
   * On connect, the flags and counters are reset, state a.a is broadcast and the first timeout
   * check is queued 15 seconds later.
   */
  static void access$3900(PushService service, long connectionId)
  {
    ac.b(z[0], z[12] + connectionId);
    service.j = true;
    service.k_2 = 0;
    service.l = 0;
    ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), a.a);
    service.i.sendEmptyMessageDelayed(1005, 15000L);
  }
  
  static void access$4000(PushService service, long connectionId, int code)
  {
    ac.b(z[0], z[15] + connectionId + z[14] + code);
  }
  
  static void access$4100(PushService service, ExecutorService executor)
  {
    a(executor);
  }
  
  // Sends a heartbeat when forced or when the last one is at least 30 seconds old.
  static void access$4200(PushService service, boolean force)
  {
    // The heartbeat goes out only while k.b_3 is false and j is set. Message 1005 is removed first
    // so only one check is queued; 1022 is armed once for 10 seconds and removed by the reply
    // callback, so it fires only when no reply arrives in time.
    if (force || System.currentTimeMillis() - service.m >= 30000L)
    {
      ac.b(z[0], z[1]);
      service.i.removeMessages(1005);
      if (!k.b_3.get() && service.j)
      {
        Long uid = a_2.n();
        int sid = a_2.l();
        long serial = a_2.y();
        short imLoginFlag = ConnectingHelper.getIMLoginFlag();
        new StringBuilder(z[2]).append(serial).append(z[3]).append(imLoginFlag);
        ac.b();
        PushProtocol.HbJPush(k.a.get(), uid, sid, serial, imLoginFlag);
        if (!service.i.hasMessages(1022)) {
          service.i.sendEmptyMessageDelayed(1022, 10000L);
        }
        return;
      }
    }
    ac.a();
  }
  
  /**
   * Whatever the arguments, the finally block runs: it cancels the timeout check, broadcasts state
   * a.b, tells the task to stop and stops the service. The check of the two strings only logs.
   */
  private void a(String message, String key)
  {
    try
    {
      new StringBuilder(z[28]).append(key);
      ac.b();
      if ((ao.a(message)) || (ao.a(key)))
      {
        String.format(z[27], message, key);
        ac.e();
      }
    }
    catch (Exception exception)
    {
      // ignored, the service is stopped below in any case
    }
    finally
    {
      if (i.hasMessages(1005))
      {
        ac.a();
        i.removeMessages(1005);
      }
      ConnectingHelper.sendConnectionChanged(getApplicationContext(), a.b);
      k task = this.h_2;
      if (task == null) {
        ac.d();
      } else {
        task.a();
      }
      stopSelf();
    }
  }
  
  /**
   * Shuts down in two steps: a graceful shutdown waited on for 100 ms, then shutdownNow with
   * another 100 ms. On interrupt it forces the stop and restores the thread's interrupt flag.
   */
  private static void a(ExecutorService executor)
  {
    ac.a();
    if (executor == null) {
      return;
    }
    executor.shutdown();
    try
    {
      if (!executor.awaitTermination(100L, TimeUnit.MILLISECONDS))
      {
        executor.shutdownNow();
        if (!executor.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
          ac.a();
        }
      }
    }
    catch (InterruptedException exception)
    {
      executor.shutdownNow();
      ac.a();
      Thread.currentThread().interrupt();
    }
    ac.a();
  }
  
  /**
   * Synchronized, so two callers cannot both replace g at once. Any live executor is shut down
   * before a fresh one runs a new task k bound to handler i. Nothing starts when util.b.b returns
   * false.
   */
  private synchronized void b()
  {
    ac.b(z[0], z[5] + android.os.Process.myPid());
    if (!cn.jpush.android.util.b.b(getApplicationContext()))
    {
      ac.c(z[0], z[4]);
      return;
    }
    ExecutorService executor = this.g;
    if ((executor != null) && (!executor.isShutdown()))
    {
      ac.b();
      a(this.g);
    }
    this.g = Executors.newSingleThreadExecutor();
    k task = h_2 = new k(getApplicationContext(), i, false);
    this.g.execute(task);
  }
  
  /**
   * A disconnect is ignored when id k.a is already zero and a_2.c returns a count above zero.
   * Otherwise c() runs before k_2 is raised, so the first retry uses the current count.
   */
  static void access$4400(PushService service, long connectionId)
  {
    ac.b(z[0], z[26] + connectionId);
    boolean hasCount = a_2.c(service.getApplicationContext()) > 0;
    if (k.a.get() == 0L && hasCount)
    {
      ac.b();
      return;
    }
    service.j = false;
    service.l = 0;
    ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), a.b);
    a(service.g);
    if (cn.jpush.android.util.b.b(service.getApplicationContext())) {
      service.c();
    }
    service.k_2++;
  }
  
  // Schedules a reconnect with an exponential delay capped at half of the configured interval.
  final void c()
  {
    ac.b(z[0], z[18] + k_2);
    if ((!ServiceInterface.e(getApplicationContext())) && (cn.jpush.android.util.b.b(getApplicationContext())) && (!ConnectingHelper.isServiceStopedByRegister()))
    {
      int networkType = cn.jpush.android.util.b.f(getApplicationContext());
      // Delay is 3000 * 2^k_2 ms: k_2=0 gives 3000, k_2=3 gives 24000. With a_2.p() = 600 the cap
      // is 300000 ms. For a large k_2 the int cast saturates at Integer.MAX_VALUE before the cap
      // applies.
      int delay = (int)(Math.pow(2.0D, k_2) * 3.0D * 1000.0D);
      int maxDelay = a_2.p() * 1000 / 2;
      if (delay > maxDelay) {
        delay = maxDelay;
      }
      // From the fifth attempt on, a reconnect is scheduled only when the network type is 1.
      if ((k_2 >= 5) && (networkType != 1))
      {
        ac.b();
      }
      else
      {
        // Skipped while a reconnect is already queued, so attempts never stack.
        if (!this.i.hasMessages(1011))
        {
          ac.b(z[0], z[17] + delay);
          this.i.sendEmptyMessageDelayed(1011, delay);
          return;
        }
        ac.b();
      }
    }
  }
  
  static void access$4500(PushService service)
  {
    // Trace: a first check with no reply makes l=1 and re-checks in 5 s; a second makes l=2, so
    // d() is true and the task is stopped and a reconnect scheduled. A pending connection is
    // re-checked every 10 s instead.
    service.l++;
    ac.b(z[0], z[23] + service.l);
    ac.a(z[0], z[22]);
    m_2 handler;
    long delay;
    if (service.e())
    {
      ac.b(z[0], z[24]);
      handler = service.i;
      delay = 10000L;
    }
    else
    {
      if (!service.j || service.d())
      {
        k task = service.h_2;
        if (task != null) {
          task.a();
        }
        service.c();
        return;
      }
      ac.b(z[0], z[25]);
      handler = service.i;
      delay = 5000L;
    }
    handler.sendEmptyMessageDelayed(1005, delay);
  }
  
  static void access$4600(PushService service, long connectionId)
  {
    ac.b(z[0], z[16] + connectionId);
    // A reply from an older connection id is dropped, so it cannot reset the counters of the
    // current one.
    if (connectionId != k.a.get())
    {
      ac.b();
      return;
    }
    if (service.i.hasMessages(1022)) {
      service.i.removeMessages(1022);
    }
    service.m = System.currentTimeMillis();
    service.l = 0;
    // Follow-up work after a reply, each piece gated by its own flag from a_2 or e.
    h.a(service.getApplicationContext()).d(service.getApplicationContext());
    if (a_2.a()) {
      cn.jpush.android.util.o.c(service.getApplicationContext());
    }
    if (a_2.f()) {
      u_2.a(service.getApplicationContext());
    }
    if ((a_2.i(service.getApplicationContext())) && (a_2.b())) {
      cn.jpush.android.helpers.k.a(service.getApplicationContext(), true, b_3, d_3, c_3);
    }
    if (a_2.d()) {
      cn.jpush.android.helpers.k.a(service.getApplicationContext(), (String)null);
    }
    if (a_2.n(service.getApplicationContext())) {
      af.a(service.getApplicationContext());
    }
    if (cn.jpush.android.e.m) {
      service.a(3600L);
    }
  }
  
  /**
   * True once two timeout checks have passed without a reply.
   */
  final boolean d()
  {
    return l > 1;
  }
  
  /**
   * True while an id has been assigned but the connect callback has not been seen.
   */
  final boolean e()
  {
    return (k.a.get() != 0L) && (!j);
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    ac.b();
    // Returns the binder made in onCreate; null if called before onCreate.
    return n_2;
  }
  
  @Override
  public void onCreate()
  {
    ac.c();
    new StringBuilder(z[8]).append(Thread.currentThread().getId());
    ac.a();
    cn.jpush.android.e.l_2 = true;
    n_2 = new cn.jpush.android.helpers.f(this);
    a_3 = Thread.currentThread().getId();
    super.onCreate();
    // Created before anything below can post messages to it.
    i = new m_2(this);
    ac.b(z[0], z[10]);
    if (cn.jpush.android.e.a(getApplicationContext()))
    {
      if (!(e_2 = cn.jpush.android.util.b.q(getApplicationContext())))
      {
        ac.d(z[0], z[7]);
      }
      else
      {
        Context applicationContext = getApplicationContext();
        String storedKey = a_2.D();
        // A stored value that is non-empty and differs from both z[11] and e.f (case ignored)
        // causes a_2.A and ah.a to run.
        if ((!ao.a(storedKey)) && (!z[11].equals(storedKey)) && (!cn.jpush.android.e.f.equalsIgnoreCase(storedKey)))
        {
          ac.b(z[6], z[9]);
          a_2.A();
          ah.a(applicationContext);
        }
        cn.jpush.android.util.b.u(getApplicationContext());
      }
    }
    ServiceInterface.b(getApplicationContext(), true);
    if (cn.jpush.android.e.m) {
      a(0L);
    }
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    new StringBuilder(z[13]).append(android.os.Process.myPid());
    ac.b();
    cn.jpush.android.e.l_2 = false;
    m_2 handler = this.i;
    if (handler != null) {
      // The null token removes every callback and message, so no timer fires after destroy.
      handler.removeCallbacksAndMessages(null);
    }
    cn.jpush.android.util.b.r(getApplicationContext());
    // The task is stopped only when a connection id exists.
    if ((h_2 != null) && (k.a.get() != 0L)) {
      h_2.a();
    }
    ExecutorService executor = this.g;
    if ((executor != null) && (!executor.isShutdown())) {
      a(this.g);
    }
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    ac.b(z[0], z[67] + intent + z[46] + cn.jpush.android.e.c + z[45] + k.a.get());
    if (!e_2)
    {
      ac.b(z[0], z[71]);
      this.i.sendEmptyMessageDelayed(1003, 100L);
      return 1;
    }
    Bundle bundle = null;
    String action;
    if (intent != null)
    {
      action = intent.getAction();
      bundle = intent.getExtras();
    }
    else
    {
      action = null;
    }
    if (bundle != null)
    {
      new StringBuilder(z[66]).append(bundle.toString());
      ac.a();
    }
    // Intents without an action or extras are ignored.
    if ((action == null) || (bundle == null)) {
      return 1;
    }
    ac.b(z[0], z[75] + action);
    if (z[68].equals(action))
    {
      byte[] data = bundle.getByteArray(z[65]);
      // Payloads shorter than 24 bytes are logged as errors and not passed on.
      if ((data != null) && (data.length >= 24)) {
        PushProtocol.IMProtocol(k.a.get(), data, 0);
      } else {
        ac.e(z[0], z[44]);
      }
    }
    else if (z[37].equals(action))
    {
      cn.jpush.android.util.b.m(this);
      // Connected: a non-empty z[40] value with a nonzero delay replaces 1005 with 1004 after that
      // delay. A zero delay sends 1005 now unless 1004 is queued. An empty value sends 1005 at
      // once. Not connected: a() tries to connect.
      if (k.a.get() != 0L)
      {
        int delay = bundle.getInt(z[34], 0);
        if (!ao.a(bundle.getString(z[40])))
        {
          if (delay != 0)
          {
            this.i.removeMessages(1005);
            this.i.removeMessages(1004);
            this.i.sendEmptyMessageDelayed(1004, delay);
          }
          else
          {
            this.i.removeMessages(1005);
            if (!this.i.hasMessages(1004)) {
              this.i.sendEmptyMessage(1005);
            }
          }
        }
        else
        {
          this.i.sendEmptyMessage(1005);
        }
      }
      else
      {
        a();
      }
      cn.jpush.android.util.b.b();
    }
    else if (z[41].equals(action))
    {
      cn.jpush.android.util.b.m(this);
      String state = bundle.getString(z[39]);
      if (ao.a(state))
      {
        ac.b();
      }
      else if (state.equals(a.a.name()))
      {
        ac.b();
        // State a.a with no id connects; with an id it posts 1006.
        if (k.a.get() == 0L) {
          a();
        } else {
          this.i.sendEmptyMessage(1006);
        }
      }
      else
      {
        state.equals(a.b.name());
        ac.b();
      }
      cn.jpush.android.util.b.b();
    }
    else if (z[56].equals(action))
    {
      a_2.b(getApplicationContext(), 0);
      if (k.a.get() == 0L)
      {
        b();
        return 1;
      }
      ac.b();
    }
    else if (z[47].equals(action))
    {
      a_2.b(getApplicationContext(), 1);
      // Stores 1 and then tears the connection down and stops the service.
      a(bundle.getString(z[72]), cn.jpush.android.e.f);
    }
    else if (z[48].equals(action))
    {
      String command = bundle.getString(z[32]);
      String extra = bundle.getString(z[73]);
      if (command == null) {
        return 1;
      }
      new StringBuilder(z[55]).append(command).append(z[57]).append(extra);
      ac.a();
      if (ao.a(command))
      {
        ac.a();
        return 1;
      }
      if (command.equals(z[38]))
      {
        cn.jpush.android.api.c.a().c(getApplicationContext());
        return 1;
      }
      ac.d();
    }
    else if (z[31].equals(action))
    {
      if (bundle.getInt(z[62], -1) == -1) {
        return 1;
      }
      ac.b();
    }
    else if (z[53].equals(action))
    {
      // Starts a connection if none exists, then sends up to two values as JSON through helper b
      // with a timeout of 20000.
      if (k.a.get() == 0L) {
        b();
      }
      String primaryValue = bundle.getString(z[49]);
      String secondaryValue = bundle.getString(z[61]);
      long requestId = bundle.getLong(z[42], 0L);
      if ((primaryValue == null) && (secondaryValue == null)) {
        return 1;
      }
      f = cn.jpush.android.helpers.b.a(getApplicationContext(), this.i);
      JSONObject json = new JSONObject();
      try
      {
        if (primaryValue != null) {
          json.put(z[49], primaryValue);
        }
        if (secondaryValue != null) {
          json.put(z[61], secondaryValue);
        }
        String body = json.toString();
        cn.jpush.a.a.a.k request = new cn.jpush.a.a.a.k(requestId, cn.jpush.android.e.f, body);
        f.a(request, 20000);
      }
      catch (JSONException exception)
      {
        new StringBuilder(z[76]).append(exception.getMessage());
        ac.d();
      }
    }
    else if (z[29].equals(action))
    {
      a_2.b(getApplicationContext(), 0);
      if (k.a.get() == 0L)
      {
        b();
        return 1;
      }
      ac.b();
    }
    else if ((z[59].equals(action)) || (z[54].equals(action)))
    {
      return 1;
    }
    else if (z[33].equals(action))
    {
      int operation = bundle.getInt(z[58]);
      new StringBuilder(z[69]).append(operation);
      ac.a();
      switch (operation)
      {
      case 1: 
        String key = bundle.getString(z[70]);
        String value = bundle.getString(z[50]);
        a_2.a(getApplicationContext(), key, value);
        break;
      case 2: 
        int limit = bundle.getInt(z[36]);
        int current = cn.jpush.android.helpers.d.b();
        // Example: limit 3 with 5 current gives an excess of 2, passed to n.a before the new limit
        // is stored.
        if (limit < current)
        {
          int excess = current - limit;
          new StringBuilder(z[64]).append(excess);
          ac.a();
          cn.jpush.android.api.n.a(getApplicationContext(), excess);
        }
        a_2.a(getApplicationContext(), limit);
        break;
      case 3: 
        a_2.b(getApplicationContext(), bundle.getString(z[60]));
        break;
      case 4: 
        a_2.a(getApplicationContext(), bundle.getString(z[74]));
        break;
      case 5: 
        a_2.a(getApplicationContext(), bundle.getBoolean(z[51]));
        break;
      case 6: 
        JPushLocalNotification notification = (JPushLocalNotification)bundle.getSerializable(z[63]);
        h.a(getApplicationContext()).a(getApplicationContext(), notification);
        break;
      case 7: 
        long notificationId = bundle.getLong(z[30]);
        h.a(getApplicationContext()).a(getApplicationContext(), notificationId);
        break;
      case 8: 
        h.a(getApplicationContext()).b(getApplicationContext());
        break;
      case 9: 
        int id = bundle.getInt(z[35]);
        // The id is added only if absent; if the count then exceeds the limit from a_2.b, the id
        // returned by d.a() is cleared unless it is 0.
        if (!cn.jpush.android.helpers.d.b(id)) {
          cn.jpush.android.helpers.d.a(id);
        }
        if (cn.jpush.android.helpers.d.b() > a_2.b(getApplicationContext()))
        {
          int removedId = cn.jpush.android.helpers.d.a();
          if (removedId != 0) {
            cn.jpush.android.api.n.b(getApplicationContext(), removedId);
          }
        }
        break;
      case 10: 
        cn.jpush.android.api.n.a(getApplicationContext());
        break;
      case 11: 
        cn.jpush.android.helpers.k.a(getApplicationContext(), bundle.getString(z[52]));
        break;
      default: 
        break;
      }
    }
    else
    {
      new StringBuilder(z[43]).append(action);
      ac.d();
    }
    return 1;
  }
  
  @Override
  public boolean onUnbind(Intent intent)
  {
    ac.e();
    return super.onUnbind(intent);
  }
}
