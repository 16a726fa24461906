/*
 * Shows the bundled introduce.html in a platform WebView with JavaScript on, scrollbars and the
 * horizontal fading edge hidden, and every link loaded in place. It also prepares a main-thread
 * Handler that, for any message, dismisses the inherited loadingDialog. For what=1, that Handler
 * also calls the page's findLearn function with the message object.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.exam.hnxny.enterprise.R;

public class PointIntroduceActivity extends BaseActivity {
    WebView webView;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_introduce_layout);
        ButterKnife.bind(this);
        initHandler();
        webView = (WebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);//禁止显示横向滚动条
        webView.setVerticalScrollBarEnabled(false);//禁止显示竖向滚动条
        webView.setHorizontalFadingEdgeEnabled(false); //禁止横向边缘渐隐效果
        WebChromeClient webChromeClient = new WebChromeClient() {

        };
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);
        // The later call wins, so zoom stays supported but the built-in zoom controls end up
        // disabled.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        // The page is loaded only after both clients are set, so even the first navigation goes
        // through the in-place link handling.
        webView.loadUrl("file:///android_asset/partybuild/introduce.html");
    }

    /**
     * 初始化handler
     */
    public void initHandler() {
        handler = new Handler(){

            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // The dialog is dismissed for every message, before what is checked.
                loadingDialog.dismiss();
                if (message.what == 1) {

                    // obj is spliced unquoted, so it must already be a JavaScript literal; an obj
                    // printing as {a:1} yields javascript:findLearn({a:1}).
                    String script = "javascript:findLearn(" +message.obj+")";
                    System.out.println(script);
                    webView.loadUrl("javascript:findLearn(" +message.obj + ")");
                }
            }
        };
    }

}
