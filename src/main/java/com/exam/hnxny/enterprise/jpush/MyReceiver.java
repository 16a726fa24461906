/*
 * Handles JPush broadcasts by action. Registration and custom messages are only logged. A received
 * notification is added to a JSON list kept in shared preferences, and an opened notification
 * starts PushWebViewActivity with the push extras. The static messages method reads that list
 * back, and receivingNotification writes it, both under the MESSAGES key.
 */
package com.exam.hnxny.enterprise.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import cn.jpush.android.api.JPushInterface;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    /** The notifications received, newest first, kept for the message screen (NewPushActivity). */
    private static final String MESSAGES = "pushMessages";

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Looked up on the first broadcast this instance receives and reused after that.
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Passed unchanged to whichever handler the action selects.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: ");

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            receivingNotification(context,bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
           openNotification(context,bundle);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接收到推送的通知
     *
     * @param context context
     * @param bundle  bundle
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "extras : " + extras);
        // Read, change, write: the stored list is loaded, the new entry goes in at index 0, and
        // the whole array is saved back. So with [b, a] stored, a new c gives [c, b, a].
        JSONArray messages = messages(context);
        JSONObject received = new JSONObject();
        // Entries are keyed by the same JPush extra constants, so a reader can look up title,
        // alert text and extras with those constants.
        received.put(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        received.put(JPushInterface.EXTRA_ALERT, message);
        // The extras stay the raw string JPush delivered, not parsed JSON.
        received.put(JPushInterface.EXTRA_EXTRA, extras);
        messages.add(0, received);
        new SharePreferencesUtil(context).doStoreString(MESSAGES, messages.toJSONString());
    }

    /** The notifications kept, newest first (none yet: an empty list). */
    public static JSONArray messages(Context context) {
        String kept = new SharePreferencesUtil(context).doSearchString(MESSAGES);
        // A stored empty string yields a new empty array without parsing; any other stored value
        // must be JSON array text for parseArray.
        return kept.length() > 0 ? JSON.parseArray(kept) : new JSONArray();
    }

    /**
     * 打开推送的通知
     *
     * @param context context
     * @param bundle  bundle
     */
    private void openNotification(Context context, Bundle bundle){
        Intent intent;
        intent = new Intent(context, PushWebViewActivity.class);
        // The whole bundle is forwarded, so the opened screen reads the alert text and extras
        // straight from the notification.
        intent.putExtras(bundle);
        // Needed because this context is not an activity, and starting an activity from outside
        // one requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
