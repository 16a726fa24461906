package com.exam.hnxny.enterprise.online;

import static com.exam.hnxny.enterprise.online.ExamScreens.answer;
import static com.exam.hnxny.enterprise.online.ExamScreens.handIn;
import static com.exam.hnxny.enterprise.online.ExamScreens.next;
import static com.exam.hnxny.enterprise.online.ExamScreens.open;
import static com.exam.hnxny.enterprise.online.ExamScreens.page;
import static com.exam.hnxny.enterprise.online.ExamScreens.result;
import static com.exam.hnxny.enterprise.online.ExamScreens.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.activity.ExamResultListActivity;
import com.exam.hnxny.enterprise.activity.JinnengExamActivity;
import com.exam.hnxny.enterprise.activity.OnLineExamResultActivity;
import com.exam.hnxny.enterprise.activity.OnlineAnswerListActivity;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.exam.hnxny.enterprise.view.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The question bank's row 每日一练, as QuestionBankFragment.requestExam and its handler go. */
@RunWith(RobolectricTestRunner.class)
public class DailyPracticeTest {
    private final SharePreferencesUtil preferences = new SharePreferencesUtil(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    /** exam/findDayPaper for the user, its data stored under "paper" (1102) or "paperList" (1101). */
    private int dayPaper() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", preferences.userInfo().getUserId());
        final String[] reply = new String[1];
        RequestManager.getInstance().addToken(RuntimeEnvironment.getApplication()).requestPostByAsyn(Resource.url + "exam/findDayPaper", params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onRequestFailed(String message) {
                throw new AssertionError(message);
            }
        });
        TestServer.await(() -> reply[0] != null);
        DataResult result = JSON.parseObject(reply[0], DataResult.class);
        preferences.doStoreString(result.getCode() == 1102 ? "paper" : "paperList", result.getData().toString());
        return result.getCode();
    }

    private JSONObject paper() {
        return JSON.parseObject(preferences.doSearchString("paper"));
    }

    private static JinnengExamActivity practice() {
        JinnengExamActivity exam = open(JinnengExamActivity.class, new Intent(RuntimeEnvironment.getApplication(), JinnengExamActivity.class));
        assertEquals("每日一练", ((TitleView) exam.findViewById(R.id.title)).getTitleString());
        assertEquals("10:00", ((android.widget.TextView) exam.findViewById(R.id.clock)).getText().toString());
        return exam;
    }

    @Test
    public void todaysPaperIsScoredAPointAQuestionAndThenShownAsDone() throws Exception {
        assertEquals(1102, dayPaper());
        JinnengExamActivity exam = practice();
        page(exam, "testResult", answer(paper(), "A", "B", "AB", "", "B"));
        assertEquals("您还有1题未答，是否继续交卷？", handIn());
        assertEquals("3 3 1 1 5", result(open(OnLineExamResultActivity.class, next(exam))));
        JSONObject done = TestServer.table("dayPapers").getJSONObject(0);
        assertEquals(1, done.getIntValue("userId"));
        assertEquals("AB", done.getJSONObject("answers").getString("3"));

        assertEquals(1101, dayPaper());
        ExamResultListActivity list = open(ExamResultListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExamResultListActivity.class));
        assertEquals("3 3 1 1 5", result(list));
        list.findViewById(R.id.answer_list).performClick();
        assertEquals("正确,正确,错误,未答,正确", sheet(open(OnlineAnswerListActivity.class, next(list)), 5));
    }

    @Test
    public void anEmptyPaperIsRefusedAndAnUnansweredOneCountsEveryQuestionUnanswered() throws Exception {
        assertEquals(1102, dayPaper());
        JinnengExamActivity exam = practice();
        JSONObject empty = paper();
        empty.getJSONArray("questionList").clear();
        page(exam, "testResult", empty);
        assertEquals("是否确认交卷？", handIn());
        Thread.sleep(500);
        TestServer.await(() -> true);
        assertNull(shadowOf(exam).getNextStartedActivity());
        assertTrue(TestServer.table("dayPapers").isEmpty());

        page(exam, "testResult", paper());
        assertEquals("您还有5题未答，是否继续交卷？", handIn());
        assertEquals("0 0 0 5 5", result(open(OnLineExamResultActivity.class, next(exam))));
        assertEquals(1101, dayPaper());
        assertEquals("0 0 0 5 5", result(open(ExamResultListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExamResultListActivity.class))));
    }
}
