/*
 * Checks the training tab's list of the signed-in user's classes, and the exam confirmation screen
 * reached from a class card, against the test server that Screens.signIn prepares before every
 * test. Screens are driven through the Screens helpers and the local until, which idle the main
 * looper 10 ms before each check so that posted work and server answers are delivered. Failures
 * are injected per endpoint with TestServer.refuse and lifted with heal. Outcomes are read from
 * toasts, dialogs, started intents and the adapter's item count. Seeded rows come from
 * TestServer.table, and a test can change them with put before the tab loads.
 */
package com.exam.hnxny.enterprise.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.OnlineExamRecordActivity;
import com.exam.hnxny.enterprise.activity.OnlineExamingActivity;
import com.exam.hnxny.enterprise.activity.TrainingClassActivity;
import com.exam.hnxny.enterprise.activity.TrainingExamComfirmActivity;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TrainingClassesTest {
    @Before
    public void setUp() {
        // Runs before every test, so every request below is made as the signed-in user with the
        // service address already set.
        Screens.signIn();
    }

    /** The card of a class on the tab, at its place in the list. */
    static View card(FragmentActivity tab, int position, String name) {
        ((RecyclerView) tab.findViewById(R.id.recycler_view)).scrollToPosition(position);
        // The adapter binds a card only once its position is laid out after the scroll, so the
        // name is awaited rather than looked up at once.
        View view = Screens.await(tab, name);
        // Climbs from the matching TextView to the RecyclerView's direct child, so the returned
        // view is the whole card and later finds search only that card.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void myClassesArePagedRefreshedAndLoadedMore() {
        FragmentActivity tab = Screens.trainingTab();
        // The first seeded class is one the user has neither joined nor studied.
        View first = card(tab, 0, "风机检修安全培训");
        assertTrue(Screens.find(first, "未参与") != null);
        assertTrue(Screens.find(first, "未学习") != null);
        // The second class is an ended one whose exam was failed: it shows a retake flag, a
        // 30-minute exam and 不合格.
        View ended = card(tab, 1, "电气安全培训");
        assertTrue(Screens.find(ended, "需补考") != null);
        assertTrue(Screens.find(ended, "30分钟") != null);
        assertTrue(Screens.find(ended, "不合格") != null);
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Ten cards after the first load is the size of page one; the later count of 11 means the
        // second page holds one class.
        assertEquals(10, list.getAdapter().getItemCount());

        // Reaching the tenth card triggers loading the next page, and the wait ends only when its
        // one class has been appended.
        list.scrollToPosition(9);
        TestServer.await(() -> {
            Screens.wait(10);
            return list.getAdapter().getItemCount() == 11;
        });
        // The new eleventh card is scrolled into view so that it is bound before its title is
        // awaited.
        list.scrollToPosition(10);
        Screens.await(tab, "班组安全学习第9期");

        // The tab chosen again refreshes from the first page.
        ViewPager pager = tab.findViewById(R.id.view_pager);
        // The count dropping from 11 back to 10 is what shows that the reload replaced the list
        // instead of appending page one again.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        TestServer.await(() -> {
            Screens.wait(10);
            return list.getAdapter().getItemCount() == 10;
        });

        // The same list as a screen of its own, which nothing opens yet.
        Screens.await(Robolectric.setupActivity(TrainingClassActivity.class), "风机检修安全培训");
    }

    @Test
    public void myClassesThatFailedToLoadAreAskedForAgain() {
        // With the class-list path refused, the activity's own first load fails and shows one
        // toast.
        String url = Resource.url + "trainingClass/findStudentTrainingClass";
        TestServer.refuse(url, 1);
        TrainingClassActivity classes = Robolectric.setupActivity(TrainingClassActivity.class);
        until(() -> ShadowToast.shownToastCount() == 1);
        TestServer.heal(url);
        // After heal, a pull-to-refresh asks for page one again and the first class appears.
        Screens.pull(classes);
        Screens.await(classes, "风机检修安全培训");
        // Now a load-more fails; getPage still being 1 requires that the failed page is not
        // counted as loaded.
        TestServer.refuse(url, -1);
        ((RecyclerView) classes.findViewById(R.id.recycler_view)).scrollToPosition(9);
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, classes.getPage());
    }

    @Test
    public void myClassesThatFailedToLoadLoadOnTheNextLoadMoreOrRefresh() {
        FragmentActivity tab = Screens.trainingTab();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 10);
        String classes = Resource.url + "trainingClass/findStudentTrainingClass";
        // The next load-more is refused, so reaching the tenth card gives one toast and no new
        // card.
        TestServer.refuse(classes, 1);
        list.scrollToPosition(9);
        until(() -> ShadowToast.shownToastCount() == 1);
        TestServer.heal(classes);
        // Scrolling back to the top and idling before scrolling down again makes the list reach
        // its end anew; the count reaching 11 shows the failed page was asked for again.
        list.scrollToPosition(0);
        Screens.wait(10);
        list.scrollToPosition(9);
        until(() -> list.getAdapter().getItemCount() == 11);

        // A refresh by choosing the tab again also fails, giving the second toast; after heal the
        // next reselection restores the ten cards of page one.
        TestServer.refuse(classes, -1);
        ViewPager pager = tab.findViewById(R.id.view_pager);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        until(() -> ShadowToast.shownToastCount() == 2);
        TestServer.heal(classes);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        until(() -> list.getAdapter().getItemCount() == 10);
    }

    /**
     * Idles the main looper 10 ms before each check, so response handlers posted to it run between
     * polls.
     */
    private static void until(Callable<Boolean> condition) {
        TestServer.await(() -> {
            Screens.wait(10);
            return condition.call();
        });
    }

    @Test
    public void aClassExamWhoseRecordOrPaperFailsToLoadSaysSo() {
        FragmentActivity tab = Screens.trainingTab();
        String record = Resource.url + "onlineExamUser/findOnlineExamUser";
        // The exam-record lookup stays refused throughout the first half, so the confirmation
        // screen opens without a record.
        TestServer.refuse(record, -1);
        Screens.find(card(tab, 0, "风机检修安全培训"), "考试").performClick();
        TrainingExamComfirmActivity unknown = Screens.next(tab, TrainingExamComfirmActivity.class);
        // One toast for the failed record, and the loading dialog must be gone.
        until(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Without a record, the start button starts nothing.
        unknown.findViewById(R.id.to_online_exam).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
        TestServer.heal(record);
        // After heal, the card is clicked again and a new confirmation screen loads the record,
        // showing the exam not yet taken.
        Screens.find(card(tab, 0, "风机检修安全培训"), "考试").performClick();
        TrainingExamComfirmActivity confirm = Screens.next(tab, TrainingExamComfirmActivity.class);
        Screens.await(confirm, "得分：未考试");
        // The paper fetch is refused instead: the start button then shows 网络异常, closes the dialog
        // and keeps the screen open.
        TestServer.refuse(Resource.url + "onlineExam/findOnlineExamPaper", -1);
        confirm.findViewById(R.id.to_online_exam).performClick();
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void aClassExamIsTakenOnceThenItsRecordShown() {
        FragmentActivity tab = Screens.trainingTab();
        Screens.find(card(tab, 0, "风机检修安全培训"), "考试").performClick();
        TrainingExamComfirmActivity confirm = Screens.next(tab, TrainingExamComfirmActivity.class);
        Screens.await(confirm, "得分：未考试");
        Screens.await(confirm, "考试时长：30分钟");
        Screens.await(confirm, "试卷总分：100");
        // Starting the exam finishes the confirmation screen and starts the exam screen.
        confirm.findViewById(R.id.to_online_exam).performClick();
        TestServer.await(confirm::isFinishing);
        OnlineExamingActivity exam = Screens.next(confirm, OnlineExamingActivity.class);
        // The extras carry record id 1 and a time of 1800, which is the 30-minute exam shown above
        // times 60 seconds.
        assertEquals(1, exam.getIntent().getIntExtra("onlineExamUserId", 0));
        assertEquals(1800, exam.getIntent().getIntExtra("time", 0));
        // The paper is stored in shared preferences under "paper" by the time the exam screen
        // opens; the check looks for one of its questions.
        assertTrue(new SharePreferencesUtil(exam).doSearchString("paper").contains("电气设备着火时"));

        // The second class already has a record scored 60 and failed, so its button opens the
        // record screen instead of another exam.
        Screens.find(card(tab, 1, "电气安全培训"), "考试").performClick();
        TrainingExamComfirmActivity taken = Screens.next(tab, TrainingExamComfirmActivity.class);
        Screens.await(taken, "得分：60");
        Screens.await(taken, "考试情况：不合格");
        taken.findViewById(R.id.to_online_exam).performClick();
        assertEquals(OnlineExamRecordActivity.class.getName(), shadowOf(taken).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClassWhoseFileListIsBlankHasNoMaterial() {
        // The first class's fileList is blanked in the server data before the tab loads, so
        // clicking 学习 gives the no-material toast instead of opening the detail screen.
        JSONArray classes = TestServer.table("trainingClasses");
        classes.getJSONObject(0).put("fileList", "");
        TestServer.put("trainingClasses", classes.toJSONString());
        FragmentActivity tab = Screens.trainingTab();
        Screens.find(card(tab, 0, "风机检修安全培训"), "学习").performClick();
        assertEquals("该课程暂无培训资料", ShadowToast.getTextOfLatestToast());
    }
}
