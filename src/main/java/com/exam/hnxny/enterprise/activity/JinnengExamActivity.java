/*
 * Runs a timed practice exam inside a WebView. A bundled HTML page renders the paper stored in
 * shared preferences, and the native buttons and a ten-minute countdown call the page's JavaScript
 * functions. The page calls back through the "jinneng" bridge with the answered paper as JSON. The
 * activity then scores it and posts it to the submitUserPaper endpoint; on result code 0 it stores
 * the paper and opens the result screen. Bridge work reaches the UI through resultHandler
 * messages. Closing is blocked until a successful submission sets canClose. The paper is
 * force-submitted when the clock hits zero or when the app returns after more than ten seconds
 * away.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamPaperRedisDto;
import com.exam.hnxny.enterprise.entity.dto.UserAnswerAppDto;
import com.exam.hnxny.enterprise.entity.dto.UserExamQuestionAppDto;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.TimeUtil;
import com.exam.hnxny.enterprise.view.TitleView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JinnengExamActivity extends BaseActivity implements View.OnClickListener {


    WebView examWebview;

    LinearLayout pre, next, submit;

    /**
     * Paper JSON read from the "paper" preference. It is spliced unquoted into the loadPaper(...)
     * call, so it must be a valid JavaScript literal.
     */
    String examJson;

    /**
     * Index passed to the page's loadQuestion after the paper loads; its default is 0.
     */
    int questionIndex;
    String paperIndex;
    private Integer onlineExamUserId;

    /**
     * Gate checked by finish(). onCreate sets it false, and only resultHandler case 1, after the
     * server accepts the paper, sets it back to true.
     */
    boolean canClose = true;
    TitleView title;
    TextView clockTv;

    /**
     * time is the remaining seconds shown on the clock, and testTimes counts elapsed seconds,
     * which are sent with the paper. They change together on each tick, so time + testTimes stays
     * 600 while the clock runs.
     */
    int time, testTimes;
    Runnable runnable;
    Handler clockHandler;
    Handler resultHandler;

    OnlineExamPaperRedisDto examPaperRedisDto;

    Date testStartTime, testEndTime;

    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    public static Activity weak;

    /**
     * Intent extra; only the value 1 turns on the pass-mark check at submission.
     */
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jinneng_exam_activity);
        examJson = sharePreferencesUtil.doSearchString("paper");
        onlineExamUserId=getIntent().getIntExtra("onlineExamUserId",0);
        flag = getIntent().getIntExtra("flag", 0);
        initWebView();
        initButton();
        initHandler();
        weak = this;
        title = findViewById(R.id.title);
        title.setTitleString("每日一练");
        canClose = false;
        testStartTime = new Date();
        testTimes = 0;
        // 600 seconds. The clock shows this value until the first tick, one second after onCreate.
        time = 10 * 60;
        clockTv.setText(TimeUtil.secondToTime(time));
        clockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each tick removes any pending runnable before re-posting, so only one tick is
                // queued at a time. At zero it stops re-posting and asks the page to force-submit,
                // so the countdown ends there.
                if (msg.what == 1) {
                    clockHandler.removeCallbacks(runnable);
                    if (time > 0) {
                        time--;
                        testTimes++;
                        clockTv.setText(TimeUtil.secondToTime(time));
                        clockHandler.postDelayed(runnable, 1000);
                    }else {
                        forceSubmitTest();
                    }


                }
            }
        };
        runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                clockHandler.sendMessage(msg);
            }
        };

        clockHandler.postDelayed(runnable, 1000);

    }

    /**
     * Handles work sent from the JavaScript bridge and from network callbacks. Message 0 carries
     * the page's paper JSON for scoring with a confirmation dialog. Message 1 carries the fail
     * notice, which may be empty, and opens the result screen. Message 3 shows the loading dialog
     * for a forced submit. The Handler is built on the UI thread in onCreate, so these steps run
     * there.
     */
    public void initHandler() {
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        sumbitTestInfo(msg.obj.toString());
                        break;
                    case 1:
                        loadingDialog.dismiss();
                        Intent intent = new Intent(JinnengExamActivity.this, OnLineExamResultActivity.class);
                        intent.putExtra("ungoal", msg.obj.toString());
                        startActivity(intent);
                        // Set before finish() so the override lets the activity close.
                        canClose=true;
                        finish();
                        break;
                    case 3:
                        loadingDialog.show();
                        break;
                }
            }
        };
    }

    /**
     * Scores the page's paper JSON, stores the totals on the DTO, then asks for confirmation
     * before posting it. Each question lands in exactly one count: unanswered if its built answer
     * is empty, correct if it matches, otherwise incorrect.
     */
    public void sumbitTestInfo(String json) {
        int correctTotal = 0;
        int correctScore = 0;
        int uncorrect = 0;
        int unanswer = 0;
        int total = 0;
        examPaperRedisDto = JSON.parseObject(json, OnlineExamPaperRedisDto.class);
        List<UserExamQuestionAppDto> list = examPaperRedisDto.getQuestionList();
        for (UserExamQuestionAppDto questionAppDto : list) {
            total++;
            // Choice questions: the selected option names are joined in list order and compared
            // exactly with the solution. For example, selecting A and C gives "AC", which matches
            // a solution of "AC" but not "CA".
            if (questionAppDto.getQuestionType() != 5) {
                StringBuffer sb = new StringBuffer();
                for (UserAnswerAppDto answerAppDto : questionAppDto.getAnswerList()) {
                    if (answerAppDto.isSelected()) {
                        sb.append(answerAppDto.getOptionName());

                    }
                }
                String ans = sb.toString();
                questionAppDto.setUserAnswer(ans);
                if (ans.equals("")) {
                    unanswer++;
                    continue;
                }
                if (ans.equals(questionAppDto.getSolution())) {
                    correctTotal++;
                    correctScore++;
                    continue;
                }
            } else {
                // Type 5 questions: the written blanks are joined with trailing spaces for the
                // stored answer, but all spaces are removed before comparing with the first answer
                // entry's content. For example, blanks "12" and "ab" are stored as "12 ab " and
                // compared as "12ab".
                StringBuffer sb = new StringBuffer();
                for (String s : questionAppDto.getWriteList()) {
                    sb.append(s);
                    sb.append(" ");
                }
                String ans = sb.toString().replace(" ", "");
                String correctAns = questionAppDto.getAnswerList().get(0).getAnswerContent().replace(" ", "");
                questionAppDto.setUserAnswer(sb.toString());
                if (ans.equals("")) {
                    unanswer++;
                    continue;
                }
                if (ans.equals(correctAns)) {
                    correctTotal++;
                    correctScore++;
                    continue;
                }
            }
            uncorrect++;
        }
        // correctScore rises together with correctTotal, so both hold the number of correctly
        // answered questions.
        examPaperRedisDto.setTotal(list.size());
        examPaperRedisDto.setCorrect(correctTotal);
        examPaperRedisDto.setCorrectScore(correctScore);
        examPaperRedisDto.setUncorrect(uncorrect);
        examPaperRedisDto.setUnanswer(unanswer);
        examPaperRedisDto.setTestTimes(testTimes);
        testEndTime = new Date();

        String url = Resource.url + "/studentExam/submitUserPaper";
        Map<String, Object> map = new HashMap<>();
        map.put("userId", loginDto.getUserId());
        map.put("examPaperRedisDto", examPaperRedisDto);
        map.put("examType", 1);
        String message = "是否确认交卷？";
        // The prompt names the unanswered count and replaces the plain confirmation text.
        if (unanswer > 0) {
            message = "您还有" + unanswer + "题未答，是否继续交卷？";
        }
        StringBuffer ungoal = new StringBuffer();
        // The pass mark is 90% of the question count and only applies when flag is 1. With 10
        // questions, 8 correct is below 9.0 and adds the notice, while 9 correct does not. An
        // empty buffer means no notice is shown on the result screen.
        if (flag == 1 && correctScore < total * 0.9) {
            ungoal.append("本次考试不合格，请及时联系负责人进行补考操作！");
        }

        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .setNegativeButton("提交", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadingDialog.show();
                        RequestManager.getInstance().addToken(JinnengExamActivity.this)
                                .requestPostByAsyn(url, map, new RequestCallBack<Object>() {
                                    @Override
                                    public void onRequestSuccess(Object obj) {

                                        DataResult result = JSON.parseObject(obj.toString(), DataResult.class);
                                        // Code 0 means the server accepted the paper. The scored
                                        // paper is saved under the "result" preference before the
                                        // handler opens the result screen.
                                        if (result.getCode() == 0) {
                                            Message msg = Message.obtain();
                                            msg.what = 1;
                                            msg.obj = ungoal.toString();
                                            sharePreferencesUtil.doStoreString("result",JSON.toJSONString(examPaperRedisDto));
                                            resultHandler.sendMessage(msg);
                                        } else {
                                            loadingDialog.dismiss();
                                            Toast.makeText(JinnengExamActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onRequestFailed(String message) {
                                        loadingDialog.dismiss();
                                        Toast.makeText(JinnengExamActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }


    /**
     * Loads the bundled answer page and connects the bridge. The paper is only pushed in
     * onPageFinished, because the page's functions can be called only once it has loaded.
     */
    public void initWebView() {
        clockTv = findViewById(R.id.clock);
        examWebview = (WebView) findViewById(R.id.exam_webview);
        examWebview.loadUrl("file:///android_asset/partybuild/jinnengAnswer.html");
        examWebview.setHorizontalScrollBarEnabled(false);
        examWebview.setVerticalScrollBarEnabled(false);
        examWebview.setHorizontalFadingEdgeEnabled(false);
        WebChromeClient wvcc = new WebChromeClient() {

        };
        examWebview.setWebChromeClient(wvcc);
        JsInterface jsInterface = new JsInterface();
        // Exposes JsInterface to page scripts under the name jinneng.
        examWebview.addJavascriptInterface(jsInterface, "jinneng");

        WebSettings settings = examWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // This later call turns the built-in zoom controls back off on the same settings object,
        // leaving only zoom support enabled.
        examWebview.getSettings().setBuiltInZoomControls(false);
        examWebview.setWebViewClient(new WebViewClient() {
            @Override
            // 页面加载完成时调用
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // loadPaper runs before loadQuestion so the page has a paper to index into.
                examWebview.loadUrl("javascript:loadPaper(" + examJson + ")");

                examWebview.loadUrl("javascript:loadQuestion(" + questionIndex + ")");
            }

            @Override
            // 接收到错误信息时，比如访问非法的网址连接
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截页面内的所有跳转，不加载新地址
                return true;
            }
        });
    }


    public void initButton() {

        pre = findViewById(R.id.pre);
        next = findViewById(R.id.next);
        submit = findViewById(R.id.submit);

        pre.setOnClickListener(this);
        next.setOnClickListener(this);
        submit.setOnClickListener(this);

    }

    /**
     * Each native button only forwards to a page function. The page decides what to show and
     * whether to return the paper through testResult.
     */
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

    public void pre() {

        examWebview.loadUrl("javascript:pre()");
    }

    public void next() {

        examWebview.loadUrl("javascript:next()");
    }

    public void submitTest() {

        examWebview.loadUrl("javascript:submitTest()");
    }

    /**
     * Called by the clock at zero and by onResume after a long absence. The bridge's own
     * forceSubmitTest method is the path that submits without a confirmation dialog.
     */
    public void forceSubmitTest() {

        examWebview.loadUrl("javascript:forceSubmitTest()");
    }

    /**
     * Methods called by page JavaScript. They run on a WebView thread rather than the UI thread,
     * which is why testResult and forceSubmitTest hand their work to resultHandler.
     */
    private class JsInterface {

        @JavascriptInterface
        public void indexError(String error) {

            Toast.makeText(JinnengExamActivity.this, error, Toast.LENGTH_SHORT).show();
        }

        /**
         * Normal submission: hands the paper JSON to resultHandler case 0 for scoring and the
         * confirmation dialog.
         */
        @JavascriptInterface
        public void testResult(String info) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = info;
            resultHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void forceSubmitTest(String info) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = info;
            resultHandler.sendMessage(msg);
            int correctTotal = 0;
            int correctScore = 0;
            int uncorrect = 0;
            int unanswer = 0;
            int total = 0;
            examPaperRedisDto = JSON.parseObject(info, OnlineExamPaperRedisDto.class);
            List<UserExamQuestionAppDto> list = examPaperRedisDto.getQuestionList();
            for (UserExamQuestionAppDto questionAppDto : list) {
                total++;
                if (questionAppDto.getQuestionType() != 5) {
                    StringBuffer sb = new StringBuffer();
                    for (UserAnswerAppDto answerAppDto : questionAppDto.getAnswerList()) {
                        if (answerAppDto.isSelected()) {
                            sb.append(answerAppDto.getOptionName());

                        }
                    }
                    String ans = sb.toString();
                    questionAppDto.setUserAnswer(ans);
                    if (ans.equals("")) {
                        unanswer++;
                        continue;
                    }
                    if (ans.equals(questionAppDto.getSolution())) {
                        correctTotal++;
                        correctScore++;
                        continue;
                    }
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (String s : questionAppDto.getWriteList()) {
                        sb.append(s);
                        sb.append(" ");
                    }
                    String ans = sb.toString().replace(" ", "");
                    String correctAns = questionAppDto.getAnswerList().get(0).getAnswerContent().replace(" ", "");
                    questionAppDto.setUserAnswer(sb.toString());
                    if (ans.equals("")) {
                        unanswer++;
                        continue;
                    }
                    if (ans.equals(correctAns)) {
                        correctTotal++;
                        correctScore++;
                        continue;
                    }
                }
                uncorrect++;
            }
            examPaperRedisDto.setTotal(list.size());
            examPaperRedisDto.setCorrect(correctTotal);
            examPaperRedisDto.setCorrectScore(correctScore);
            examPaperRedisDto.setUncorrect(uncorrect);
            examPaperRedisDto.setUnanswer(unanswer);
            examPaperRedisDto.setTestTimes(testTimes);
            testEndTime = new Date();
            String url = Resource.url + "/studentExam/submitUserPaper";
            Map<String, Object> map = new HashMap<>();
            map.put("userId", loginDto.getUserId());
            map.put("examPaperRedisDto", examPaperRedisDto);
            map.put("examType", 1);
            StringBuffer ungoal = new StringBuffer();
            if (flag == 1 && correctScore < total * 0.9) {
                ungoal.append("本次考试不合格，请及时联系负责人进行补考操作！");
            }
            RequestManager.getInstance().addToken(JinnengExamActivity.this)
                    .requestPostByAsyn(url, map, new RequestCallBack<Object>() {
                        @Override
                        public void onRequestSuccess(Object obj) {

                            DataResult result = JSON.parseObject(obj.toString(), DataResult.class);
                            // Success goes through resultHandler case 1, which dismisses the
                            // loading dialog shown by message 3 and closes the exam.
                            if (result.getCode() == 0) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = ungoal.toString();
                                sharePreferencesUtil.doStoreString("result",JSON.toJSONString(examPaperRedisDto));
                                resultHandler.sendMessage(msg);
                            } else {
                                loadingDialog.dismiss();
                                Toast.makeText(JinnengExamActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestFailed(String message) {
                            loadingDialog.dismiss();
                            Toast.makeText(JinnengExamActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    @Override
    public void finish() {
        if (canClose) {
            super.finish();
        } else {
            Toast.makeText(this,"考试中，无法退出，若想退出，请选择交卷",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps the countdown from calling forceSubmitTest after the
        // activity is gone.
        clockHandler.removeCallbacks(runnable);
    }
    private Date pauseTime;
    @Override
    protected void onPause() {
        // Paired with onResume to measure the time spent away from the exam.
        pauseTime = new Date();
        super.onPause();
    }

    private Date resumeTime;
    @Override
    protected void onResume() {
        // pauseTime is null on the first resume after onCreate, so nothing is checked then. An
        // absence over 10000 ms forces submission: 12 s away submits, 8 s does not. The clock
        // handler is not paused meanwhile, so the countdown keeps running while the app is away.
        if(pauseTime !=null){
            resumeTime = new Date();
            if (resumeTime.getTime() - pauseTime.getTime() > 10000) {
                forceSubmitTest();
            }
        }

        super.onResume();
    }
}
