/*
 * Shows the web page that a push notification points to. init reads the bundle MyReceiver forwards
 * when a notification is opened. It uses the alert text as the title bar text and the "url" field
 * of the JSON extras as the address, then loads that address into the WebView. The back key and
 * the home item both start EnterServiceCodeActivity and close this screen.
 */
package com.exam.hnxny.enterprise.jpush;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.exam.EnterServiceCodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushWebViewActivity extends AppCompatActivity {

    WebView webView = null;
    ProgressDialog dialog = null;
    Intent intent;
    String title;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        init();
    }


    private void init() {
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // extras is a JSON object in text form; if parsing fails or it has no "url" field, the
        // JSONException is caught and url stays null.
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        title = bundle.getString(JPushInterface.EXTRA_ALERT);
        try {
            JSONObject Jstring = new JSONObject(extras);
            url = Jstring.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView = (WebView) findViewById(R.id.pushwebView);
        if (webView != null) {
            // A WebView holds one client at a time, so this one is replaced once loadurl sets its
            // own.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    dialog.cancel();
                }
            });
            // Extras that name no page leave the title alone on the screen.
            if (url != null) {
                loadurl(url);
            }
        }
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText(title);
    }

    private void loadurl(String url) {
        // prepend a scheme when the pushed address has none
        if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1)
            url = "http://" + url;
        if (webView != null) {
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.clearCache(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Follows every link inside this WebView: loading it here and returning true keeps
            // navigation from being handed to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens EnterServiceCodeActivity first and then finishes this screen; the
        // event still goes on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(PushWebViewActivity.this, EnterServiceCodeActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setActionBar() {

    }


    private void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the action bar's up button, which takes the same route as the back
        // key.
        if (id == android.R.id.home) {
            startActivity(new Intent(PushWebViewActivity.this, EnterServiceCodeActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
