/*
 * Runs a timed online exam: a WebView shows the paper from a local asset page, native buttons
 * drive its navigation through JavaScript calls, and the page reports answers back through the
 * "jinneng" interface. Answers are graded on the device, the counts are written into the paper
 * object, and the paper is posted to the server with the start and end times. On success the
 * graded paper is stored and the result screen opens. A one-second countdown reaching zero, loss
 * of window focus, a pause over ten seconds and a press held over two seconds all trigger a forced
 * hand-in. The shared flags canClose and showDialog decide whether the screen may close and
 * whether a focus loss counts.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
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

public class OnlineExamingActivity extends BaseActivity implements View.OnClickListener {
    WebView examWebview;
    LinearLayout pre, next, submit;
    String examJson;
    String paperIndex;
    TextView clockTv;
    Handler clockHandler;
    Runnable runnable;
    /**
     * Seconds left on the countdown, read from the "time" extra and lowered by one on each clock
     * tick.
     */
    int time;
    /**
     * Gate checked by finish(). It is set false in onCreate and set true only after the server
     * accepts the paper.
     */
    boolean canClose = true;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity weak;
    TitleView title;
    Date testStartTime, testEndTime;
    /**
     * Seconds elapsed, counted up by the same tick that counts time down and sent with the paper
     * as testTimes.
     */
    int testTimes;
    ConstraintLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jinneng_exam_activity);
        getWindow().getDecorView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Toast.makeText(OnlineExamingActivity.this, "foucus", Toast.LENGTH_SHORT).show();
            }
        });
        // Reads the paper JSON before initWebView starts loading the page, so onPageFinished can
        // hand it to loadPaper.
        examJson = sharePreferencesUtil.doSearchString("paper");
        onlineExamUserId = getIntent().getIntExtra("onlineExamUserId", 0);
        // flag 1 turns on the 90% pass check that fills the "ungoal" text shown on the result
        // screen.
        flag = getIntent().getIntExtra("flag", 0);
        initWebView();
        initButton();
        // resultHandler is created here on the main thread, so JavaScript callbacks can post to it
        // and have handleMessage run on that thread.
        initHandler();
        weak = this;

        title = findViewById(R.id.title);

        // From here on finish() refuses to close the screen until a submission succeeds.
        canClose = false;
        testStartTime = new Date();
        testTimes = 0;
        // If no "time" extra is given the exam lasts 60 seconds, for example 60 ticks before the
        // forced hand-in.
        time = getIntent().getIntExtra("time", 60);
        // With showDialog false, any later loss of window focus counts as leaving the exam and
        // forces a hand-in.
        showDialog = false;

        clockTv.setText(TimeUtil.secondToTime(time));

        // Clock loop: the runnable posts message 1 every second, and this handler updates the
        // display and schedules the next tick.
        clockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //for a timer
                if (msg.what == 1) {
                    // Drops any pending tick before scheduling a new one, so only one chain of
                    // ticks runs at a time.
                    clockHandler.removeCallbacks(runnable);
                    if (time > 0) {
                        time--;
                        testTimes++;
                        clockTv.setText(TimeUtil.secondToTime(time));
                        clockHandler.postDelayed(runnable, 1000);
                    } else {

                        // At zero no new tick is scheduled, so the clock stops and the page is
                        // asked to hand the paper in.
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


        // Starts the first tick one second after creation.
        clockHandler.postDelayed(runnable, 1000);

    }


    Handler resultHandler;
    OnlineExamPaperRedisDto examPaperRedisDto;
    int questionIndex;

    /**
     * Message codes: 0 carries answers for a confirmed hand-in, 1 means the server accepted the
     * paper, and 3 means a forced hand-in is under way.
     */
    public void initHandler() {
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // Answers from testResult go through grading and the confirmation dialog.
                    sumbitTestInfo(msg.obj.toString());
                } else if (msg.what == 1) {
                    // After success the pass-check text goes to the result screen. canClose is set
                    // before finish() so the screen really closes.
                    loadingDialog.dismiss();
                    Intent intent = new Intent(OnlineExamingActivity.this, OnLineExamResultActivity.class);
                    intent.putExtra("ungoal", msg.obj.toString());
                    startActivity(intent);
                    canClose = true;
                    finish();

                } else if (msg.what == 3) {
                    // The paper is being handed in: the focus that the dialog or the result
                    // screen takes must not hand it in again.
                    showDialog = true;
                    loadingDialog.show();
                }

            }
        };
    }


    /**
     * Grades the answers in the page's JSON, fills the counts into the paper, then asks for
     * confirmation. Only the submit button sends the request; cancel leaves the exam running.
     */
    public void sumbitTestInfo(String json) {

        examPaperRedisDto = JSON.parseObject(json, OnlineExamPaperRedisDto.class);

        List<UserExamQuestionAppDto> questionList = examPaperRedisDto.getQuestionList();
        int correct, uncorrect, unanswered, answered, correctScore, totalScore;
        correct = uncorrect = unanswered = answered = correctScore = totalScore = 0;
        for (UserExamQuestionAppDto question :

                questionList) {
            totalScore += question.getSoreValue();

            // Types below 5 are choice questions. The names of the selected options are joined in
            // list order and compared with the solution as a string. For example, selecting B and
            // D gives "BD", which matches the solution "BD" but not "DB".
            if (question.getQuestionType() < 5) {
                StringBuffer stringBuffer = new StringBuffer();

                for (UserAnswerAppDto userAnswerAppDto :

                        question.getAnswerList()) {
                    if (userAnswerAppDto.isSelected()) {
                        stringBuffer.append(userAnswerAppDto.getOptionName());
                    }


                }

                String userAnswer = stringBuffer.toString();

                question.setUserAnswer(userAnswer);
                // No option selected gives an empty string, so the question counts as unanswered
                // and not as wrong.
                if (!userAnswer.equals("")) {
                    if (userAnswer.equals(question.getSolution())) {
                        correct++;
                        correctScore += question.getSoreValue();
                    } else {

                        uncorrect++;
                    }
                } else {
                    unanswered++;

                }
            } else if (question.getQuestionType() == 5) {
                //处理填空题目，暂时应对只有一个填空项得情况。
                StringBuffer stringBuffer = new StringBuffer();

                for (String str :

                        question.getWriteList()) {
                    stringBuffer.append(str);
                    stringBuffer.append(" ");
                }

                // Fill-in answers are joined with spaces and then all spaces are removed before
                // comparing. For example, ["12", " 3"] becomes "12  3 " and then "123".
                String userAnswer = stringBuffer.toString().replace(" ", "");
                // Only the first entry of the answer list is used as the standard answer, also
                // compared with its spaces removed.
                String standardAnswer = question.getAnswerList().get(0).getAnswerContent().replace(" ", "");

                // The stored user answer keeps the separating spaces, even though the comparison
                // ignores them.
                question.setUserAnswer(stringBuffer.toString());
                if (!userAnswer.equals("")) {
                    if (userAnswer.equals(standardAnswer)) {
                        correct++;
                        correctScore += question.getSoreValue();
                    } else {

                        uncorrect++;
                    }
                } else {
                    unanswered++;

                }

            } else {

                // Other question types are not scored here. They count as answered when the page
                // supplied a non-empty user answer.
                if (question.getUserAnswer() != null && question.getUserAnswer().length() > 0) {
                    answered++;
                } else {
                    unanswered++;

                }

            }

        }

        // total is the size of the question list, so correct, uncorrect, unanswered and answered
        // together add up to it.
        examPaperRedisDto.setTotal(questionList.size());
        examPaperRedisDto.setCorrect(correct);
        examPaperRedisDto.setCorrectScore(correctScore);
        examPaperRedisDto.setUncorrect(uncorrect);
        examPaperRedisDto.setUnanswer(unanswered);
        examPaperRedisDto.setAnswered(answered);
        examPaperRedisDto.setTestTimes(testTimes);

        testEndTime = new Date();

        String url = Resource.url + "onlineExam/submitOnlineExamPaper";

        Map<String, Object> map = new HashMap<>();
        map.put("onlineExamUserId", onlineExamUserId);
        map.put("testStartTime", testStartTime);
        map.put("testEndTime", testEndTime);
        map.put("examPaperRedisDto", examPaperRedisDto);
        map.put("correctScore", correctScore);

        showDialog = true;

        String msg = "是否确认交卷？";

        // The prompt names the number of unanswered questions, for example "您还有3题未答…" when three
        // are blank.
        if (unanswered > 0) {

            msg = "您还有" + unanswered + "题未答，是否继续交卷？";
        }

        final StringBuffer ungoal = new StringBuffer();

        if (flag == 1) {


            // The pass mark is 90% of the summed score values. For example, with a total of 100, a
            // correctScore of 89 is below 90.0 and fails, while 90 passes.
            if (correctScore < totalScore * 0.9) {
                ungoal.append("本次考试不合格，请及时联系负责人进行补考操作！");
            }


        }

        // The negative button, labelled "提交", sends the paper. The positive button, labelled "取消",
        // only closes the dialog.
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(msg)
                .setNegativeButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        loadingDialog.show();
                        RequestManager.getInstance(

                        ).addToken(OnlineExamingActivity.this).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
                            @Override
                            public void onRequestSuccess(Object response) {
                                // A code of 0 in the server's DataResult means the paper was
                                // accepted.
                                DataResult dataResult = JSON.parseObject(response.toString(), DataResult.class);

                                if (dataResult.getCode() == 0) {

                                    Message message = Message.obtain();
                                    message.what = 1;
                                    message.obj = ungoal.toString();
                                    // The graded paper is stored under "result" before message 1
                                    // is sent, so it is in place when the result screen opens.
                                    sharePreferencesUtil.doStoreString("result", JSON.toJSONString(examPaperRedisDto));
                                    resultHandler.sendMessage(message);

                                } else {
                                    // On a rejection or a network failure showDialog is reset, so
                                    // the focus check is armed again and the user can hand in
                                    // again.
                                    showDialog = false;
                                    loadingDialog.dismiss();
                                    Toast.makeText(OnlineExamingActivity.this, dataResult.getMsg(), Toast.LENGTH_SHORT).show();
                                }


                            }

                            @Override
                            public void onRequestFailed(String info) {
                                showDialog = false;
                                loadingDialog.dismiss();
                                Toast.makeText(OnlineExamingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }


                        });
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling re-arms the focus check, because showDialog was set true before the
                // dialog opened.
                showDialog = false;

            }
        }).show();
    }

    public void initWebView() {
        clockTv = (TextView) findViewById(R.id.clock);

        examWebview = (WebView) findViewById(R.id.exam_webview);


        // The exam page is a bundled asset. It is expected to define loadPaper, loadQuestion, pre,
        // next, submitTest and forceSubmitTest.
        examWebview.loadUrl("file:///android_asset/partybuild/jinnengAnswer.html");

        examWebview.setHorizontalScrollBarEnabled(false);
        examWebview.setVerticalScrollBarEnabled(false);
        examWebview.setHorizontalFadingEdgeEnabled(false);

        WebChromeClient mWebChromeClient = new WebChromeClient() {
        };

        examWebview.setWebChromeClient(mWebChromeClient);

        // The page reaches the methods of JsInterface through the global object "jinneng".
        examWebview.addJavascriptInterface(new JsInterface(), "jinneng");

        WebSettings webSettings = examWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //启用内置缩放装置
        examWebview.getSettings().setBuiltInZoomControls(false); //禁用内置缩放装置


        examWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every link inside the exam page from navigating the WebView
                // away.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The quoted form built here is only printed. The call that runs passes examJson
                // unquoted, so the page receives it as an object literal.
                String js = "javascript:loadPaper('" + examJson+"')";
                System.out.println(js);

                examWebview.loadUrl("javascript:loadPaper(" + examJson + ")");
                // Opens the question at questionIndex, an int field that is 0 by default.
                examWebview.loadUrl("javascript:loadQuestion(" + questionIndex + ")");

            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
    }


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
     * Navigation and hand-in are done by the page. These methods only call its JavaScript
     * functions of the same name.
     */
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
     * Asks the page to start a forced hand-in, which skips the confirmation dialog on the native
     * side.
     */
    public void forceSubmitTest() {

        examWebview.loadUrl("javascript:forceSubmitTest()");
    }

    /**
     * Blocks closing the screen, including through finish() calls made by other code, until
     * canClose is true, and shows a toast instead.
     */
    @Override
    public void finish() {

        if (canClose) {
            super.finish();
        } else {
            Toast.makeText(OnlineExamingActivity.this, "考试中，无法退出，若想退出，请选择交卷", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The WebView calls these methods on its own thread, not the UI thread, so work that touches
     * the UI is handed to resultHandler.
     */
    private class JsInterface {
        @JavascriptInterface
        public void indexError(String msg) {
            Toast.makeText(OnlineExamingActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void testResult(String json) {



            Message message = Message.obtain();
            message.what = 0;
            message.obj = json;
            resultHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void forceSubmitTest(String json) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = json;
            resultHandler.sendMessage(message);
            // Grading repeats the rules of sumbitTestInfo, so a change to one copy must also be
            // made in the other.
            examPaperRedisDto = JSON.parseObject(json, OnlineExamPaperRedisDto.class);
            List<UserExamQuestionAppDto> questionList = examPaperRedisDto.getQuestionList();
            int correct, uncorrect, unanswered, answered, correctScore, totalScore;
            correct = uncorrect = unanswered = answered = correctScore = totalScore = 0;
            for (UserExamQuestionAppDto question :

                    questionList) {

                totalScore += question.getSoreValue();

                if (question.getQuestionType() < 5) {
                    StringBuffer stringBuffer = new StringBuffer();

                    for (UserAnswerAppDto userAnswerAppDto :

                            question.getAnswerList()) {
                        if (userAnswerAppDto.isSelected()) {
                            stringBuffer.append(userAnswerAppDto.getOptionName());
                        }


                    }

                    String userAnswer = stringBuffer.toString();

                    question.setUserAnswer(userAnswer);
                    if (!userAnswer.equals("")) {
                        if (userAnswer.equals(question.getSolution())) {
                            correct++;
                            correctScore += question.getSoreValue();
                        } else {

                            uncorrect++;
                        }
                    } else {
                        unanswered++;

                    }
                } else if (question.getQuestionType() == 5) {
                    //处理填空题目，暂时应对只有一个填空项得情况。
                    StringBuffer stringBuffer = new StringBuffer();

                    for (String str :

                            question.getWriteList()) {
                        stringBuffer.append(str);
                        stringBuffer.append(" ");
                    }

                    String userAnswer = stringBuffer.toString().replace(" ", "");
                    String standardAnswer = question.getAnswerList().get(0).getAnswerContent().replace(" ", "");

                    question.setUserAnswer(stringBuffer.toString());
                    if (!userAnswer.equals("")) {
                        if (userAnswer.equals(standardAnswer)) {
                            correct++;
                            correctScore += question.getSoreValue();
                        } else {

                            uncorrect++;
                        }
                    } else {
                        unanswered++;

                    }

                } else {

                    if (question.getUserAnswer() != null && question.getUserAnswer().length() > 0) {
                        answered++;
                    } else {
                        unanswered++;

                    }

                }


            }

            examPaperRedisDto.setTotal(questionList.size());
            examPaperRedisDto.setCorrect(correct);
            examPaperRedisDto.setCorrectScore(correctScore);
            examPaperRedisDto.setUncorrect(uncorrect);
            examPaperRedisDto.setUnanswer(unanswered);
            examPaperRedisDto.setAnswered(answered);
            examPaperRedisDto.setTestTimes(testTimes);

            testEndTime = new Date();

            String url = Resource.url + "onlineExam/submitOnlineExamPaper";

            Map<String, Object> map = new HashMap<>();
            map.put("onlineExamUserId", onlineExamUserId);
            map.put("testStartTime", testStartTime);
            map.put("testEndTime", testEndTime);
            map.put("examPaperRedisDto", examPaperRedisDto);
            map.put("correctScore", correctScore);
            final StringBuffer ungoal = new StringBuffer();
            if (flag == 1) {


                if (correctScore < totalScore * 0.9) {
                    ungoal.append("本次考试不合格，请及时联系负责人进行补考操作！");
                }

            }


            // Sent straight away. Only a failure or a non-zero code resets showDialog and hides
            // the loading dialog.
            RequestManager.getInstance().addToken(OnlineExamingActivity.this).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
                @Override
                public void onRequestSuccess(Object response) {

                    DataResult dataResult = JSON.parseObject(response.toString(), DataResult.class);
                    if (dataResult.getCode() == 0) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = ungoal.toString();
                        sharePreferencesUtil.doStoreString("result", JSON.toJSONString(examPaperRedisDto));
                        resultHandler.sendMessage(message);


                    } else {
                        showDialog = false;
                        loadingDialog.dismiss();
                        Toast.makeText(OnlineExamingActivity.this, dataResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onRequestFailed(String info) {
                    showDialog = false;
                    loadingDialog.dismiss();
                    Toast.makeText(OnlineExamingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

    /**
     * pauseTime is recorded in onPause and compared in onResume to measure how long the exam was
     * left.
     */
    private Date pauseTime, resumeTime;
    private Integer onlineExamUserId;
    /**
     * True while a hand-in is confirming or running. While it is true, focus changes do not force
     * another hand-in.
     */
    boolean showDialog;
    int flag = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {


        // Losing focus, for example to the notification shade or another app, forces a hand-in
        // unless a hand-in dialog is the cause.
        if (!hasFocus && !showDialog)

        {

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
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick, so the countdown stops once the activity is destroyed.
        clockHandler.removeCallbacks(runnable);

    }

    @Override
    protected void onPause() {
        pauseTime = new Date();
        super.onPause();


    }

    @Override
    protected void onResume() {
        if (pauseTime != null) {
            resumeTime = new Date();

            // Leaving for more than 10 seconds forces a hand-in. For example, a pause of 12 s
            // triggers it, while a pause of exactly 10 s does not.
            if (resumeTime.getTime() - pauseTime.getTime() > 10 * 1000) {

                forceSubmitTest();

            }

        }

        super.onResume();

    }

    long timeDown, timeMove;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records when the finger touched down, so the release can measure how long it was
                // held.
                timeDown = System.currentTimeMillis();
                timeMove = System.currentTimeMillis();
                isLongClick = false;
                break;
                case MotionEvent.ACTION_UP:
                timeMove = System.currentTimeMillis();
                // A press held longer than 2000 ms, from down to up, forces a hand-in. The event
                // is still passed on to the views.
                if ((timeMove - timeDown) > 2000) {
                    forceSubmitTest();
                }
                break;


        }
        return super.dispatchTouchEvent(event);

    }


    float moveX, moveY, downX, downY;
    boolean isLongClick;

    /**
     * Vibrates for 100 ms, unless isLongClick is set. isLongClick is reset to false on every
     * touch-down.
     */
    private void vibrate() {
        if (!isLongClick) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
    }


}
