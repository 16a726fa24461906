/*
 * Lets the user redo previously wrong questions inside a local HTML page hosted in a WebView.
 * requestData fetches the user's error questions from the server, and when they arrive the
 * main-thread handler loads the page and wires the buttons. Once the page has loaded, the JSON is
 * passed to the page's loadPaper script and the first question is shown. Buttons and loss of
 * window focus call scripts in the page, and the page reports back through the jinneng bridge,
 * whose calls are routed through the same handler by message code. Answers are graded here: a
 * correct one is deleted on the server and the page is told to drop it.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamPaperRedisDto;
import com.exam.hnxny.enterprise.entity.dto.UserAnswerAppDto;
import com.exam.hnxny.enterprise.entity.dto.UserExamQuestionErrorDto;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.view.TitleView;

import java.util.Date;
import java.util.HashMap;

public class DoErrorActivity extends BaseActivity implements View.OnClickListener {
    ConstraintLayout mainView;
    WebView examWebview;
    Date testStartTime;
    Date testEndTime;
    String paperIndex;
    OnlineExamPaperRedisDto examPaperRedisDto;
    int testTimes;

    Runnable runnable;
    Handler clockHandler;
    Handler resultHandler;
    /**
     * Raw data string from the requestAll response; it is spliced unquoted into the loadPaper
     * script call, so it must be a valid JavaScript expression such as a JSON object or array.
     */
    String examJson;

    LinearLayout submit;
    LinearLayout next;

    LinearLayout pre;
    private Integer onlineExamUserId;

    TitleView title;
    TextView submitTv;
    long timeDown, timeMove;
    float downX, downY;
    float moveX, moveY;
    boolean isLongClick;
    boolean canClose = true;
    int flag = 0;
    /**
     * Static reference to the most recently created instance, set at the end of onCreate.
     */
    public static Activity weak;
    /**
     * When true, losing window focus does not force a submit; onCreate sets it to false.
     */
    boolean showDialog;
    private Date pauseTime;
    private Date resumeTime;
    /**
     * Index of the question the page shows after a load; it is reset to 0 each time fetched data
     * arrives.
     */
    int questionIndex;
    /**
     * Created in initHandler on the main thread, so every message it handles runs on the UI
     * thread.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_exam_actvitty);
        getWindow().getDecorView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Toast.makeText(DoErrorActivity.this, "foucus", Toast.LENGTH_SHORT).show();
            }
        });
        submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setText("答题");
        // initHandler must run before requestData, because the request callback posts to handler
        // and would find it null otherwise.
        initHandler();
        requestData();
        title = (TitleView) findViewById(R.id.title);
        showDialog = false;
        weak = this;

    }

    public void requestData() {
        String url = Resource.url + "error/requestAll";
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", loginDto.getUserId());
        // The request is asynchronous. On a non-zero code or a failure nothing is posted, so the
        // page is never loaded and the buttons get no listeners.
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String obj) {
                DataResult result = JSON.parseObject(obj.toString(),DataResult.class);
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
                        examJson = msg.obj.toString();
                        // The page is loaded from scratch here, so onPageFinished will pass in the
                        // paper and show question 0.
                        questionIndex = 0;
                        initWebView();
                        initButton();
                        break;
                    case 2:
                        sumbitTestInfo(msg.obj.toString());
                        break;
                    case 3:
                        Toast.makeText(DoErrorActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        // Lets the page remove the current question, now that the server no longer
                        // lists it as an error.
                        examWebview.loadUrl("javascript:removeIndex()");
                        break;
                    case 5:
                        Toast.makeText(DoErrorActivity.this, "答题错误，请重新答题！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * Grades one answer that the page sends as JSON. For types other than 5, the names of the
     * selected options are joined in list order: with options A, B and C, selecting A and C gives
     * "AC", which is compared with the stored solution. For type 5, the written entries are joined
     * and every space is removed, so ["x", "y z"] gives "xyz". The solution is rebuilt from the
     * first answer's content in the same way.
     */
    public void sumbitTestInfo(String json) {
        UserExamQuestionErrorDto errorDto = JSON.parseObject(json, UserExamQuestionErrorDto.class);
        if (errorDto.getQuestionType() != 5) {
            StringBuffer userAnswer = new StringBuffer();
            for (UserAnswerAppDto dto : errorDto.getAnswerList()) {
                if (dto.isSelected()) {
                    userAnswer.append(dto.getOptionName());
                }
            }
            errorDto.setUserAnswer(userAnswer.toString());
        } else {
            StringBuffer userAnswer = new StringBuffer();
            for (String item : errorDto.getWriteList()) {
                userAnswer.append(item);
                userAnswer.append(" ");
            }
            // Joining with spaces and then stripping every space also removes spaces inside an
            // entry, so spacing never affects the comparison.
            String anStr = userAnswer.toString().replace(" ", "");
            String solution = errorDto.getAnswerList().get(0).getAnswerContent().replace(" ", "");
            errorDto.setSolution(solution);
            errorDto.setUserAnswer(anStr);
        }
        // The comparison is exact and case-sensitive. A match starts the delete request; a
        // mismatch posts code 5 straight away.
        if(errorDto.getSolution().equals(errorDto.getUserAnswer())){
            String url = Resource.url + "error/deleteError";
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", errorDto.getId());
            // Only a zero code leads to code 4. On a failure or a non-zero code, the page keeps
            // the question and the user sees no message.
            RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<String>() {
                @Override
                public void onRequestSuccess(String obj) {
                    DataResult result = JSON.parseObject(obj.toString(),DataResult.class);
                    if (result.getCode() == 0) {
                        Message msg = Message.obtain();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onRequestFailed(String obj) {

                }
            });
        }else{
            Message msg = Message.obtain();
            msg.what = 5;
            handler.sendMessage(msg);
        }

    }


    public void initWebView() {
        examWebview = (WebView) findViewById(R.id.exam_webview);
        // The page loads asynchronously; the bridge and settings below are in place before
        // onPageFinished feeds it data.
        examWebview.loadUrl("file:///android_asset/partybuild/ErrorJinnengAnswer.html");
        examWebview.setHorizontalScrollBarEnabled(false);
        examWebview.setVerticalScrollBarEnabled(false);
        examWebview.setHorizontalFadingEdgeEnabled(false);
        WebChromeClient chromeClient = new WebChromeClient() {
        };
        examWebview.setWebChromeClient(chromeClient);
        // Exposes JsInterface to the page's scripts under the name jinneng; the page calls its
        // methods to report results.
        examWebview.addJavascriptInterface(new JsInterface(), "jinneng");
        WebSettings webSettings = examWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);//是否支持js
        webSettings.setSupportZoom(true);//支持缩放功能
        webSettings.setBuiltInZoomControls(true);//设置内置缩放控制
        // This later call wins, so zoom stays supported but the built-in zoom controls end up off.
        examWebview.getSettings().setBuiltInZoomControls(false); // 隐藏webview的 缩放图标


        examWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both scripts run each time a page finishes loading, so a reload shows the paper
                // again at questionIndex.
                examWebview.loadUrl("javascript:loadPaper(" + examJson + ")");
                examWebview.loadUrl("javascript:loadQuestion(" + questionIndex + ")");
            }
        });
    }

    /**
     * Called only after data arrives, so until then taps on these buttons do nothing.
     */
    public void initButton() {
        pre = (LinearLayout) findViewById(R.id.pre);
        pre.setOnClickListener(this);
        next = (LinearLayout) findViewById(R.id.next);
        next.setOnClickListener(this);
        submit = (LinearLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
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
            case R.id.submit:
                submitTest();
                break;
        }
    }


    /**
     * Navigation is handled by the page's scripts; this class does not track which question is
     * current.
     */
    public void pre() {
        examWebview.loadUrl("javascript:pre()");
    }

    public void next() {
        examWebview.loadUrl("javascript:next()");
    }

    /**
     * The page collects the current answer and reports it through testResult, which leads to
     * sumbitTestInfo via message 2.
     */
    public void submitTest() {
        examWebview.loadUrl("javascript:submitTest()");
    }

    public void forceSubmitTest() {
        examWebview.loadUrl("javascript:forceSubmitTest()");
    }


    /**
     * errorInfo and testResult do not touch the UI themselves; they hand their text to handler, so
     * the work runs on the main thread.
     */
    private class JsInterface {
        @JavascriptInterface
        public void indexError(String msg) {
            Toast.makeText(DoErrorActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void errorInfo(String errorStr) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = errorStr;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void testResult(String examResult) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = examResult;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any loss of window focus, such as a system dialog or a pulled-down notification shade,
        // makes the page force a submit unless showDialog is true or the page is not there yet.
        if (!hasFocus && !showDialog && examWebview != null){
            forceSubmitTest();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void finish() {

        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
