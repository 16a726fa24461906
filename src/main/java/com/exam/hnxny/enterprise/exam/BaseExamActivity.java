/*
 * Drives a screen that steps through a list of questions one at a time. A subclass calls setUpExam
 * with a title and the list; that binds the views, routes the five buttons to onClick and shows
 * the first question. showQuestion sets the shared index current, loads the question's HTML from
 * the unpacked files on external storage, shows the option group for its type and clears the
 * chosen answer. getUserAnswer and setUserAnswer read and write the checked options of the
 * question at current. Moving away or submitting first calls onLeaveQuestion, so a subclass can
 * record the answer before it is cleared.
 */
package com.exam.hnxny.enterprise.exam;

import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.BaseActivity;
import com.exam.hnxny.enterprise.common.FileUtil;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.Question;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that go through a list of downloaded questions one by one (errors,
 * favourites, the mock exam): a question's text from its unpacked files, the options of its type,
 * the answer chosen, and the right answer on request.
 */
public class BaseExamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced by the list given to setUpExam; current indexes into it.
     */
    protected List<Question> questions = new ArrayList<>();
    /**
     * Set only by showQuestion; getUserAnswer and setUserAnswer use questions.get(current), so it
     * must stay a valid index.
     */
    protected int current;
    protected TextView clockTv;
    /**
     * Hidden by setUpExam; protected, so a subclass can show it and handle it through onSubmit.
     */
    protected Button submitButton;
    private TextView indexTv;
    private TextView typeTv;
    private TextView correctTv;
    private WebView questionWeb;
    private WebView answerWeb;
    private Button showAnswerButton;
    /** The options of types 1 (true/false), 2 (one of A-F) and 3 (several of A-F); their texts are the answers. */
    private final CompoundButton[][] options = new CompoundButton[4][];

    /** Shows the screen with its title and its questions, from the first. */
    protected void setUpExam(String title, List<Question> list) {
        // The layout must be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.exam_question);
        ((TextView) findViewById(R.id.title_text)).setText(title);
        clockTv = (TextView) findViewById(R.id.clock);
        indexTv = (TextView) findViewById(R.id.tv_index);
        typeTv = (TextView) findViewById(R.id.tv_type);
        correctTv = (TextView) findViewById(R.id.tv_correct);
        questionWeb = (WebView) findViewById(R.id.webView_question);
        answerWeb = (WebView) findViewById(R.id.webView_answer);
        showAnswerButton = (Button) findViewById(R.id.btn_show_answer);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setVisibility(View.GONE);
        // buttons keeps the order of its ids, so position 0 is the true button or option A, which
        // setUserAnswer and getUserAnswer rely on.
        options[1] = buttons(R.id.radioButtonCorrect, R.id.radioButtonError);
        options[2] = buttons(R.id.radioButtonA, R.id.radioButtonB, R.id.radioButtonC, R.id.radioButtonD, R.id.radioButtonE, R.id.radioButtonF);
        options[3] = buttons(R.id.checkBoxA, R.id.checkBoxB, R.id.checkBoxC, R.id.checkBoxD, R.id.checkBoxE, R.id.checkBoxF);
        // One listener serves all five buttons; onClick tells them apart by view id.
        for (int id : new int[]{R.id.title_back, R.id.btn_previous, R.id.btn_next, R.id.btn_show_answer, R.id.btn_submit}) {
            findViewById(id).setOnClickListener(this);
        }
        // The list is stored before showQuestion(0) reads it; an empty list makes questions.get(0)
        // throw IndexOutOfBoundsException.
        questions = list;
        showQuestion(0);
    }

    private CompoundButton[] buttons(int... ids) {
        CompoundButton[] buttons = new CompoundButton[ids.length];
        for (int i = 0; i < ids.length; i++) {
            buttons[i] = (CompoundButton) findViewById(ids[i]);
        }
        return buttons;
    }

    protected void showQuestion(int index) {
        // Set first so that setUserAnswer("") at the end clears the options of this question and
        // not the previous one.
        current = index;
        Question question = questions.get(index);
        String dir = Environment.getExternalStorageDirectory().getPath() + "/" + HttpServiceAPI.getDir()
                + "/questions/unzip/" + question.getCid() + "/" + question.getSid() + "/";
        questionWeb.loadDataWithBaseURL("file://" + dir, page(dir + question.getQid() + "_01.html"), "text/html", "UTF-8", null);
        // Only types above 3 get an answer page; for types 1 to 3 the web view is emptied, and the
        // right answer shows only in correctTv.
        answerWeb.loadDataWithBaseURL("file://" + dir, question.getType() > 3 ? page(dir + question.getQid() + "_02.html") : "",
                "text/html", "UTF-8", null);
        // The index is shown from 1: index 0 of 20 questions reads 第1题/共20题.
        indexTv.setText("第" + (index + 1) + "题/共" + questions.size() + "题");
        typeTv.setText(ShareInstance.dbUtil().getTxName(question.getCid(), question.getType()));
        correctTv.setText("答案：" + answerOf(question));
        findViewById(R.id.radioGroup_judgment_item_container).setVisibility(question.getType() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.radioGroup_item_container).setVisibility(question.getType() == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.answer_item_container).setVisibility(question.getType() == 3 ? View.VISIBLE : View.GONE);
        // Both lettered groups are trimmed, whichever one is visible. With an answer count of 4, A
        // to D show and E and F are gone. Each group must have six buttons.
        for (int type = 2; type <= 3; type++) {
            for (int i = 0; i < 6; i++) {
                options[type][i].setVisibility(i < question.getAnswerCount() ? View.VISIBLE : View.GONE);
            }
        }
        // Clearing the options and hiding the answer keeps nothing from the previous question.
        setUserAnswer("");
        showAnswer(false);
    }

    private static String page(String file) {
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>"
                + "<div style='line-height:25px;'><font style='font-size: 15pt'>" + FileUtil.readFile(file) + "</font></div></body></html>";
    }

    /** The right answer as the options write it: 正确 or 错误, or the letters. */
    protected static String answerOf(Question question) {
        return question.getType() == 1 ? (question.getCorrect() ? "正确" : "错误") : question.getCorrectAnswer();
    }

    /** The answer chosen for the question shown, as the options write it; "" when none. */
    protected String getUserAnswer() {
        StringBuilder answer = new StringBuilder();
        int type = questions.get(current).getType();
        // Types outside 1 to 3 have no option buttons, so their answer is always "".
        if (type >= 1 && type <= 3) {
            for (CompoundButton button : options[type]) {
                if (button.isChecked()) {
                    // Letters follow button order, not click order: checking C and then A yields
                    // AC.
                    answer.append(button.getText());
                }
            }
        }
        return answer.toString();
    }

    protected void setUserAnswer(String answer) {
        ((RadioGroup) findViewById(R.id.radioGroup_judgment_item_container)).clearCheck();
        ((RadioGroup) findViewById(R.id.radioGroup_item_container)).clearCheck();
        for (CompoundButton button : options[3]) {
            button.setChecked(false);
        }
        int type = questions.get(current).getType();
        for (int i = 0; type >= 1 && type <= 3 && !answer.isEmpty() && i < options[type].length; i++) {
            // A button is checked when its text occurs in the answer: AC checks A and C and
            // unchecks the rest.
            options[type][i].setChecked(answer.contains(options[type][i].getText()));
        }
    }

    private void showAnswer(boolean show) {
        // INVISIBLE rather than GONE keeps the space of the answer, so the layout does not shift
        // when it is toggled.
        correctTv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        answerWeb.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        showAnswerButton.setText(show ? "隐藏答案" : "显示答案");
    }

    /** Called before another question is shown. */
    protected void onLeaveQuestion() {
    }

    /** Called by 交卷, which only an exam shows. */
    protected void onSubmit() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.btn_show_answer) {
            // The current visibility of correctTv decides the toggle, so each press flips the
            // answer on or off.
            showAnswer(correctTv.getVisibility() != View.VISIBLE);
        } else if (id == R.id.btn_submit) {
            // The leave hook runs before onSubmit, so the answer still on screen is recorded
            // first.
            onLeaveQuestion();
            onSubmit();
        } else {
            // Only the previous and next buttons reach this branch, since those are the only other
            // ids wired in setUpExam.
            int next = current + (id == R.id.btn_next ? 1 : -1);
            // At either end a toast is shown and nothing moves; onLeaveQuestion is not called.
            if (next < 0 || next >= questions.size()) {
                ToastUtil.showTextToast(this, next < 0 ? "当前已经是第一题" : "当前已经是最后一题", ToastUtil.LENGTH_SHORT);
            } else {
                onLeaveQuestion();
                showQuestion(next);
            }
        }
    }
}
