/*
 * Runs a question-browsing screen for the default course and subject chosen elsewhere: it loads
 * that subject's questions from the local database, draws one at a time from HTML files unpacked
 * on external storage, and lets the user step through them, toggle the answer, favorite or share
 * the current question. onResume reloads the list and redraws currentItem, and onPause saves the
 * position so the next onCreate can offer to resume there. A one-second Handler loop counts total
 * learning time (seeded from the server) and this visit's seconds, and finish posts the visit's
 * seconds back to the server.
 */
package com.exam.hnxny.enterprise.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.common.FileUtil;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.common.Utils;
import com.exam.hnxny.enterprise.db.MySubject;
import com.exam.hnxny.enterprise.db.Question;
import com.exam.hnxny.enterprise.db.Subject;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewBrowseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name handed to the analytics agent in onResume and onPause, so this screen's start and
     * end are tracked as a pair.
     */
    private final String mPageName = "BrowseActivity";

    private Context mContext;

    /**
     * Index into questionData of the question on screen; navigation keeps it within 0 to size - 1
     * when the list is not empty, and onPause persists it.
     */
    private int currentItem;
    /**
     * Replaced on every onResume by loadData, so it holds the question rows for the current
     * default course and subject.
     */
    private List<Question> questionData = new ArrayList<Question>();

    private TextView tv_index;
    private TextView tv_type;

    TextView clockTv;
    private WebView webViewQuestion;
    private RadioGroup radioGroup_judgment_item_container;
    private RadioButton radioButtonCorrect;
    private RadioButton radioButtonError;
    private RadioGroup radioGroup_item_container;
    private RadioButton radioButtonA;
    private RadioButton radioButtonB;
    private RadioButton radioButtonC;
    private RadioButton radioButtonD;
    private RadioButton radioButtonE;
    private RadioButton radioButtonF;

    private LinearLayout answer_item_container;
    private CheckBox checkBoxA;
    private CheckBox checkBoxB;
    private CheckBox checkBoxC;
    private CheckBox checkBoxD;
    private CheckBox checkBoxE;
    private CheckBox checkBoxF;

    private TextView tv_correct;
    private WebView webViewAnswer;

    private Button btnPrevious;
    private Button btnNext;
    private Button btnFavorite;
    private Button btnShowAnswer;
    private Button btnShare;

    /**
     * Request body for addBrowseRecord; it gets userId in onCreate and viewTime only when the
     * screen finishes.
     */
    HashMap<String, Object> addVo;
    private LinearLayout container;

    Runnable runnable;
    Handler clockHandler;
    /**
     * Cumulative learning seconds shown on clockTv, seeded from the server's reply in
     * requestViewTime and then advanced once per tick.
     */
    int time;
    /**
     * Seconds counted during this visit only; reset in onCreate and sent as viewTime when the
     * screen finishes.
     */
    int viewTime;
    /**
     * Becomes true only after the server's learning time arrives, so onResume restarts the clock
     * only when a real starting value exists.
     */
    boolean canStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_new_browse);

        findView();
        setUp();
        initHandler();
        // The server call is asynchronous, so the clock does not start here; the callback or a
        // later onResume schedules the first tick.
        requestViewTime();
        viewTime = 0;

        // Built here so finish, which can run from loadData during the first onResume, already has
        // the user id to send.
        addVo = new HashMap<>();
        addVo.put("userId", loginDto.getUserId());

        // Stored position for this course and subject, written by onPause; 0 means start from the
        // top, so no prompt is shown.
        final int index = ShareInstance.cache().getBrowsLocation(
                ShareInstance.cache().getDefaultCourseId(),
                ShareInstance.cache().getDefaultSubjectId()
        );

        if (index > 0) {
            // The user can only answer after onResume has loaded questionData, so setItem checks
            // the index against the loaded list; declining keeps the first question.
            AlertUtil.showAlert(NewBrowseActivity.this,
                    "是否从上次浏览位置开始浏览？", "提示",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setItem(index);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    /**
     * Builds the clock loop: the runnable posts a message with what = 1, and the handler advances
     * both counters, refreshes clockTv and posts the runnable again one second later.
     */
    public void initHandler() {
        runnable = new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                clockHandler.sendMessage(message);
            }
        };

        // Created on the thread running onCreate, so the ticks and clockTv updates run on the UI
        // thread.
        clockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // Drops any runnable still queued, for example when both onResume and the
                    // request callback scheduled one, so after each handled tick only one
                    // follow-up is pending.
                    clockHandler.removeCallbacks(runnable);
                    time++;
                    viewTime++;
                    // Example: if the server sent 3599, the first tick makes time 3600 and
                    // viewTime 1, and TimeUtil formats 3600 for the label.
                    clockTv.setText(TimeUtil.secondToTime(time));
                    clockHandler.postDelayed(runnable, 1000);
                }
            }
        };
    }

    /**
     * Asks the server for the user's total learning time and uses it to seed and start the clock.
     */
    public void requestViewTime() {
        String url = Resource.url + "questionBrowse/findUserLearnTime";
        HashMap<String, Object> vo = new HashMap<>();
        vo.put("userId", loginDto.getUserId());

        // The request carries the user's token and id; on failure nothing happens, so canStop
        // stays false and the clock stays stopped for the whole visit.
        RequestManager.getInstance().addToken(this).requestPostByAsyn(
                url,
                vo,
                new RequestCallBack<String>() {
                    @Override
                    public void onRequestSuccess(String result) {
                        DataResult dataResult = JSON.parseObject(result, DataResult.class);
                        // A code of 0 means success. data is read as a whole number of seconds,
                        // and the first tick is scheduled here while the screen is shown, else by
                        // onResume when the user comes back.
                        if (dataResult.getCode().equals(0)) {
                            time = Integer.valueOf(dataResult.getData().toString());
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                clockHandler.postDelayed(runnable, 1000);
                            }
                            canStop = true;
                        }
                    }

                    public void onRequestFailed(String error) {

                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);

        // Reloading on every resume picks up a default subject changed on another screen; if none
        // is chosen or its bank is empty, loadData redirects and finishes.
        loadData();
        // Redraws the saved item, which also counts another browse in the database each time the
        // screen resumes.
        initItemData(currentItem);

        // The clock runs only while the screen is in the foreground; onPause removes the pending
        // tick and this reschedules it.
        if (canStop) {
            clockHandler.postDelayed(runnable, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);

        // Stops the clock so the time spent away from the screen is not counted.
        clockHandler.removeCallbacks(runnable);

        if (questionData != null) {
            // Reaching the last question resets the saved position. Example: with 50 questions,
            // currentItem 49 saves 0 so the next visit starts fresh, while currentItem 10 saves 10
            // and onCreate then offers to resume there.
            if (currentItem >= questionData.size() - 1) {
                ShareInstance.cache().setBrowsLocation(
                        ShareInstance.cache().getDefaultCourseId(),
                        ShareInstance.cache().getDefaultSubjectId(),
                        0
                );
            } else {
                ShareInstance.cache().setBrowsLocation(
                        ShareInstance.cache().getDefaultCourseId(),
                        ShareInstance.cache().getDefaultSubjectId(),
                        currentItem
                );
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes the screen, which also sends the browse record through the
        // overridden finish.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills questionData for the default course and subject, or sends the user to subject
     * selection with operate 10001 and closes this screen.
     */
    private void loadData() {
        // A default subject id of 0 means no subject has been chosen yet.
        if (ShareInstance.cache().getDefaultSubjectId() == 0) {
            ToastUtil.showTextToast(this, "您还没有选择默认科目，请选择!", ToastUtil.LENGTH_SHORT);
            Intent intent = new Intent(this, NewMySubjectActivity.class);
            intent.putExtra("operate", 10001);
            startActivity(intent);
            finish();
        } else {
            questionData = ShareInstance.dbUtil().getQuestionBySubjectID(ShareInstance.cache().getDefaultCourseId(), ShareInstance.cache().getDefaultSubjectId());
            // An empty bank is cleared out before redirecting: the subject row, its questions, the
            // downloaded zip and its unpacked folder are all deleted, so the subject has to be
            // fetched again.
            if (questionData == null || questionData.size() == 0) {
                ToastUtil.showTextToast(this, "题库为空,请选择其他科目!", ToastUtil.LENGTH_SHORT);
                MySubject mySubject = ShareInstance.dbUtil().getMySubject(
                        ShareInstance.cache().getDefaultCourseId(),
                        ShareInstance.cache().getDefaultSubjectId());
                if (mySubject != null) {
                    ShareInstance.dbUtil().deleteMySubject(mySubject);
                    ShareInstance.dbUtil().deleteQuestionWithSubjectId(mySubject.getCid(), mySubject.getSid());
                    String filePathZip = "/" + HttpServiceAPI.getDir() + "/questions/zip/" + mySubject.getCid() + "/" + mySubject.getSid() + ".zip";
                    String filePathUnZip = "/" + HttpServiceAPI.getDir() + "/questions/unzip/" + mySubject.getCid() + "/" + mySubject.getSid() + "/";
                    FileUtil.deleteFile(filePathZip);
                    FileUtil.deleteDirectory(filePathUnZip);
                }
                Intent intent = new Intent(this, NewMySubjectActivity.class);
                intent.putExtra("operate", 10001);
                startActivity(intent);
                finish();
            }
        }
    }

    private void findView() {
        clockTv = (TextView) findViewById(R.id.clock);
        container = (LinearLayout) findViewById(R.id.question_container);

        // JavaScript is turned on and a single-column layout is used because question bodies are
        // HTML fragments read from files.
        webViewQuestion = (WebView) findViewById(R.id.webView_question);
        WebSettings ws = webViewQuestion.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setJavaScriptEnabled(true);

        radioGroup_judgment_item_container = (RadioGroup) findViewById(R.id.radioGroup_judgment_item_container);
        radioButtonCorrect = (RadioButton) findViewById(R.id.radioButtonCorrect);
        radioButtonError = (RadioButton) findViewById(R.id.radioButtonError);
        radioGroup_item_container = (RadioGroup) findViewById(R.id.radioGroup_item_container);
        radioButtonA = (RadioButton) findViewById(R.id.radioButtonA);
        radioButtonB = (RadioButton) findViewById(R.id.radioButtonB);
        radioButtonC = (RadioButton) findViewById(R.id.radioButtonC);
        radioButtonD = (RadioButton) findViewById(R.id.radioButtonD);
        radioButtonE = (RadioButton) findViewById(R.id.radioButtonE);
        radioButtonF = (RadioButton) findViewById(R.id.radioButtonF);

        answer_item_container = (LinearLayout) findViewById(R.id.answer_item_container);
        checkBoxA = (CheckBox) findViewById(R.id.checkBoxA);
        checkBoxB = (CheckBox) findViewById(R.id.checkBoxB);
        checkBoxC = (CheckBox) findViewById(R.id.checkBoxC);
        checkBoxD = (CheckBox) findViewById(R.id.checkBoxD);
        checkBoxE = (CheckBox) findViewById(R.id.checkBoxE);
        checkBoxF = (CheckBox) findViewById(R.id.checkBoxF);

        tv_correct = (TextView) findViewById(R.id.tv_correct);
        webViewAnswer = (WebView) findViewById(R.id.webView_answer);
        WebSettings wsAnswer = webViewAnswer.getSettings();
        wsAnswer.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wsAnswer.setJavaScriptEnabled(true);

        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    /**
     * Type 1 shows the true/false group, type 2 the single-choice radio group and type 3 the
     * multi-choice check boxes; any other type hides all three and relies on the answer page.
     */
    private void initViewInfo(int questionType) {
        radioGroup_judgment_item_container.setVisibility(questionType == 1 ? View.VISIBLE : View.GONE);
        radioGroup_item_container.setVisibility(questionType == 2 ? View.VISIBLE : View.GONE);
        answer_item_container.setVisibility(questionType == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides all six radio buttons, then shows the first answerCount of them. Example: 4 shows A to
     * D; 0 or less shows none, and anything above 6 still shows only A to F.
     */
    private void initQuestionType2View(int answerCount) {
        radioButtonA.setVisibility(View.GONE);
        radioButtonB.setVisibility(View.GONE);
        radioButtonC.setVisibility(View.GONE);
        radioButtonD.setVisibility(View.GONE);
        radioButtonE.setVisibility(View.GONE);
        radioButtonF.setVisibility(View.GONE);
        if (answerCount > 0) {
            radioButtonA.setVisibility(View.VISIBLE);
        }
        if (answerCount > 1) {
            radioButtonB.setVisibility(View.VISIBLE);
        }
        if (answerCount > 2) {
            radioButtonC.setVisibility(View.VISIBLE);
        }
        if (answerCount > 3) {
            radioButtonD.setVisibility(View.VISIBLE);
        }
        if (answerCount > 4) {
            radioButtonE.setVisibility(View.VISIBLE);
        }
        if (answerCount > 5) {
            radioButtonF.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as the radio version but for the multi-choice check boxes: the first answerCount
     * boxes, at most six, are shown.
     */
    private void initQuestionType3View(int answerCount) {
        checkBoxA.setVisibility(View.GONE);
        checkBoxB.setVisibility(View.GONE);
        checkBoxC.setVisibility(View.GONE);
        checkBoxD.setVisibility(View.GONE);
        checkBoxE.setVisibility(View.GONE);
        checkBoxF.setVisibility(View.GONE);
        if (answerCount > 0) {
            checkBoxA.setVisibility(View.VISIBLE);
        }
        if (answerCount > 1) {
            checkBoxB.setVisibility(View.VISIBLE);
        }
        if (answerCount > 2) {
            checkBoxC.setVisibility(View.VISIBLE);
        }
        if (answerCount > 3) {
            checkBoxD.setVisibility(View.VISIBLE);
        }
        if (answerCount > 4) {
            checkBoxE.setVisibility(View.VISIBLE);
        }
        if (answerCount > 5) {
            checkBoxF.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws one question: clears old selections, picks the answer controls, loads the body and
     * answer, updates the counter and favorite button, and records a browse.
     */
    private void initItemData(int itemPosition) {
        // With no questions loaded nothing is drawn; this happens when loadData has just
        // redirected.
        if (questionData == null || questionData.size() <= 0) {
            return;
        }

        // Without this, a choice made on the previous question would still look checked on the
        // next one.
        restoreAnswer();

        int position = 0;
        // An index outside the list falls back to the first question rather than throwing.
        if (itemPosition < 0 || itemPosition >= questionData.size()) {
            position = 0;
        } else {
            position = itemPosition;
        }

        Question question = questionData.get(position);
        int questionType = question.getType();

        initViewInfo(questionType);

        // Each question's files sit in an unpacked folder per course id and subject id, named
        // after the question id with _01 for the body and _02 for the answer.
        String PATH = Environment.getExternalStorageDirectory().getPath() + "/" + HttpServiceAPI.getDir() + "/questions/unzip/" + question.getCid() + "/" + question.getSid() + "/";
        String questionName = question.getQid() + "_01.html";
        File file = new File(PATH + questionName);
        if (file.exists()) {
            // The fragment is wrapped in a full page with a UTF-8 meta tag and 15pt text; if the
            // file is missing, the view is left as it was.
            String strHtml = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title></head><body><div style='margin:0px;text-align:center;'><div style='text-align:left;line-height:25px;'><font style='font-size: 15pt'>" + FileUtil.readFile(PATH + questionName);
            strHtml += "</font></div></div></body></html>";
            // Using the folder as base URL lets relative paths inside the fragment, such as
            // images, load from the same unpacked folder.
            webViewQuestion.loadDataWithBaseURL("file://" + PATH, strHtml, "text/html", "UTF-8", null);
        }

        // Set for every type first; true/false questions overwrite it below with a correct or
        // wrong label.
        tv_correct.setText("答案：" + question.getCorrectAnswer());
        // Clears the previous question's answer page, so types 1 to 3 show an empty answer view.
        webViewAnswer.loadDataWithBaseURL("", "", "text/html", "UTF-8", null);

        tv_type.setText(ShareInstance.dbUtil().getTxName(question.getCid(), question.getType()));

        if (question.getType() == 1) {
            tv_correct.setText("答案：" + (question.getCorrect() ? "正确" : "错误"));
        } else if (question.getType() == 2) {
            initQuestionType2View(question.getAnswerCount());
        } else if (question.getType() == 3) {
            initQuestionType3View(question.getAnswerCount());
        } else {
            // Questions without choice controls get their answer as a second HTML page, wrapped
            // the same way as the body.
            String answerName = question.getQid() + "_02.html";
            File fileAnswer = new File(PATH + answerName);
            if (fileAnswer.exists()) {
                String strAnswerHtml = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title></head><body><div style='margin:0px;text-align:center;'><div style='text-align:left;line-height:25px;'><font style='font-size: 15pt'>" + FileUtil.readFile(PATH + answerName);
                strAnswerHtml += "</font></div></div></body></html>";
                webViewAnswer.loadDataWithBaseURL("file://" + PATH, strAnswerHtml, "text/html", "UTF-8", null);
            }
        }

        int index = currentItem + 1;
        int total = questionData.size();
        // The label is one-based: currentItem 0 with 20 questions reads as question 1 of 20.
        tv_index.setText("第" + index + "题/共" + total + "题");

        // The favorite button is refreshed from the database on each draw, so it matches the
        // question now shown.
        switchFavoriteButton(isFavoriteCurrentItem());

        // Counts one browse for the default course and subject on each draw, including redraws
        // from onResume and the first/last-question clamps.
        ShareInstance.dbUtil().addBrowseQuestionCount(
                ShareInstance.cache().getDefaultCourseId(),
                ShareInstance.cache().getDefaultSubjectId()
        );
    }

    /**
     * Routes all five toolbar buttons to onClick on this activity.
     */
    private void setUp() {
        btnPrevious = (Button) findViewById(R.id.btn_previous);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnFavorite = (Button) findViewById(R.id.btn_favorite);
        btnShowAnswer = (Button) findViewById(R.id.btn_show_answer);
        btnShare = (Button) findViewById(R.id.btn_share);

        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnShowAnswer.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    /**
     * Unchecks every true/false, single-choice and multi-choice control, whichever of them is
     * visible.
     */
    private void restoreAnswer() {
        radioButtonCorrect.setChecked(false);
        radioButtonError.setChecked(false);
        radioButtonA.setChecked(false);
        radioButtonB.setChecked(false);
        radioButtonC.setChecked(false);
        radioButtonD.setChecked(false);
        radioButtonE.setChecked(false);
        radioButtonF.setChecked(false);

        checkBoxA.setChecked(false);
        checkBoxB.setChecked(false);
        checkBoxC.setChecked(false);
        checkBoxD.setChecked(false);
        checkBoxE.setChecked(false);
        checkBoxF.setChecked(false);
    }

    /**
     * The show-answer button's selected state mirrors whether the answer is visible, as set in
     * onShowAnswerAction.
     */
    private boolean requireShowAnswer() {
        return btnShowAnswer.isSelected();
    }

    /**
     * Sets up the action bar with an up button and a title that ends in the default subject's
     * name, or the plain title when no subject row exists.
     */
    private void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        Subject subject = ShareInstance.dbUtil().getSubject(
                ShareInstance.cache().getDefaultCourseId(),
                ShareInstance.cache().getDefaultSubjectId()
        );
        if (subject != null) {
            actionBar.setTitle("试题浏览-" + subject.getName());
        } else {
            actionBar.setTitle("试题浏览");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id to the matching toolbar action.
        switch (v.getId()) {
            case R.id.btn_favorite:
                onFavoriteAction();
                break;
            case R.id.btn_next:
                onNextAction();
                break;
            case R.id.btn_previous:
                onPreviousAction();
                break;
            case R.id.btn_share:
                onShareAction();
                break;
            case R.id.btn_show_answer:
                onShowAnswerAction();
                break;
        }
    }

    /**
     * Steps back one question; at the first question it stays at 0, shows a toast and redraws the
     * same item.
     */
    private void onPreviousAction() {
        --currentItem;
        if (currentItem < 0) {
            currentItem = 0;
            ToastUtil.showTextToast(this, "当前已经是第一题", ToastUtil.LENGTH_SHORT);
        }
        initItemData(currentItem);
    }

    /**
     * Steps forward one question; past the end it stays on the last item with a toast, and onPause
     * will then save 0.
     */
    private void onNextAction() {
        ++currentItem;
        if (currentItem > questionData.size() - 1) {
            currentItem = questionData.size() - 1;
            ToastUtil.showTextToast(this, "当前已经是最后一题", ToastUtil.LENGTH_SHORT);
        }
        initItemData(currentItem);
    }

    /**
     * Used for the resume prompt; an index outside the loaded list is ignored and the current
     * question stays.
     */
    private void setItem(int item) {
        if (item < 0) {
            return;
        }
        if (item > questionData.size() - 1) {
            return;
        }

        currentItem = item;
        initItemData(currentItem);
    }

    /**
     * Reads the favorite state from the database rather than the button, then flips it; favorites
     * are looked up by course and question id, and adding also stores the subject id.
     */
    private void onFavoriteAction() {
        boolean isFavorite = isFavoriteCurrentItem();

        Question question = questionData.get(currentItem);
        if (isFavorite) {
            ShareInstance.dbUtil().delFavorite(question.getCid(), question.getQid());
            ToastUtil.showTextToast(this, "已取消收藏", ToastUtil.LENGTH_SHORT);
        } else {
            ShareInstance.dbUtil().addFavorite(question.getCid(), question.getSid(), question.getQid());
            ToastUtil.showTextToast(this, "已收藏", ToastUtil.LENGTH_SHORT);
        }

        switchFavoriteButton(!isFavorite);
    }

    private void onShowAnswerAction() {
        if (tv_correct == null || webViewAnswer == null) {
            return;
        }

        // The answer label's visibility is the toggle state; it is not reset per question, so a
        // shown answer stays shown while the user moves on.
        if (tv_correct.getVisibility() == View.VISIBLE) {
            tv_correct.setVisibility(View.INVISIBLE);
            btnShowAnswer.setText("显示答案");
            btnShowAnswer.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_exam_operate_bar_hide_answer), null, null);
            btnShowAnswer.setSelected(false);
            webViewAnswer.setVisibility(View.INVISIBLE);
        } else {
            tv_correct.setVisibility(View.VISIBLE);
            btnShowAnswer.setText("隐藏答案");
            btnShowAnswer.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_exam_operate_bar_show_answer), null, null);
            btnShowAnswer.setSelected(true);
            webViewAnswer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the question container to a bitmap and offers it through the share sheet with a
     * fixed title, text and link.
     */
    private void onShareAction() {
        Bitmap shotBitmap = Utils.convertViewToBitmap(container);
        UMImage image = new UMImage(mContext, shotBitmap);
        image.setTitle("试题分享");
        ShareInstance.socialUtil().openShare(
                NewBrowseActivity.this,
                "http://www.exam-share.example",
                "示例考试企业版",
                "试题分享。http://www.exam-share.example/",
                image,
                null,
                null,
                null,
                "示例");
    }

    private boolean isFavoriteCurrentItem() {
        // Guards the lookup so an index past the end reports not favorited instead of throwing.
        if (currentItem >= questionData.size()) {
            return false;
        }

        Question question = questionData.get(currentItem);
        return ShareInstance.dbUtil().isFavorite(question.getCid(), question.getQid());
    }

    /**
     * The selected state drives the button's drawable state, and the text switches between the
     * favorited and plain labels.
     */
    private void switchFavoriteButton(boolean favoritestate) {
        if (favoritestate) {
            btnFavorite.setSelected(true);
            btnFavorite.setText("已收藏");
        } else {
            btnFavorite.setSelected(false);
            btnFavorite.setText("收藏");
        }
    }

    /**
     * Every way this screen closes, including the redirects in loadData, passes through here, so
     * the visit's seconds are sent once per finish.
     */
    @Override
    public void finish() {
        addBrowseRecord();

        super.finish();
    }

    /**
     * Posts the user id and this visit's viewTime with the user's token; the reply and any failure
     * are ignored.
     */
    public void addBrowseRecord() {

        String url = Resource.url + "questionBrowse/addBrowseRecord";
        addVo.put("viewTime", viewTime);
        RequestManager.getInstance().addToken(this).requestPostByAsyn(
                url,
                addVo,
                new RequestCallBack<String>() {
                    @Override
                    public void onRequestFailed(String error) {

                    }

                    @Override
                    public void onRequestSuccess(String result) {

                    }
                }
        );
    }

    private void setActionBar() {
    }
}
