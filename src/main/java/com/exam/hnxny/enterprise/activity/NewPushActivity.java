package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;

/**
 * 消息通知, opened by the main screen's message icon. A pushed message opens on its own screen
 * (jpush.PushWebViewActivity, from the notification); the app keeps none, so this screen says so.
 */
public class NewPushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_push);
        ((TextView) findViewById(R.id.title_text)).setText("消息通知");
        findViewById(R.id.title_back).setOnClickListener(view -> finish());
    }
}
