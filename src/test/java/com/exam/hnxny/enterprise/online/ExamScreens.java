package com.exam.hnxny.enterprise.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/** What the online exam and daily practice tests do on the screens. */
final class ExamScreens {
    private ExamScreens() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that the activity starts next, once it has started one. */
    static Intent next(Activity activity) {
        final Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts that one view id shows in the rows of a list, once it shows that many rows. */
    static String column(RecyclerView list, int rows, int id) {
        TestServer.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            texts.append(i == 0 ? "" : ",").append(text(list.getChildAt(i), id));
        }
        return texts.toString();
    }

    /** The answer sheet of OnlineAnswerListActivity, cell by cell. */
    static String sheet(Activity answers, int rows) {
        return column(answers.findViewById(R.id.answer_list_recycler), rows, R.id.answer_tv);
    }

    /** Selects the options named, one string a question ("" leaves it unanswered), as the exam page does. */
    static JSONObject answer(JSONObject paper, String... choices) {
        JSONArray questions = paper.getJSONArray("questionList");
        for (int i = 0; i < choices.length; i++) {
            for (Object option : questions.getJSONObject(i).getJSONArray("answerList")) {
                JSONObject answer = (JSONObject) option;
                answer.put("selected", choices[i].contains(answer.getString("optionName")));
            }
        }
        return paper;
    }

    /** The exam page hands the paper back to the screen through its "jinneng" interface. */
    static void page(Activity exam, String method, JSONObject paper) throws Exception {
        Object bridge = shadowOf((WebView) exam.findViewById(R.id.exam_webview)).getJavascriptInterface("jinneng");
        Method call = bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(bridge, paper.toJSONString());
    }

    /** Answers the screen's "hand in?" question with 提交 and gives back what it asked. */
    static String handIn() {
        final AlertDialog[] asked = new AlertDialog[1];
        TestServer.await(() -> (asked[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(asked[0] instanceof ProgressDialog));
        String question = shadowOf(asked[0]).getMessage().toString();
        assertEquals("提交", asked[0].getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        asked[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return question;
    }

    /** The figures of a result screen: score, right, wrong, unanswered, total. */
    static String result(Activity result) {
        StringBuilder figures = new StringBuilder();
        for (int id : new int[]{R.id.correct_score, R.id.correct, R.id.uncorrect, R.id.unanswer, R.id.total}) {
            figures.append(figures.length() == 0 ? "" : " ").append(((TextView) result.findViewById(id)).getText());
        }
        return figures.toString();
    }
}
