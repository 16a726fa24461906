/*
 * Shows one answered question in a local HTML page and lets the user step between questions. The
 * saved answer-list JSON and the starting index are injected once the page has loaded. The pre and
 * next buttons only call JavaScript functions in that page, which owns the current question. The
 * page can report an index problem back through the "jinneng" bridge, which shows it as a toast.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.exam.hnxny.enterprise.R;

public class NewAnsweDetailActivity extends BaseActivity implements View.OnClickListener {

    WebView examWebview;
    LinearLayout pre;
    LinearLayout next;

    String examJson;
    int questionIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_answe_detail_webview);
        // The stored string is later inserted as-is into JavaScript source, so it must be a valid
        // JS expression such as a JSON object or array.
        examJson = sharePreferencesUtil.doSearchString("answerList");
        // Defaults to question 0 when the intent carries no "index" extra.
        questionIndex = getIntent().getIntExtra("index",0);
        initWebView();
        initButton();

    }

    public void initWebView(){
        examWebview = (WebView) findViewById(R.id.exam_webview);
        examWebview.loadUrl("file:///android_asset/partybuild/answerDetail.html");
        examWebview.setHorizontalScrollBarEnabled(false);
        examWebview.setVerticalScrollBarEnabled(false);
        examWebview.setHorizontalFadingEdgeEnabled(false);
        WebChromeClient webChromeClient = new WebChromeClient();
        examWebview.setWebChromeClient(webChromeClient);
        // Page scripts can call jinneng.indexError(text) to raise a short toast.
        examWebview.addJavascriptInterface(new JsInterface(),"jinneng");
        WebSettings webSettings = examWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // This later call leaves built-in zoom controls off even though zoom support stays
        // enabled.
        examWebview.getSettings().setBuiltInZoomControls(false);
        examWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link the page tries to
                // navigate to, so it stays on the answer page.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                // Both calls wait for onPageFinished so that loadPaper and loadQuestion are
                // already defined; e.g. index 3 produces "javascript:loadQuestion(3)".
                examWebview.loadUrl("javascript:loadPaper(" + examJson + ")");
                examWebview.loadUrl("javascript:loadQuestion(" + questionIndex + ")");

            }
        });
    }

    public void initButton(){
        pre = (LinearLayout) findViewById(R.id.pre);
        pre.setOnClickListener(this);
        next = (LinearLayout) findViewById(R.id.next);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.pre:
                pre();
                break;
            case R.id.next:
                next();
                break;
        }
    }


    /**
     * 功能：上一道题
     */
    public void pre(){
        examWebview.loadUrl("javascript:pre()");
    }

    /**
     * 功能：下一道题
     */
    public void next(){
        examWebview.loadUrl("javascript:next()");
    }

    /**
     * 功能：交卷
     */
    public void submitTest(){
        examWebview.loadUrl("javascript:submitTest()");
    }
    /**
     * Methods here run on a WebView background thread; Toast.makeText is called directly from that
     * thread.
     */
    private class JsInterface {
        @JavascriptInterface // interact with Android
        public void indexError(String data){
            Toast.makeText(NewAnsweDetailActivity.this, data, Toast.LENGTH_SHORT).show();
        }
    }
}
