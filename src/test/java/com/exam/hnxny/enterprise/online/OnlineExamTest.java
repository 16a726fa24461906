/*
 * Tests the online exam screens: the waiting and taken lists, the confirmation screen, the exam
 * with its clock and forced hand-in, and the result, answer sheet, record and rank screens. list
 * opens the exam list activity once per test and reaches each tab's RecyclerView through the
 * fragment manager. That same activity, myExams, is where intents started from list rows are read
 * with next. take runs from a confirmation screen built by waiting through to the exam screen it
 * starts. Answers reach the exam through the page bridge, using the paper saved in shared
 * preferences. The server's onlineExamUsers table is checked for scores and status after each
 * hand-in.
 */
package com.exam.hnxny.enterprise.online;

import static com.exam.hnxny.enterprise.online.ExamScreens.answer;
import static com.exam.hnxny.enterprise.online.ExamScreens.column;
import static com.exam.hnxny.enterprise.online.ExamScreens.handIn;
import static com.exam.hnxny.enterprise.online.ExamScreens.next;
import static com.exam.hnxny.enterprise.online.ExamScreens.open;
import static com.exam.hnxny.enterprise.online.ExamScreens.page;
import static com.exam.hnxny.enterprise.online.ExamScreens.result;
import static com.exam.hnxny.enterprise.online.ExamScreens.sheet;
import static com.exam.hnxny.enterprise.online.ExamScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.ExamConfirmActivity;
import com.exam.hnxny.enterprise.activity.ExamRankActivity;
import com.exam.hnxny.enterprise.activity.NewAnsweDetailActivity;
import com.exam.hnxny.enterprise.activity.OnLineExamResultActivity;
import com.exam.hnxny.enterprise.activity.OnlineAnswerListActivity;
import com.exam.hnxny.enterprise.activity.OnlineExamActivity;
import com.exam.hnxny.enterprise.activity.OnlineExamRecordActivity;
import com.exam.hnxny.enterprise.activity.OnlineExamingActivity;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnlineExamTest {
    /**
     * list opens this on first use and keeps it for the rest of the test. A test that builds the
     * activity itself assigns it before calling list.
     */
    private OnlineExamActivity myExams;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    /** The list of a tab of the exam screen (0 waiting, 1 taken), as the question bank's row opens it. */
    private RecyclerView list(int tab) {
        // The activity opens only once, so both tabs and every later next(myExams) share one
        // instance.
        if (myExams == null) {
            myExams = open(OnlineExamActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnlineExamActivity.class));
        }
        // Fragments are taken by index, with 0 for the waiting tab and 1 for the taken tab, in the
        // order the fragment manager holds them.
        Fragment fragment = myExams.getSupportFragmentManager().getFragments().get(tab);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private static JSONObject row(String table, int id) {
        // Ids start at 1 and table rows at 0, so id 1 is row 0; this holds only while ids run from
        // 1 without gaps.
        return TestServer.table(table).getJSONObject(id - 1);
    }

    private static JSONObject paper() {
        // The paper is parsed fresh on each call, so changing one copy leaves the next read
        // untouched.
        return JSON.parseObject(new SharePreferencesUtil(RuntimeEnvironment.getApplication()).doSearchString("paper"));
    }

    /** The exam screen as the confirmation screen opens it for the waiting exam given. */
    private static OnlineExamingActivity take(Intent waiting) {
        // Opens the confirmation screen with the given exam, taps its start button, and opens the
        // exam screen that the tap started.
        ExamConfirmActivity confirm = open(ExamConfirmActivity.class, waiting);
        confirm.findViewById(R.id.to_online_exam).performClick();
        return open(OnlineExamingActivity.class, next(confirm));
    }

    /** A waiting exam as its row hands it to the confirmation screen. */
    private static Intent waiting(int id, int minutes) {
        // Builds the row JSON by hand, using the id for both the user row and the exam and putting
        // the start and end far apart so the exam is open. examTime is in minutes, so waiting(2,
        // 1) later shows a clock of 01:00.
        String exam = "{\"onlineExamUserId\":" + id + ",\"examId\":" + id + ",\"examName\":\"第" + id + "期安全知识考试\","
                + "\"startTime\":\"2020-01-01 08:00:00\",\"endTime\":\"2099-12-31 18:00:00\",\"examTime\":" + minutes + "}";
        return new Intent(RuntimeEnvironment.getApplication(), ExamConfirmActivity.class).putExtra("userExam", exam);
    }

    @Test
    public void waitingExamsComeTenAPageAndTakenOnesShowTheirState() {
        // The waiting tab shows a first page of 10 rows.
        RecyclerView waiting = list(0);
        assertEquals("安全规程考试", column(waiting, 10, R.id.exam_name_tv).split(",")[0]);
        NestedScrollView scroll = (NestedScrollView) waiting.getParent();
        // The list sits inside a NestedScrollView, and scrolling that to the list's height reaches
        // the end and loads the next page, giving 11 rows.
        scroll.scrollTo(0, waiting.getHeight());
        assertEquals("第11期安全知识考试", column(waiting, 11, R.id.exam_name_tv).split(",")[10]);

        RecyclerView taken = list(1);
        // The taken tab holds two exams, each showing its own state text.
        assertEquals("消防安全考试,电气安全考试", column(taken, 2, R.id.exam_name_tv));
        assertEquals("已交卷,已缺考", column(taken, 2, R.id.type_tv));
        assertEquals("得分：60", text(taken.getChildAt(0), R.id.sore));
        assertEquals("2021-03-01 09:00 - 2021-03-01 10:00", text(taken.getChildAt(0), R.id.exam_time_tv));

        // Refreshed, the row that showed a score shows none for the exam, now without one.
        JSONArray users = TestServer.table("onlineExamUsers");
        // Index 11 is the row for id 12, the exam behind the first taken row, as its rank link
        // later passes examId 12. Putting the table back without correctScore and refreshing must
        // empty that row's score text.
        users.getJSONObject(11).remove("correctScore");
        TestServer.put("onlineExamUsers", users.toJSONString());
        ((SmartRefreshLayout) myExams.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.refresh)).autoRefresh();
        TestServer.await(() -> text(taken.getChildAt(0), R.id.sore).isEmpty());
    }

    @Test
    public void examListsThatFailedToLoadLoadOnTheNextResumeAndAFailedPageIsAskedForAgain() {
        String waitingList = Resource.url + "onlineExamUser/findWaitingExamList";
        String takenList = Resource.url + "onlineExamUser/findExamedList";
        // Both lists are refused, one with -1 and one with 1, so two toasts are awaited.
        TestServer.refuse(waitingList, -1);
        TestServer.refuse(takenList, 1);
        ActivityController<OnlineExamActivity> controller = Robolectric.buildActivity(OnlineExamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineExamActivity.class)).setup();
        myExams = controller.get();
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        TestServer.heal(waitingList);
        TestServer.heal(takenList);
        // Pausing and resuming the activity loads the two lists again now that they are healed.
        controller.pause().resume();
        assertEquals("消防安全考试,电气安全考试", column(list(1), 2, R.id.exam_name_tv));
        RecyclerView waiting = list(0);
        // The first page must be in before the next page request is refused.
        column(waiting, 10, R.id.exam_name_tv);
        TestServer.refuse(waitingList, 1);
        NestedScrollView scroll = (NestedScrollView) waiting.getParent();
        scroll.scrollTo(0, waiting.getHeight());
        // The refused page adds a third toast.
        TestServer.await(() -> ShadowToast.shownToastCount() == 3);
        TestServer.heal(waitingList);
        // Scrolling back to the top and then to the end again asks for the failed page once more,
        // which now brings row 11.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, waiting.getHeight());
        assertEquals("第11期安全知识考试", column(waiting, 11, R.id.exam_name_tv).split(",")[10]);
    }

    @Test
    public void anExamTakenFromItsRowIsScoredOnTheResultScreenAndTheServer() throws Exception {
        RecyclerView waiting = list(0);
        column(waiting, 10, R.id.exam_name_tv);
        // The first waiting row starts the confirmation screen from the list activity.
        waiting.getChildAt(0).performClick();
        ExamConfirmActivity confirm = open(ExamConfirmActivity.class, next(myExams));
        assertEquals("试卷题数：5", text(confirm.getWindow().getDecorView(), R.id.total_tv));
        assertEquals("试卷总分：100", text(confirm.getWindow().getDecorView(), R.id.total_score_tv));
        confirm.findViewById(R.id.to_online_exam).performClick();
        Intent started = next(confirm);
        // The exam time is passed in seconds, and 1800 shows as 30:00 on the clock.
        assertEquals(1800, started.getIntExtra("time", 0));
        OnlineExamingActivity exam = open(OnlineExamingActivity.class, started);
        assertEquals("30:00", text(exam.getWindow().getDecorView(), R.id.clock));
        // The exam runs in a WebView loading a local asset page, which is the page the bridge
        // calls stand in for.
        assertEquals("file:///android_asset/partybuild/jinnengAnswer.html", shadowOf((WebView) exam.findViewById(R.id.exam_webview)).getLastLoadedUrl());

        // single 20 right, single 20 wrong, multiple 30 right, true/false 15 right, one unanswered
        page(exam, "testResult", answer(paper(), "A", "A", "ABC", "A", ""));
        // One answer is empty, so the dialog counts 1 unanswered.
        assertEquals("您还有1题未答，是否继续交卷？", handIn());
        OnLineExamResultActivity result = open(OnLineExamResultActivity.class, next(exam));
        // The score is 65 = 20 + 30 + 15 from the three right answers, with 3 right, 1 wrong and 1
        // unanswered out of 5.
        assertEquals("65 3 1 1 5", result(result));
        assertEquals(65, row("onlineExamUsers", 1).getIntValue("correctScore"));
        // On the server the row stores the same score, and its examStatus becomes 99.
        assertEquals(99, row("onlineExamUsers", 1).getIntValue("examStatus"));

        result.findViewById(R.id.answer_list).performClick();
        OnlineAnswerListActivity answers = open(OnlineAnswerListActivity.class, next(result));
        assertEquals("正确,错误,正确,正确,未答", sheet(answers, 5));
        ((RecyclerView) answers.findViewById(R.id.answer_list_recycler)).getChildAt(1).performClick();
        Intent detail = next(answers);
        assertEquals(1, detail.getIntExtra("index", 0));
        NewAnsweDetailActivity shown = open(NewAnsweDetailActivity.class, detail);
        assertEquals("file:///android_asset/partybuild/answerDetail.html", shadowOf((WebView) shown.findViewById(R.id.exam_webview)).getLastLoadedUrl());
    }

    @Test
    public void whenTheTimeRunsOutThePaperIsHandedInUnasked() throws Exception {
        // A one-minute exam, so the clock starts at 01:00.
        OnlineExamingActivity exam = take(waiting(2, 1));
        assertEquals("01:00", text(exam.getWindow().getDecorView(), R.id.clock));
        // After 59 seconds the exam page is still loaded. Two more seconds bring the clock to
        // 00:00, and the screen then tells the page to run forceSubmitTest without asking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("file:///android_asset/partybuild/jinnengAnswer.html", shadowOf((WebView) exam.findViewById(R.id.exam_webview)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00", text(exam.getWindow().getDecorView(), R.id.clock));
        assertEquals("javascript:forceSubmitTest()", shadowOf((WebView) exam.findViewById(R.id.exam_webview)).getLastLoadedUrl());

        // The page answers through forceSubmitTest with one right and one wrong answer.
        page(exam, "forceSubmitTest", answer(paper(), "A", "B"));
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = exam.findViewById(R.id.exam_webview);
        // A blank page is loaded and window focus is dropped. The URL must stay blank, so a paper
        // that already went in is not forced in again on losing focus.
        web.loadUrl("about:blank");
        exam.onWindowFocusChanged(false);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // Two questions with 1 right and 1 wrong give a score of 50.
        assertEquals("50 1 1 0 2", result(open(OnLineExamResultActivity.class, next(exam))));
        assertEquals(50, row("onlineExamUsers", 2).getIntValue("correctScore"));
    }

    @Test
    public void aPaperHandedInWithNoAnswerScoresNothingAndCannotBeTakenAgain() throws Exception {
        // Exam 3 has two questions, and the untouched paper leaves both unanswered.
        OnlineExamingActivity exam = take(waiting(3, 20));
        page(exam, "testResult", paper());
        assertEquals("您还有2题未答，是否继续交卷？", handIn());
        assertEquals("0 0 0 2 2", result(open(OnLineExamResultActivity.class, next(exam))));
        assertEquals(0, row("onlineExamUsers", 3).getIntValue("correctScore"));
        assertEquals(99, row("onlineExamUsers", 3).getIntValue("examStatus"));

        // Confirming exam 3 again after its hand-in is refused with a toast and starts nothing.
        ExamConfirmActivity again = open(ExamConfirmActivity.class, waiting(3, 20));
        again.findViewById(R.id.to_online_exam).performClick();
        TestServer.await(() -> "您已参加过本次考试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aTakenExamOpensItsRecordAndTheRecordItsAnswerSheet() {
        RecyclerView taken = list(1);
        column(taken, 2, R.id.exam_name_tv);
        // The second taken row is the missed exam, so tapping it only shows a toast; the first row
        // opens its record.
        taken.getChildAt(1).performClick();
        assertEquals("您已缺考，无法查询答题记录", ShadowToast.getTextOfLatestToast());
        taken.getChildAt(0).performClick();
        OnlineExamRecordActivity record = open(OnlineExamRecordActivity.class, next(myExams));
        RecyclerView attempts = record.findViewById(R.id.answer_list_recycler);
        // The record holds one attempt with 2 right, 1 wrong and none unanswered out of 3.
        assertEquals("正确数：2", column(attempts, 1, R.id.correct));
        assertEquals("错误数：1 未答数：0 总题数：3", text(attempts.getChildAt(0), R.id.uncorrect) + " "
                + text(attempts.getChildAt(0), R.id.unanswer) + " " + text(attempts.getChildAt(0), R.id.total));
        attempts.getChildAt(0).performClick();
        assertEquals("正确,错误,正确", sheet(open(OnlineAnswerListActivity.class, next(record)), 3));
    }

    @Test
    public void aPaperOrRecordThatFailedToLoadEndsTheLoadingAndSaysWhy() {
        // The paper request is refused with -1, so starting the exam ends its loading with 网络异常.
        TestServer.refuse(Resource.url + "onlineExam/findOnlineExamPaper", -1);
        open(ExamConfirmActivity.class, waiting(1, 30)).findViewById(R.id.to_online_exam).performClick();
        loadingEnds("网络异常");

        RecyclerView taken = list(1);
        column(taken, 2, R.id.exam_name_tv);
        taken.getChildAt(0).performClick();
        Intent opened = next(myExams);
        String records = Resource.url + "onlineExam/findOnlineRecordList";
        // The records request is refused with 5 for one opening of the record screen, which ends
        // in 失败.
        TestServer.refuse(records, 5);
        open(OnlineExamRecordActivity.class, opened);
        loadingEnds("失败");
        TestServer.heal(records);
        // Once healed, a new record screen loads its attempt. The question list request is then
        // refused, so tapping the attempt shows 网络异常 and starts nothing.
        OnlineExamRecordActivity record = open(OnlineExamRecordActivity.class, opened);
        RecyclerView attempts = record.findViewById(R.id.answer_list_recycler);
        column(attempts, 1, R.id.correct);
        TestServer.refuse(Resource.url + "onlineExam/findOnlineQuestionList", -1);
        attempts.getChildAt(0).performClick();
        loadingEnds("网络异常");
        assertNull(shadowOf(record).getNextStartedActivity());
    }

    private static void loadingEnds(String toast) {
        // Waiting for the loading dialog to close first makes the toast that is read the one from
        // the failure.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRankComesWholeInScoreOrderAndAsksForNoPagePastTheEnd() throws Exception {
        RecyclerView taken = list(1);
        column(taken, 2, R.id.exam_name_tv);
        // The first taken row's to_training view starts the rank screen for exam 12.
        taken.getChildAt(0).findViewById(R.id.to_training).performClick();
        Intent started = next(myExams);
        assertEquals(12, started.getIntExtra("examId", 0));
        ExamRankActivity rank = open(ExamRankActivity.class, started);
        RecyclerView rows = rank.findViewById(R.id.recycler_view);
        // Half a second of idling lets the rank load before its rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Rows come in score order, with the 100 row first and the 60 row second.
        assertEquals("李四,张三", column(rows, 2, R.id.user_name_tv));
        assertEquals("1 第二风电场 100 是", text(rows.getChildAt(0), R.id.user_id_tv) + " " + text(rows.getChildAt(0), R.id.signin_status_tv)
                + " " + text(rows.getChildAt(0), R.id.signout_status_tv) + " " + text(rows.getChildAt(0), R.id.reason_tv));
        assertEquals("2 60 否", text(rows.getChildAt(1), R.id.user_id_tv) + " " + text(rows.getChildAt(1), R.id.signout_status_tv)
                + " " + text(rows.getChildAt(1), R.id.reason_tv));

        // The list is scrolled past its end, with time given both on the looper and in real time
        // for any request. The count stays at 2, so no further page comes.
        rows.scrollBy(0, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void aPaperThatDoesNotGoInLeavesTheExamOpenWithTheFailureShown() throws Exception {
        String submit = Resource.url + "onlineExam/submitOnlineExamPaper";
        OnlineExamingActivity exam = take(waiting(3, 20));
        // The submit is refused with -1 for the asked hand-in and then with 1 for the forced one.
        // Each ends in its own toast, a closed dialog and no result screen.
        TestServer.refuse(submit, -1);
        page(exam, "testResult", paper());
        handIn();
        TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        TestServer.refuse(submit, 1);
        page(exam, "forceSubmitTest", paper());
        TestServer.await(() -> "失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(exam).getNextStartedActivity());
        // The exam goes on, and leaving it hands it in again.
        exam.onWindowFocusChanged(false);
        assertEquals("javascript:forceSubmitTest()", shadowOf((WebView) exam.findViewById(R.id.exam_webview)).getLastLoadedUrl());
    }
}
