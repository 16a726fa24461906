/*
 * Shows a page named by the "file_url" extra in a TBS WebView under a title taken from the "title"
 * extra, and exposes a PartyBuildScript object to that page's scripts under the name "party". Link
 * loading is filtered so that only bundled asset pages and pages on Resource.server stay inside
 * the WebView, while any other URL is sent to an external viewer. The back key steps through
 * WebView history first.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.exam.hnxny.enterprise.JsInterface.PartyBuildScript;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.APIWebviewTBS;
import com.exam.hnxny.enterprise.common.TitleUtil;
import com.exam.hnxny.enterprise.util.Resource;
import com.jaeger.library.StatusBarUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class PartyNewsActivity extends AppCompatActivity {
    private WebView listWebView;
    private String webUrl;
    private FrameLayout mLayout;
    private View nVideoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_news_list);
        APIWebviewTBS.getAPIWebview().initTBSActivity(this);
        listWebView = (WebView) findViewById(R.id.list_webview);
        webUrl = getIntent().getStringExtra("file_url");
        String title = getIntent().getStringExtra("title");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.party_build_color), 0);
        TitleUtil titleUtil = new TitleUtil(getWindow().getDecorView());
        titleUtil.changeTitle(title).changeTitleColor(getResources().getColor(R.color.party_build_color)).backAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
       listWebView.loadUrl(webUrl);
        //取消边缘渐隐效果
        listWebView.setVerticalFadingEdgeEnabled(false);
        listWebView.setHorizontalFadingEdgeEnabled(false);
        // Page scripts reach the bridge as window.party; it is registered before JavaScript is
        // enabled and before any link navigation can happen.
        listWebView.addJavascriptInterface(new PartyBuildScript(PartyNewsActivity.this),"party");
        listWebView.getSettings().setJavaScriptEnabled(true);
        listWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Only the app's pages and its server's load here, where the script reaches "party";
                // another site opens in the browser.
                if (s.startsWith("file:///android_asset/") || s.startsWith(Resource.server + "/")) {
                    webView.loadUrl(s);
                } else {
                    // This hands the URL to whatever app handles ACTION_VIEW; startActivity throws
                    // ActivityNotFoundException if none does.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                }
                // Both branches return true, so the WebView never follows a URL on its own; the
                // inside branch reloads it explicitly.
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
            }

        });
        listWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {

            }
        });
    }

    /**
     * 返回键返回上一页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the list's first page there is no history, so back finishes the activity.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&listWebView.canGoBack())   //表示按返回键
        {
            listWebView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}
