/*
 * Shows an HTML page passed in the "data" extra inside a WebView under an "正确答案" title, with a
 * back control that returns RESULT_OK and closes the screen.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;

public class AnswerDetailActivity extends AppCompatActivity {

    WebView webView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_detail_layout);
        webView = (WebView) findViewById(R.id.answe_detail_webview);
        // The HTML arrives as a string extra and is loaded as data with no base URL.
        String data=getIntent().getStringExtra("data");
        //加载需要显示的网页
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        //标题返回
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An empty intent is returned, so the caller gets RESULT_OK with no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_text)).setText("正确答案");

    }

}
