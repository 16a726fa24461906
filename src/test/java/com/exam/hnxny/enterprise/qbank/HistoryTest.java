/*
 * Checks the two tabs of the online exam screen against TestServer: an exam to take leads through
 * its details to the subject screen of a skill exam with its ids, length and name, and an exam
 * taken leads to its score, answer sheet and one answer's detail. setUp signs in, keeps the pack
 * for cid 1, sid 12 and builds the screen kept in the exams field, which every test reads. A last
 * test checks that the answer sheet closes its loading dialog both on a result with no answers and
 * on a failed reply.
 */
package com.exam.hnxny.enterprise.qbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AnswerDetailActivity;
import com.exam.hnxny.enterprise.activity.AnswerListActivity;
import com.exam.hnxny.enterprise.activity.ExamScoreActivity;
import com.exam.hnxny.enterprise.activity.NewMySubjectActivity;
import com.exam.hnxny.enterprise.activity.OnlineExaminationActivity;
import com.exam.hnxny.enterprise.activity.OnlineExaminationDetailsActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Built anew before each test, so a test that finishes it doesn't affect the next.
     */
    private OnlineExaminationActivity exams;

    @Before
    public void setUp() {
        Bank.start();
        Bank.download(1, 12);
        // as NewMySubjectActivity (operate=10001) and the question bank tab after a resubmission open it
        exams = Robolectric.buildActivity(OnlineExaminationActivity.class).setup().get();
    }

    /**
     * Switches the pager to the tab, then takes the fragment at the same index in the fragment
     * manager's list, which relies on that list being in page order; waits until the tab's reply
     * has filled its list.
     */
    private ListView tab(int index) {
        ((ViewPager) exams.findViewById(R.id.view_pager)).setCurrentItem(index);
        ListView list = (ListView) exams.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.test_list);
        TestServer.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Builds row 0 straight from the adapter with no view to reuse, so no layout pass is needed;
     * returns its name and info joined by a space.
     */
    private static String info(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.tv_test_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_test_info)).getText();
    }

    @Test
    public void anExamToTakeLeadsToTheSkillExamWithItsIdsLengthAndName() {
        ListView list = tab(0);
        assertEquals("变电安全规程考试 2024-01-01 08:00:00 至 2030-12-31 18:00:00，20分钟", info(list));
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(exams).getNextStartedActivity();
        // Opening an exam's details is expected to finish the list screen.
        assertTrue(exams.isFinishing());
        OnlineExaminationDetailsActivity exam = Robolectric.buildActivity(OnlineExaminationDetailsActivity.class, details).setup().get();
        TextView length = (TextView) exam.findViewById(R.id.tv_score);
        // The exam length arrives in a later reply, so the test waits for the text.
        TestServer.await(() -> length.getText().length() > 0);
        assertEquals("考试时长：20分钟", length.getText().toString());
        exam.findViewById(R.id.btn_go).performClick();
        Intent subject = shadowOf(exam).getNextStartedActivity();
        assertEquals(NewMySubjectActivity.class.getName(), subject.getComponent().getClassName());
        // The subject screen gets operate 10003, the skill exam path, along with the exam's id,
        // its result id, its minutes and its title.
        assertEquals(10003, subject.getIntExtra("operate", 0));
        assertEquals(1, subject.getIntExtra("kaoshiID", 0));
        assertEquals(501, subject.getIntExtra("RESULT_ID", 0));
        assertEquals(20, subject.getIntExtra("examTime", 0));
        assertEquals("变电安全规程考试", subject.getStringExtra("title"));
    }

    @Test
    public void anExamTakenShowsItsScoreAnswerSheetAndAnswers() {
        ListView list = tab(1);
        assertEquals("线路安全规程考试 得分：10", info(list));
        shadowOf(list).performItemClick(0);
        Intent score = shadowOf(exams).getNextStartedActivity();
        ExamScoreActivity result = Robolectric.buildActivity(ExamScoreActivity.class, score).setup().get();
        TextView points = (TextView) result.findViewById(R.id.tv_score);
        TestServer.await(() -> points.getText().length() > 0);
        assertEquals("线路安全规程考试", ((TextView) result.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals("得分：10", points.getText().toString());
        result.findViewById(R.id.btn_go).performClick();

        AnswerListActivity sheet = Robolectric.buildActivity(AnswerListActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        RecyclerView cards = (RecyclerView) sheet.findViewById(R.id.answer_list_recycler);
        TestServer.await(() -> cards.getAdapter().getItemCount() == 2);
        // Lays the cards out at 480 by 800 so their view holders exist; without a layout pass
        // findViewHolderForAdapterPosition returns null.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 800);
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        // A choice question's card shows the letter answered; a true-or-false one shows √ or ×.
        assertEquals("A", ((TextView) first.findViewById(R.id.answer_tv)).getText().toString());
        View second = cards.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("√", ((TextView) second.findViewById(R.id.answer_tv)).getText().toString());
        second.performClick();

        Intent answer = shadowOf(sheet).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
        // The detail screen gets the question's text and right answer in its data extra.
        assertTrue(answer.getStringExtra("data").contains("雷雨天气可以进行线路登杆作业。正确答案：错误"));
        AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class, answer).setup().get();
        assertEquals("正确答案", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void anAnswerSheetWithNoAnswersOrNoReplyClosesItsDialog() {
        // A result id expected to have no answers; the loading dialog must still close.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerListActivity.class).putExtra("result_id", 999);
        Robolectric.buildActivity(AnswerListActivity.class, intent).setup();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Refused from here on, so the second sheet is expected to show the network error toast
        // and close its dialog too.
        TestServer.refuse(ShareInstance.cache().getSecondAddress() + "/GetExamDetail", -1);
        Robolectric.buildActivity(AnswerListActivity.class, intent).setup();
        TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }
}
