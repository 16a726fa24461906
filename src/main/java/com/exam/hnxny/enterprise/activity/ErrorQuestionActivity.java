/*
 * Shows the user's error questions read-only in a local HTML page hosted in a WebView. requestData
 * fetches them from the server, and when they arrive the main-thread handler loads the page. Once
 * the page has loaded, the JSON goes to the page's loadPaper script and the first question is
 * shown. The pre and next buttons call navigation scripts in the page, and the page can send a
 * message back through the jinneng bridge to be shown as a toast.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.view.TitleView;

import java.util.HashMap;

public class ErrorQuestionActivity extends BaseActivity implements View.OnClickListener {
    WebView examWebview;
    LinearLayout next;
    LinearLayout pre;
    int questionIndex;
    Handler handler;
    String examJson;
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_answe_detail_webview);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitleString("错题浏览");
        // initHandler must run before requestData, because the request callback posts to handler.
        initHandler();
        requestData();
    }

    public void requestData() {
        String url = Resource.url + "error/requestAll";
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", loginDto.getUserId());
        // The request is asynchronous. A non-zero code or a failed request posts nothing, so the
        // page stays empty and the buttons get no listeners.
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String obj) {
                DataResult result = JSON.parseObject(obj.toString(), DataResult.class);
                if (result.getCode() == 0) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result.getData();
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onRequestFailed(String obj) {

            }
        });
    }

    public void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // This string is later spliced unquoted into a script call, so it must be
                        // a valid JavaScript expression.
                        examJson = msg.obj.toString();
                        questionIndex = 0;
                        initWebView();
                        initButton();
                        break;
                }
            }
        };
    }


    public void initWebView() {
        examWebview = (WebView) findViewById(R.id.exam_webview);
        // Loading is asynchronous; the bridge and settings below are in place before
        // onPageFinished passes the data in.
        examWebview.loadUrl("file:///android_asset/partybuild/errorAnswerDetail.html");
        examWebview.setHorizontalScrollBarEnabled(false);
        examWebview.setVerticalScrollBarEnabled(false);
        examWebview.setHorizontalFadingEdgeEnabled(false);
        WebChromeClient chromeClient = new WebChromeClient() {
        };
        examWebview.setWebChromeClient(chromeClient);
        examWebview.addJavascriptInterface(new JsInterface(), "jinneng");
        WebSettings webSettings = examWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);//是否支持js
        webSettings.setSupportZoom(true);//支持缩放功能
        webSettings.setBuiltInZoomControls(true);//设置内置缩放控制
        // This later call wins: zoom stays supported, but the built-in controls are off.
        examWebview.getSettings().setBuiltInZoomControls(false); // 隐藏webview的 缩放图标


        examWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts is cancelled, so the WebView stays on this
                // page.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                examWebview.loadUrl("javascript:loadPaper(" + examJson + ")");
                // questionIndex is 0 here, so each completed page load starts from the first
                // question.
                examWebview.loadUrl("javascript:loadQuestion(" + questionIndex + ")");
            }
        });
    }

    /**
     * Called only once data arrives; before that, taps on these buttons do nothing.
     */
    public void initButton() {
        pre = (LinearLayout) findViewById(R.id.pre);
        pre.setOnClickListener(this);
        next = (LinearLayout) findViewById(R.id.next);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre:
                pre();
                break;
            case R.id.next:
                next();
                break;
        }
    }


    public void pre() {
        examWebview.loadUrl("javascript:pre()");
    }

    public void next() {
        examWebview.loadUrl("javascript:next()");
    }

    public void submitTest() {
        examWebview.loadUrl("javascript:submitTest()");
    }

    private class JsInterface {
        /**
         * Called by the page's scripts as window.jinneng.indexError with the text to show.
         */
        @JavascriptInterface
        public void indexError(String msg) {
            Toast.makeText(ErrorQuestionActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
