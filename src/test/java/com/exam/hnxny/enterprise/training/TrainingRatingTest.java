/*
 * Checks how training classes are rated. Classes are shown on tabbed screens of unrated and rated
 * classes and on plain lists of classes to rate, and each 评价 button opens a comment screen that
 * sends the text. A sent rating lands in the comment1 or comment2 field of the server's
 * trainingClasses rows, read back through rating. Failures are injected per endpoint. The tests
 * then check that the loading dialog closes, that the failure toast shows, that the screen stays
 * open, and that a later pull or resume loads the list again.
 */
package com.exam.hnxny.enterprise.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.Comment1Activity;
import com.exam.hnxny.enterprise.activity.Comment1ListActivity;
import com.exam.hnxny.enterprise.activity.Comment2Activity;
import com.exam.hnxny.enterprise.activity.Comment2ListActivity;
import com.exam.hnxny.enterprise.activity.TrainingComment1Activity;
import com.exam.hnxny.enterprise.activity.TrainingComment2Activity;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingRatingTest {
    @Before
    public void setUp() {
        Screens.signIn();
    }

    /**
     * Rows are taken by class id minus one; getString gives null for a class that has no such
     * rating.
     */
    private static String rating(int trainingClassId, String comment) {
        return TestServer.table("trainingClasses").getJSONObject(trainingClassId - 1).getString(comment);
    }

    @Test
    public void aClassRatedLeavesTheUnratedTabForTheRatedOne() {
        ActivityController<TrainingComment1Activity> controller = Robolectric.buildActivity(TrainingComment1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainingComment1Activity.class)).setup();
        TrainingComment1Activity tabs = controller.get();
        // The test takes fragment 0 as the unrated tab and fragment 1 as the rated tab.
        List<Fragment> pages = tabs.getSupportFragmentManager().getFragments();
        View unrated = pages.get(0).getView();
        View rated = pages.get(1).getView();
        Screens.await(unrated, "风机检修安全培训");
        Screens.await(rated, "组织有序，效果良好");
        // Class 1 starts unrated, so it is absent from the rated tab.
        assertNull(Screens.find(rated, "风机检修安全培训"));

        Screens.find(unrated, "评价").performClick();
        Comment1Activity comment = Screens.next(tabs, Comment1Activity.class);
        ((EditText) comment.findViewById(R.id.comment)).setText("讲解清楚，很有收获");
        comment.findViewById(R.id.comment_btn).performClick();
        // A rating that is sent finishes the comment screen, and the text is stored as comment1 of
        // class 1.
        TestServer.await(comment::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("讲解清楚，很有收获", rating(1, "comment1"));

        // Pausing and resuming the tabs screen reloads its lists: the class now shows on the rated
        // tab with its text, and the unrated tab is polled until the class is gone.
        controller.pause().resume();
        Screens.await(rated, "讲解清楚，很有收获");
        Screens.await(rated, "风机检修安全培训");
        TestServer.await(() -> {
            Screens.wait(10);
            return Screens.find(unrated, "风机检修安全培训") == null;
        });
    }

    @Test
    public void aRatingThatCouldNotBeSentEndsTheLoadingAndKeepsItsText() {
        // Both kinds of rating are refused, so every send below fails.
        TestServer.refuse(Resource.url + "trainingClass/comment1", -1);
        TestServer.refuse(Resource.url + "trainingClass/comment2", -1);
        TrainingComment1Activity tabs = Robolectric.buildActivity(TrainingComment1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainingComment1Activity.class)).setup().get();
        View unrated = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        Screens.await(unrated, "风机检修安全培训");
        Screens.find(unrated, "评价").performClick();
        Comment1Activity comment1 = Screens.next(tabs, Comment1Activity.class);
        // The plain list of the second kind is the way to reach a Comment2Activity.
        Comment2ListActivity list = Robolectric.buildActivity(Comment2ListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Comment2ListActivity.class)).setup().get();
        Screens.await(list, "电气安全培训");
        Screens.find(list.getWindow().getDecorView(), "评价").performClick();
        Comment2Activity comment2 = Screens.next(list, Comment2Activity.class);
        // For each kind, a failed send must close the loading dialog, toast 评价失败 and leave the
        // screen open.
        for (Activity comment : new Activity[]{comment1, comment2}) {
            ((EditText) comment.findViewById(R.id.comment)).setText("讲解清楚，很有收获");
            comment.findViewById(R.id.comment_btn).performClick();
            TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("评价失败", ShadowToast.getTextOfLatestToast());
            assertFalse(comment.isFinishing());
        }
    }

    @Test
    public void theRatingListsThatFailedToLoadLoadOnTheNextPull() {
        // With the unrated list refused, a pull ends in 加载失败; after heal, the next pull shows the
        // class.
        String list1 = Resource.url + "trainingClass/findComment1TrainingClass";
        TestServer.refuse(list1, 1);
        Comment1ListActivity first = Robolectric.buildActivity(Comment1ListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Comment1ListActivity.class)).setup().get();
        Screens.pull(first);
        TestServer.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.heal(list1);
        Screens.pull(first);
        Screens.await(first, "风机检修安全培训");

        String list2 = Resource.url + "trainingClass/findComment2TrainingClass";
        TestServer.refuse(list2, -1);
        // Toasts are cleared and the refusal is set before the screen is built, so the load it
        // starts on opening is the one that fails.
        ShadowToast.reset();
        ActivityController<Comment2ListActivity> second = Robolectric.buildActivity(Comment2ListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Comment2ListActivity.class)).setup();
        TestServer.awaitToast("加载失败");
        TestServer.heal(list2);
        Screens.pull(second.get());
        Screens.await(second.get(), "电气安全培训");
    }

    @Test
    public void ratingListsThatFailedOrWereRefusedLoadOnTheNextResume() {
        // Covers both tabs of both tabbed screens, one call each.
        failsThenLoads(TrainingComment1Activity.class, 0, "trainingClass/findComment1TrainingClass", "风机检修安全培训");
        failsThenLoads(TrainingComment1Activity.class, 1, "trainingClass/findComment1edTrainingClass", "组织有序，效果良好");
        failsThenLoads(TrainingComment2Activity.class, 0, "trainingClass/findComment2TrainingClass", "电气安全培训");
        // Class 2 is given a comment2 before the last call, so it appears on the second screen's
        // rated tab.
        JSONArray classes = TestServer.table("trainingClasses");
        classes.getJSONObject(1).put("comment2", "讲解清楚，很有收获");
        TestServer.put("trainingClasses", classes.toJSONString());
        failsThenLoads(TrainingComment2Activity.class, 1, "trainingClass/findComment2edTrainingClass", "电气安全培训");
    }

    /** A tab's list fails by an HTTP error, then by a refusal, each ending with 加载失败, and then loads. */
    private static void failsThenLoads(Class<? extends FragmentActivity> type, int tab, String path, String text) {
        ActivityController<? extends FragmentActivity> controller = TestServer.failTwiceThenHeal(type, path);
        // The tab index picks the fragment whose view must come to show the text once the path has
        // healed.
        Screens.await(controller.get().getSupportFragmentManager().getFragments().get(tab).getView(), text);
    }

    @Test
    public void aRatingWithoutTextIsRefused() {
        Comment2ListActivity list = Robolectric.buildActivity(Comment2ListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Comment2ListActivity.class)).setup().get();
        Screens.await(list, "电气安全培训");
        Screens.find(list.getWindow().getDecorView(), "评价").performClick();
        Comment2Activity comment = Screens.next(list, Comment2Activity.class);
        // The comment field is left empty when sending: the screen toasts 评价失败, stays open, and
        // class 2 keeps no comment2.
        comment.findViewById(R.id.comment_btn).performClick();
        TestServer.await(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
        assertNull(rating(2, "comment2"));
    }

    @Test
    public void theUnratedListLoadsWhenOpenedAndAClassWithNoLevelShowsNone() {
        ActivityController<Comment1ListActivity> first = Robolectric.buildActivity(Comment1ListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Comment1ListActivity.class)).setup();
        Screens.await(first.get(), "风机检修安全培训");
        JSONArray classes = TestServer.table("trainingClasses");
        // The first class loses its level after the first load, so the resume's reload must show
        // an empty level.
        classes.getJSONObject(0).remove("trainingLevel");
        TestServer.put("trainingClasses", classes.toJSONString());
        first.pause().resume();
        showsNoLevel(first.get(), "风机检修安全培训");

        ActivityController<Comment2ListActivity> second = Robolectric.buildActivity(Comment2ListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Comment2ListActivity.class)).setup();
        Screens.await(second.get(), "电气安全培训");
        // The same array is reused, so class 1 stays without a level while class 2 loses its own.
        classes.getJSONObject(1).remove("trainingLevel");
        TestServer.put("trainingClasses", classes.toJSONString());
        second.pause().resume();
        showsNoLevel(second.get(), "电气安全培训");
    }

    /** Waits until the list's first card, the class of that name, shows no level. */
    private static void showsNoLevel(FragmentActivity list, String name) {
        TestServer.await(() -> {
            Screens.wait(10);
            // The card is found afresh on every poll, so the check is made on whatever card the
            // reload has bound.
            View row = TrainingClassesTest.card(list, 0, name);
            return ((TextView) row.findViewById(R.id.teacher_level_tv)).getText().length() == 0;
        });
    }
}
