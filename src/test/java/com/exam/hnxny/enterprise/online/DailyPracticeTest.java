/*
 * Tests the question bank tab's daily practice row. The first tap of the day opens today's paper,
 * and once that paper is handed in, the same tap opens today's result. tapDailyPractice builds a
 * main screen, taps the row, and keeps the first started intent that names either of those two
 * screens. practice and results then assert which one came and open it. Answers are set on the
 * paper saved in shared preferences under "paper" and passed back through the exam page's bridge.
 * The server's dayPapers table is checked for what got stored. Refused submits and refused paper
 * fetches are checked for their toasts, closed dialogs and the absence of any new screen.
 */
package com.exam.hnxny.enterprise.online;

import static com.exam.hnxny.enterprise.online.ExamScreens.answer;
import static com.exam.hnxny.enterprise.online.ExamScreens.handIn;
import static com.exam.hnxny.enterprise.online.ExamScreens.next;
import static com.exam.hnxny.enterprise.online.ExamScreens.open;
import static com.exam.hnxny.enterprise.online.ExamScreens.page;
import static com.exam.hnxny.enterprise.online.ExamScreens.result;
import static com.exam.hnxny.enterprise.online.ExamScreens.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.ExamResultListActivity;
import com.exam.hnxny.enterprise.activity.JinnengExamActivity;
import com.exam.hnxny.enterprise.activity.NewMainActivity;
import com.exam.hnxny.enterprise.activity.OnLineExamResultActivity;
import com.exam.hnxny.enterprise.activity.OnlineAnswerListActivity;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.exam.hnxny.enterprise.view.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The question bank tab's row 每日一练: today's paper (1102), or today's result once it is done (1101). */
@RunWith(RobolectricTestRunner.class)
public class DailyPracticeTest {
    /**
     * These are the test application's shared preferences; paper() reads the saved paper from the
     * "paper" key on each call.
     */
    private final SharePreferencesUtil preferences = new SharePreferencesUtil(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    /** Taps the question bank tab's row 每日一练 and answers the screen that it opens: the paper, or today's result. */
    private static Intent tapDailyPractice() {
        // A new main screen is built on every call, so a second tap in one test goes through the
        // whole path again.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.question4_layout).performClick();
        Intent[] opened = {null};
        // The main screen starts other activities as well, so intents are pulled one at a time
        // until one names the paper or the result screen. A null intent yields a name that matches
        // neither.
        TestServer.await(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            String name = started == null ? "" : started.getComponent().getClassName();
            if (name.equals(JinnengExamActivity.class.getName()) || name.equals(ExamResultListActivity.class.getName())) {
                opened[0] = started;
            }
            return opened[0] != null;
        });
        // Drains whatever started intents remain on the main screen's queue.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the others that the main screen opened: the guide, the permission request
        }
        return opened[0];
    }

    private static ExamResultListActivity results(Intent intent) {
        // Fails at once if the tap opened the paper instead of the result screen.
        assertEquals(ExamResultListActivity.class.getName(), intent.getComponent().getClassName());
        return open(ExamResultListActivity.class, intent);
    }

    private JSONObject paper() {
        return JSON.parseObject(preferences.doSearchString("paper"));
    }

    private static JinnengExamActivity practice(Intent intent) {
        assertEquals(JinnengExamActivity.class.getName(), intent.getComponent().getClassName());
        JinnengExamActivity exam = open(JinnengExamActivity.class, intent);
        assertEquals("每日一练", ((TitleView) exam.findViewById(R.id.title)).getTitleString());
        assertEquals("10:00", ((android.widget.TextView) exam.findViewById(R.id.clock)).getText().toString());
        return exam;
    }

    @Test
    public void todaysPaperIsScoredAPointAQuestionAndThenShownAsDone() throws Exception {
        // The first tap of the day must open the paper.
        JinnengExamActivity exam = practice(tapDailyPractice());
        // Five answers with the fourth left empty, so the dialog counts 1 unanswered question.
        page(exam, "testResult", answer(paper(), "A", "B", "AB", "", "B"));
        assertEquals("您还有1题未答，是否继续交卷？", handIn());
        // The figures are score 3, right 3, wrong 1, unanswered 1, total 5. Three right answers at
        // one point each give a score of 3.
        assertEquals("3 3 1 1 5", result(open(OnLineExamResultActivity.class, next(exam))));
        // The hand-in is the first dayPapers row, and the third answer given, AB, sits under the
        // key "3".
        JSONObject done = TestServer.table("dayPapers").getJSONObject(0);
        assertEquals(1, done.getIntValue("userId"));
        assertEquals("AB", done.getJSONObject("answers").getString("3"));

        // The same row now opens the result screen with the same figures. Its answer sheet lists
        // the outcome of each question in order.
        ExamResultListActivity list = results(tapDailyPractice());
        assertEquals("3 3 1 1 5", result(list));
        list.findViewById(R.id.answer_list).performClick();
        assertEquals("正确,正确,错误,未答,正确", sheet(open(OnlineAnswerListActivity.class, next(list)), 5));
    }

    @Test
    public void anEmptyPaperIsRefusedAndAnUnansweredOneCountsEveryQuestionUnanswered() throws Exception {
        JinnengExamActivity exam = practice(tapDailyPractice());
        // The questions are cleared from the stored paper, so the paper handed back has none.
        JSONObject empty = paper();
        empty.getJSONArray("questionList").clear();
        page(exam, "testResult", empty);
        // With no questions nothing is unanswered, so the dialog asks the plain confirmation
        // instead of counting.
        assertEquals("是否确认交卷？", handIn());
        // The sleep and a single await pass give the hand-in time to run before its outcome is
        // awaited.
        Thread.sleep(500);
        TestServer.await(() -> true);
        // The empty paper is refused with the toast 试卷为空 and its dialog closes; no screen starts
        // and dayPapers stays empty.
        TestServer.await(() -> "试卷为空".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(exam).getNextStartedActivity());
        assertTrue(TestServer.table("dayPapers").isEmpty());

        // The untouched paper has no option selected, so all 5 questions count as unanswered and
        // the score is 0.
        page(exam, "testResult", paper());
        assertEquals("您还有5题未答，是否继续交卷？", handIn());
        assertEquals("0 0 0 5 5", result(open(OnLineExamResultActivity.class, next(exam))));
        // The row then opens the result screen with the same zero figures.
        assertEquals("0 0 0 5 5", result(results(tapDailyPractice())));
    }

    @Test
    public void aPaperThatDoesNotGoInLeavesThePracticeOpenWithTheFailureShown() throws Exception {
        // Refused with -1, the submit ends in the toast 网络异常, both for an asked hand-in and for a
        // forced one.
        TestServer.refuse(Resource.url + "studentExam/submitUserPaper", -1);
        JinnengExamActivity exam = practice(tapDailyPractice());
        page(exam, "testResult", paper());
        handIn();
        TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        // Clearing the toasts makes the second wait see the forced hand-in's own toast, since the
        // first one's text would already match.
        ShadowToast.reset();
        page(exam, "forceSubmitTest", paper());
        TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        // Neither failed hand-in starts the result screen.
        assertNull(shadowOf(exam).getNextStartedActivity());
    }

    @Test
    public void aPaperRefusedOrNotReachedClosesItsDialogAndSaysWhy() {
        // The paper fetch is refused with 1 and then with -1. The tests expect 失败 and then 网络异常,
        // and each time the loading dialog must be closed.
        String paper = Resource.url + "exam/findDayPaper";
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        TestServer.refuse(paper, 1);
        main.findViewById(R.id.question4_layout).performClick();
        TestServer.await(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestServer.refuse(paper, -1);
        main.findViewById(R.id.question4_layout).performClick();
        TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
