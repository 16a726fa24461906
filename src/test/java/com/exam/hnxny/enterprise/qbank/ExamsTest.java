/*
 * Drives the question bank's exam screens under Robolectric against TestServer: choosing job
 * ticket types before a skill exam, answering, timing and submitting a mock exam, reading its
 * score and answer sheet, sending again a submission kept after a failure, and browsing and
 * redoing errors through the web view's "jinneng" bridge. Each test starts signed in with the pack
 * for cid 1, sid 11 kept and set as the default subject, then builds activities from intents
 * shaped as the app's own screens send them. Replies arrive asynchronously, so the tests poll
 * TestServer.await before asserting on views, started intents, local data and the server's tables.
 * Within a test, steps depend on order: the intent a screen starts is taken from its shadow and
 * fed to the next activity.
 */
package com.exam.hnxny.enterprise.qbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AnswerListActivity;
import com.exam.hnxny.enterprise.activity.ChooseJobSubTicketActivity;
import com.exam.hnxny.enterprise.activity.ChooseJobTicketActivity;
import com.exam.hnxny.enterprise.activity.DoErrorActivity;
import com.exam.hnxny.enterprise.activity.ErrorQuestionActivity;
import com.exam.hnxny.enterprise.activity.ExamScoreActivity;
import com.exam.hnxny.enterprise.activity.NewMainActivity;
import com.exam.hnxny.enterprise.activity.NewMockActivity;
import com.exam.hnxny.enterprise.activity.OnlineExaminationActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.model.ExamScore;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExamsTest {
    @Before
    public void setUp() {
        // Signs in and starts the app before any exam screen is built; without it the cache has no
        // second address or service code to read.
        Bank.start();
        // Keeps the pack for cid 1, sid 11 in the local database, the questions the mock exams in
        // these tests are expected to show.
        Bank.download(1, 11);
        // Makes that pack the default subject; theAnswerSheet test switches it to sid 12 the same
        // way to get a different paper.
        ShareInstance.cache().setDefaultSubject(1, 11);
    }

    /**
     * Measures and lays the list out at 480 by 1600 so that it binds view holders; without a
     * layout pass findViewHolderForAdapterPosition returns null, and so does a position that
     * doesn't fit in the 1600 pixels, which makes itemView throw. Laying out again on each call
     * also rebinds rows after notifyDataSetChanged.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Polls until the activity's shadow reports a started intent and returns it; the one-element
     * array lets the lambda hand back what it found, since a lambda can only capture effectively
     * final locals.
     */
    private static Intent started(Activity activity) {
        final Intent[] next = {null};
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call on the
        // same activity won't see it again.
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Walks both ways of picking job tickets: a type without sub-types sent straight from the
     * first screen, then a type whose sub-type screen holds groups of nested lists.
     */
    @Test
    public void skillExamSendsTheChosenJobTicketsThenOpensTheMockExam() {
        // as NewMySubjectActivity (operate=10003) opens it for the subject chosen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseJobTicketActivity.class)
                .putExtra("operate", 10003).putExtra("cid", 1).putExtra("title", "变电部分");
        ChooseJobTicketActivity types = Robolectric.buildActivity(ChooseJobTicketActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) types.findViewById(R.id.job_ticket_recycler);
        // Rows are fetched after setup, so the test waits for all three before laying out; row()
        // on an empty list would find no holder.
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("变电站第二种工作票", ((TextView) row(list, 1).findViewById(R.id.job_ticket_item_tv)).getText().toString());
        // Clicking the row selects it; choose_btn then sends the selection and opens the mock
        // exam.
        row(list, 1).performClick();
        types.findViewById(R.id.choose_btn).performClick();
        Intent mock = started(types);
        assertEquals(NewMockActivity.class.getName(), mock.getComponent().getClassName());
        assertEquals("变电部分", mock.getStringExtra("title"));
        assertEquals(1, mock.getIntExtra("cid", 0));
        // The first record in the server's jobTickets table is the one this choice sent, with the
        // chosen type as a one-element array.
        assertEquals("[2]", TestServer.table("jobTickets").getJSONObject(0).getString("chosen"));

        ChooseJobTicketActivity again = Robolectric.buildActivity(ChooseJobTicketActivity.class, intent).setup().get();
        RecyclerView parents = (RecyclerView) again.findViewById(R.id.job_ticket_recycler);
        TestServer.await(() -> parents.getAdapter().getItemCount() == 3);
        // Row 0 is expected to open the sub-type screen at once, so its intent is read without
        // waiting.
        row(parents, 0).performClick();
        Intent sub = shadowOf(again).getNextStartedActivity();
        ChooseJobSubTicketActivity subTypes = Robolectric.buildActivity(ChooseJobSubTicketActivity.class, sub).setup().get();
        RecyclerView groups = (RecyclerView) subTypes.findViewById(R.id.job_ticket_recycler);
        // Checked right after setup, without waiting for a reply.
        assertEquals(2, groups.getAdapter().getItemCount());
        // Selects the second type inside the first group's nested list; row() lays out the nested
        // RecyclerView as well before taking its holder.
        row((RecyclerView) row(groups, 0).findViewById(R.id.item_rv), 1).performClick();
        // Bound again (as when scrolled back to), the group's list still shows the type chosen.
        groups.getAdapter().notifyDataSetChanged();
        TextView type = row((RecyclerView) row(groups, 0).findViewById(R.id.item_rv), 1).findViewById(R.id.job_ticket_item_tv);
        // White text is how the chosen type is expected to look once bound again.
        assertEquals(subTypes.getResources().getColor(R.color.white), type.getCurrentTextColor());
        subTypes.findViewById(R.id.choose_btn).performClick();
        assertEquals(NewMockActivity.class.getName(), started(subTypes).getComponent().getClassName());
        // Index 1 because this is the second job ticket record the test sends; it names the parent
        // type and its chosen sub-type ids.
        JSONObject chosen = TestServer.table("jobTickets").getJSONObject(1).getJSONArray("chosen").getJSONObject(0);
        assertEquals(1, chosen.getIntValue("joblxID"));
        assertEquals("[12]", chosen.getString("subList"));
    }

    /**
     * Each failing request is expected to close the loading dialog and show the network error
     * toast without opening the next screen.
     */
    @Test
    public void aJobTicketStepThatFailsEndsTheLoadingAndSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseJobTicketActivity.class)
                .putExtra("operate", 10003).putExtra("cid", 1).putExtra("title", "变电部分");
        String types = ShareInstance.cache().getSecondAddress() + "/GetJobTicketTypeList";
        for (int code : new int[]{-1, 0}) { // an HTTP error, then a reply without StatusCode
            // The failure code is set before the screen is built, because the type list is
            // requested during setup.
            TestServer.refuse(types, code);
            Robolectric.buildActivity(ChooseJobTicketActivity.class, intent).setup();
            loadingEnds();
        }
        // Restores normal replies for the type list so the rest of the test can load its three
        // rows.
        TestServer.heal(types);
        ChooseJobTicketActivity screen = Robolectric.buildActivity(ChooseJobTicketActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.job_ticket_recycler);
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
        row(list, 1).performClick();
        TestServer.put("jobTicketTypes", "[]"); // StatusCode 10001: the chosen type is no more
        screen.findViewById(R.id.choose_btn).performClick();
        loadingEnds();
        // A refused choice must leave the user on this screen, so no activity may have been
        // started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        row(list, 0).performClick();
        ChooseJobSubTicketActivity sub = Robolectric.buildActivity(ChooseJobSubTicketActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        row((RecyclerView) row((RecyclerView) sub.findViewById(R.id.job_ticket_recycler), 0).findViewById(R.id.item_rv), 1).performClick();
        // Only the sub-type submission is refused; the sub-type screen itself was built with
        // normal replies.
        TestServer.refuse(ShareInstance.cache().getSecondAddress() + "/AddJobSubTicket", -1);
        sub.findViewById(R.id.choose_btn).performClick();
        loadingEnds();
        assertNull(shadowOf(sub).getNextStartedActivity());
    }

    /**
     * Waits for the latest dialog, the loading one, to close and then expects the network error
     * toast. ShadowDialog.getLatestDialog returns null when no dialog has been shown, so callers
     * must come after a screen that shows one.
     */
    private static void loadingEnds() {
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the mock exam with the extras the skill exam path passes: resultId goes in as
     * RESULT_ID and minutes as examTime; a resultId of 0 is used for an exam of one's own.
     */
    private NewMockActivity mock(int resultId, int minutes) {
        // as ChooseJobSubTicketActivity opens it for an exam given by the service
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMockActivity.class)
                .putExtra("title", "变电安全规程考试").putExtra("examTime", minutes).putExtra("cid", 1).putExtra("RESULT_ID", resultId);
        return Robolectric.buildActivity(NewMockActivity.class, intent).setup().get();
    }

    @Test
    public void mockExamIsAnsweredScoredAndSubmitted() {
        // Twenty minutes is expected to show as "20:00" on the clock, and the default subject's
        // pack as three questions.
        NewMockActivity exam = mock(501, 20);
        assertEquals("第1题/共3题", ((TextView) exam.findViewById(R.id.tv_index)).getText().toString());
        assertEquals("20:00", ((TextView) exam.findViewById(R.id.clock)).getText().toString());
        exam.findViewById(R.id.radioButtonB).performClick();
        exam.findViewById(R.id.btn_next).performClick();
        exam.findViewById(R.id.radioButtonError).performClick();
        // Going back to the first question must keep its B answer checked.
        exam.findViewById(R.id.btn_previous).performClick();
        assertTrue(((android.widget.RadioButton) exam.findViewById(R.id.radioButtonB)).isChecked());
        exam.findViewById(R.id.btn_submit).performClick();

        Intent score = started(exam);
        assertEquals(ExamScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals(501, score.getIntExtra("result_id", 0));
        // Answers are sent keyed by question id; the third question was never answered, so it has
        // no entry.
        assertEquals("{\"101\":\"B\",\"102\":\"错误\"}", TestServer.table("examResults").getJSONObject(0).getString("answers"));
        // The wrong answer to question 102 is kept locally as an error question, and the mock is
        // counted once.
        assertEquals(102, ShareInstance.dbUtil().getAllErrorQuestion().get(0).getQid());
        assertEquals(1, ShareInstance.dbUtil().getMockCount().get(0).getCount());

        ExamScoreActivity result = Robolectric.buildActivity(ExamScoreActivity.class, score).setup().get();
        TextView points = (TextView) result.findViewById(R.id.tv_score);
        // The score comes from a later reply, so the test waits for the text before comparing.
        TestServer.await(() -> points.getText().length() > 0);
        assertEquals("得分：10", points.getText().toString());
        assertEquals("作答2题，答对1题", ((TextView) result.findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void theAnswerSheetAfterASubmissionNumbersItsCardsInThePapersOrder() {
        // qids whose order as a hash map's keys ("16" before "8") is not the paper's
        TestServer.put("qbQuestions", "[{\"cid\": 1, \"sid\": 12, \"qid\": 8, \"type\": 1, \"score\": 10, \"text\": \"验电器使用前应先检验。\", \"answer\": \"正确\"},"
                + "{\"cid\": 1, \"sid\": 12, \"qid\": 16, \"type\": 1, \"score\": 10, \"text\": \"可以约时停送电。\", \"answer\": \"错误\"}]");
        // Downloads the pack that holds the two questions just put on the server, then makes it
        // the default so the mock reads them.
        Bank.download(1, 12);
        ShareInstance.cache().setDefaultSubject(1, 12);
        NewMockActivity exam = mock(501, 20);
        // Answers both questions as their keys say, so the sheet is expected to show the answers
        // as √ for qid 8 then × for qid 16, in the paper's order.
        exam.findViewById(R.id.radioButtonCorrect).performClick();
        exam.findViewById(R.id.btn_next).performClick();
        exam.findViewById(R.id.radioButtonError).performClick();
        exam.findViewById(R.id.btn_submit).performClick();

        ExamScoreActivity result = Robolectric.buildActivity(ExamScoreActivity.class, started(exam)).setup().get();
        result.findViewById(R.id.btn_go).performClick();
        AnswerListActivity sheet = Robolectric.buildActivity(AnswerListActivity.class, started(result)).setup().get();
        RecyclerView cards = (RecyclerView) sheet.findViewById(R.id.answer_list_recycler);
        TestServer.await(() -> cards.getAdapter().getItemCount() == 2);
        assertEquals("√", ((TextView) row(cards, 0).findViewById(R.id.answer_tv)).getText().toString());
        assertEquals("×", ((TextView) row(cards, 1).findViewById(R.id.answer_tv)).getText().toString());
    }

    @Test
    public void theClockEndsTheExamAndAnExamOfOnesOwnIsOnlyScoredHere() {
        NewMockActivity timed = mock(501, 1);
        // Sixty-one seconds of main looper time run the one-minute clock out, which is expected to
        // submit the exam by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Only the start of the next screen is awaited; its intent isn't checked.
        started(timed);
        // Nothing was answered, so the submitted answers are the empty object.
        assertEquals("{}", TestServer.table("examResults").getJSONObject(0).getString("answers"));

        // With RESULT_ID 0 the exam is scored in a dialog on this screen, and the expected record
        // at index 2 carries no answers key.
        NewMockActivity own = mock(0, 30);
        own.findViewById(R.id.radioButtonB).performClick();
        own.findViewById(R.id.btn_submit).performClick();
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.startsWith("得分：33\n答对1题，答错0题，未答2题"));
        assertFalse(TestServer.table("examResults").getJSONObject(2).containsKey("answers"));
    }

    @Test
    public void aFailedSubmissionIsKeptAndSentAgainAsTheQuestionBankTabDoes() throws Exception {
        // Port 1 on the loopback address takes no connections, so the submission fails and is
        // expected to be kept in the "examScore" preferences as JSON.
        HttpServiceAPI.setService("http://127.0.0.1:1/", "1001");
        NewMockActivity exam = mock(501, 20);
        exam.findViewById(R.id.radioButtonA).performClick();
        exam.findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> exam.getSharedPreferences("examScore", Context.MODE_PRIVATE).contains("examScore"));
        String kept = exam.getSharedPreferences("examScore", Context.MODE_PRIVATE).getString("examScore", null);
        ExamScore score = JSON.parseObject(kept, ExamScore.class);
        assertEquals(501, score.getRESULT_ID());
        assertEquals(2, score.getExamData().get(0).getUserAnswerCorrect());

        // The question bank tab tells of it, and its 在线考试 row sends it again.
        HttpServiceAPI.setService(ShareInstance.cache().getServiceAddress(), ShareInstance.cache().getServiceCodeID());
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertEquals("检测到您上次考试成绩提交失败，请点击在线考试进行提交",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The 在线考试 row sends the kept score again; once accepted it is removed from the
        // preferences.
        main.findViewById(R.id.question8_layout).performClick();
        TestServer.await(() -> !main.getSharedPreferences("examScore", Context.MODE_PRIVATE).contains("examScore"));
        assertEquals("{\"101\":\"A\"}", TestServer.table("examResults").getJSONObject(0).getString("answers"));
        Intent next;
        // Drains the intents the main screen started until the online exam screen turns up; if it
        // never does, next becomes null and the loop throws, failing the test.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!OnlineExaminationActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void errorExamShowsTheUsersErrorsFromTheServer() throws Exception {
        ErrorQuestionActivity errors = Robolectric.buildActivity(ErrorQuestionActivity.class).setup().get();
        // The web view is waited for as well as its first load, since findViewById may return null
        // before the page is set up.
        TestServer.await(() -> errors.findViewById(R.id.exam_webview) != null && shadowOf((WebView) errors.findViewById(R.id.exam_webview)).getLastLoadedUrl() != null);
        WebView page = (WebView) errors.findViewById(R.id.exam_webview);
        assertEquals("file:///android_asset/partybuild/errorAnswerDetail.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads no page, so the page-finished callback is called by hand; it
        // is expected to ask the page to load question 0.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:loadQuestion(0)", shadowOf(page).getLastLoadedUrl());
        // Reads the private examJson field by reflection to see which errors the server sent for
        // this user.
        java.lang.reflect.Field paper = ErrorQuestionActivity.class.getDeclaredField("examJson");
        paper.setAccessible(true);
        String shown = (String) paper.get(errors);
        assertTrue(shown.contains("保证安全的技术措施有哪些") && !shown.contains("登杆作业"));
        assertEquals("错题浏览", ((TextView) errors.findViewById(R.id.title_tv)).getText().toString());
        // The page talks back through a JavaScript interface registered under "jinneng".
        assertNotNull(shadowOf(page).getJavascriptInterface("jinneng"));
    }

    /** Does what the redo page does on 答题: hands the question, answered, to the activity's "jinneng" bridge. */
    private static void answer(DoErrorActivity redo, JSONObject question) throws Exception {
        // The bridge's class isn't visible here, so testResult is found and called by reflection;
        // setAccessible covers a class that isn't public.
        Object bridge = shadowOf((WebView) redo.findViewById(R.id.exam_webview)).getJavascriptInterface("jinneng");
        java.lang.reflect.Method testResult = bridge.getClass().getMethod("testResult", String.class);
        testResult.setAccessible(true);
        testResult.invoke(bridge, question.toJSONString());
    }

    @Test
    public void errorRedoLosingFocusBeforeItsErrorsArriveSubmitsNothing() {
        // Refusing the error list keeps it from arriving before focus is lost.
        TestServer.refuse(Resource.url + "error/requestAll", -1);
        DoErrorActivity redo = Robolectric.buildActivity(DoErrorActivity.class).setup().get();
        redo.onWindowFocusChanged(false);
        // With no errors loaded, losing focus is expected to submit nothing and load no page.
        assertNull(shadowOf((WebView) redo.findViewById(R.id.exam_webview)).getLastLoadedUrl());
    }

    @Test
    public void errorRedoDeletesAnErrorAnsweredRightOnly() throws Exception {
        DoErrorActivity redo = Robolectric.buildActivity(DoErrorActivity.class).setup().get();
        TestServer.await(() -> redo.findViewById(R.id.exam_webview) != null && shadowOf((WebView) redo.findViewById(R.id.exam_webview)).getLastLoadedUrl() != null);
        WebView page = (WebView) redo.findViewById(R.id.exam_webview);
        assertEquals("file:///android_asset/partybuild/ErrorJinnengAnswer.html", shadowOf(page).getLastLoadedUrl());
        java.lang.reflect.Field paper = DoErrorActivity.class.getDeclaredField("examJson");
        paper.setAccessible(true);
        JSONArray errors = JSON.parseArray((String) paper.get(redo));
        // Three errors are expected; the fill-in question is at index 2 and the multiple-choice
        // one at index 1.
        assertEquals(3, errors.size());

        JSONObject blank = errors.getJSONObject(2);
        // A wrong fill-in answer, so the error must stay and a retry toast appear.
        blank.put("writeList", Arrays.asList("黄"));
        answer(redo, blank);
        // Runs the main looper so the toast posted from the bridge call is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("答题错误，请重新答题！", ShadowToast.getTextOfLatestToast());

        JSONObject multiple = errors.getJSONObject(1);
        // Selects options 0 and 2, the answer this question expects, so it is deleted and the page
        // is told to remove it.
        multiple.getJSONArray("answerList").getJSONObject(0).put("selected", true);
        multiple.getJSONArray("answerList").getJSONObject(2).put("selected", true);
        answer(redo, multiple);
        TestServer.await(() -> "javascript:removeIndex()".equals(shadowOf(page).getLastLoadedUrl()));
        StringBuilder left = new StringBuilder();
        for (Object row : TestServer.table("userErrors")) {
            left.append(((JSONObject) row).getIntValue("id"));
        }
        // The ids of the errors left on the server, joined in table order.
        assertEquals("143", left.toString());
    }
}
