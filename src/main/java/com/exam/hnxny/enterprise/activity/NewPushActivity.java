/*
 * Takes the stored notifications from MyReceiver as a JSONArray and binds each element's title and
 * alert to the two rows of a SimpleAdapter. The raw cast relies on every element being a Map with
 * String keys. A tap copies every key of that element as a String extra into PushWebViewActivity.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.jpush.MyReceiver;
import com.exam.hnxny.enterprise.jpush.PushWebViewActivity;

import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 消息通知, opened by the main screen's message icon: the notifications that MyReceiver kept, newest
 * first; a row opens its page as the notification does (jpush.PushWebViewActivity, same extras).
 */
public class NewPushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_push);
        ((TextView) findViewById(R.id.title_text)).setText("消息通知");
        findViewById(R.id.title_back).setOnClickListener(view -> finish());
        JSONArray messages = MyReceiver.messages(this);
        ListView list = findViewById(R.id.push_list);
        // The empty view shows instead of the list when no messages are stored.
        list.setEmptyView(findViewById(R.id.push_empty));
        list.setAdapter(new SimpleAdapter(this, (List<? extends Map<String, ?>>) (List) messages,
                android.R.layout.simple_list_item_2,
                new String[]{JPushInterface.EXTRA_NOTIFICATION_TITLE, JPushInterface.EXTRA_ALERT},
                new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PushWebViewActivity.class);
            for (Map.Entry<String, Object> extra : messages.getJSONObject(position).entrySet()) {
                // Every value is cast to String, so a non-string value would throw
                // ClassCastException here.
                intent.putExtra(extra.getKey(), (String) extra.getValue());
            }
            startActivity(intent);
        });
    }
}
