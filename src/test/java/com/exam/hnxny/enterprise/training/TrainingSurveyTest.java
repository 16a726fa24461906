/*
 * Robolectric tests of the training-need surveys, checked against TestServer's voteQuestions and
 * voteAnswers tables. A survey is answered by tapping options by their text and submitting.
 * Success is judged by the activity finishing and a 提交成功 toast. votes() turns each question's
 * option counts into a digit string for compact assertions. Answering again replaces the earlier
 * answer in the counts but adds a row to voteAnswers.
 */
package com.exam.hnxny.enterprise.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.TrainingNeedActivity;
import com.exam.hnxny.enterprise.activity.TrainingNeedInvestigationActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingSurveyTest {
    @Before
    public void setUp() {
        Screens.signIn();
    }

    /** The votes that the options of a survey question have. */
    private static String votes(int question) {
        // Question numbers start at 1, and the counts are joined without a separator: votes of 1,
        // 0, 1 give "101". This only reads clearly while each count is a single digit.
        JSONArray options = TestServer.table("voteQuestions").getJSONObject(question - 1).getJSONArray("options");
        StringBuilder votes = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            votes.append(options.getJSONObject(i).getIntValue("votes"));
        }
        return votes.toString();
    }

    /**
     * Opens survey 1 directly, without going through the tabs.
     */
    private static TrainingNeedInvestigationActivity answer(String... options) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingNeedInvestigationActivity.class);
        intent.putExtra("id", 1);
        TrainingNeedInvestigationActivity survey = Robolectric.buildActivity(TrainingNeedInvestigationActivity.class, intent).setup().get();
        return tickAndSubmit(survey, options);
    }

    private static TrainingNeedInvestigationActivity tickAndSubmit(TrainingNeedInvestigationActivity survey, String... options) {
        // Waiting for a question's text ensures the options exist before they are found by their
        // text in the decor view.
        Screens.await(survey, "您希望培训安排在什么时间？");
        for (String option : options) {
            // Each click toggles a box, so naming an option that is already ticked unticks it.
            Screens.find(survey.getWindow().getDecorView(), option).performClick();
        }
        survey.findViewById(R.id.bottom_submit).performClick();
        TestServer.await(survey::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        return survey;
    }

    @Test
    public void aSurveyNotVotedIsAnsweredAndItsVotesCounted() {
        // Page 0 shows both surveys, page 1 only 培训方式调查, and page 2 only the 2024 survey.
        TrainingNeedActivity tabs = Robolectric.buildActivity(TrainingNeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainingNeedActivity.class)).setup().get();
        List<Fragment> pages = tabs.getSupportFragmentManager().getFragments();
        Screens.await(pages.get(0).getView(), "培训方式调查");
        Screens.await(pages.get(0).getView(), "2024年培训需求调查");
        Screens.await(pages.get(1).getView(), "培训方式调查");
        assertNull(Screens.find(pages.get(1).getView(), "2024年培训需求调查"));
        Screens.await(pages.get(2).getView(), "结束时间：2099年12月31日18:00");
        assertNull(Screens.find(pages.get(2).getView(), "培训方式调查"));

        PullToRefreshListView tab = pages.get(2).getView().findViewById(R.id.pull_refresh_can_answer_list);
        ListView notVoted = tab.getRefreshableView();
        // Tapping the first row of page 2 opens that survey.
        notVoted.performItemClick(notVoted.getChildAt(0), 0, 0);
        TrainingNeedInvestigationActivity survey = Screens.next(tabs, TrainingNeedInvestigationActivity.class);
        Screens.await(survey, "请选择您希望参加的培训，可多选。");
        tickAndSubmit(survey, "安全规程", "高处作业", "周末");
        // 安全规程 and 高处作业 are options 1 and 3 of question 1, giving "101"; 周末 is option 2 of
        // question 2, giving "01".
        assertEquals("101", votes(1));
        assertEquals("01", votes(2));
    }

    @Test
    public void aSurveyAnsweredAgainCountsTheLastAnswerOnly() {
        answer("安全规程", "工作日");
        // With no taps, the prefilled earlier answer is submitted as it stands, and the box for
        // 安全规程 shows it was kept.
        TrainingNeedInvestigationActivity again = answer();
        assertTrue(((CheckBox) Screens.find(again.getWindow().getDecorView(), "安全规程")).isChecked());
        // 安全规程 is prefilled, so this tap unticks it; only 电气安全 stays ticked, giving "010". 工作日 is
        // kept, giving "10".
        answer("安全规程", "电气安全");
        assertEquals("010", votes(1));
        assertEquals("10", votes(2));
        // There is one row per submission, three in all, even though the counts reflect only the
        // last one.
        assertEquals(3, TestServer.table("voteAnswers").size());
    }
}
