package com.exam.hnxny.enterprise.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.Comment1Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingRatingTest {
    @Before
    public void setUp() {
        Screens.signIn();
    }

    private static String rating(int trainingClassId, String comment) {
        return TestServer.table("trainingClasses").getJSONObject(trainingClassId - 1).getString(comment);
    }

    @Test
    public void aClassRatedLeavesTheUnratedTabForTheRatedOne() {
        ActivityController<TrainingComment1Activity> controller = Robolectric.buildActivity(TrainingComment1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainingComment1Activity.class)).setup();
        TrainingComment1Activity tabs = controller.get();
        List<Fragment> pages = tabs.getSupportFragmentManager().getFragments();
        View unrated = pages.get(0).getView();
        View rated = pages.get(1).getView();
        Screens.await(unrated, "风机检修安全培训");
        Screens.await(rated, "组织有序，效果良好");
        assertNull(Screens.find(rated, "风机检修安全培训"));

        Screens.find(unrated, "评价").performClick();
        Comment1Activity comment = Screens.next(tabs, Comment1Activity.class);
        ((EditText) comment.findViewById(R.id.comment)).setText("讲解清楚，很有收获");
        comment.findViewById(R.id.comment_btn).performClick();
        TestServer.await(comment::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("讲解清楚，很有收获", rating(1, "comment1"));

        controller.pause().resume();
        Screens.await(rated, "讲解清楚，很有收获");
        Screens.await(rated, "风机检修安全培训");
        TestServer.await(() -> {
            Screens.wait(10);
            return Screens.find(unrated, "风机检修安全培训") == null;
        });
    }

    @Test
    public void anUnratedListThatFailedToLoadLoadsOnTheNextRefresh() {
        String list = Resource.url + "trainingClass/findComment1TrainingClass";
        TestServer.refuse(list, -1);
        ActivityController<TrainingComment1Activity> controller = Robolectric.buildActivity(TrainingComment1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainingComment1Activity.class)).setup();
        View unrated = controller.get().getSupportFragmentManager().getFragments().get(0).getView();
        TestServer.await(() -> {
            Screens.wait(10);
            return "加载失败".equals(ShadowToast.getTextOfLatestToast());
        });
        TestServer.heal(list);
        controller.pause().resume();
        Screens.await(unrated, "风机检修安全培训");
    }

    @Test
    public void ratedAndSecondUnratedListsThatFailedOrWereRefusedLoadOnTheNextResume() {
        failsThenLoads(TrainingComment1Activity.class, 1, "trainingClass/findComment1edTrainingClass", "组织有序，效果良好");
        failsThenLoads(TrainingComment2Activity.class, 0, "trainingClass/findComment2TrainingClass", "电气安全培训");
    }

    /** A tab's list fails by an HTTP error, then by a refusal, each ending with 加载失败, and then loads. */
    private static void failsThenLoads(Class<? extends FragmentActivity> type, int tab, String path, String text) {
        String list = Resource.url + path;
        TestServer.refuse(list, -1);
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(type,
                new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        failed();
        TestServer.refuse(list, 1);
        controller.pause().resume();
        failed();
        TestServer.heal(list);
        controller.pause().resume();
        Screens.await(controller.get().getSupportFragmentManager().getFragments().get(tab).getView(), text);
    }

    /** Waits for the toast 加载失败, and forgets it. */
    private static void failed() {
        TestServer.await(() -> {
            Screens.wait(10);
            return "加载失败".equals(ShadowToast.getTextOfLatestToast());
        });
        ShadowToast.reset();
    }

    @Test
    public void aRatingWithoutTextIsRefused() {
        Comment2ListActivity list = Robolectric.buildActivity(Comment2ListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Comment2ListActivity.class)).setup().get();
        Screens.await(list, "电气安全培训");
        Screens.find(list.getWindow().getDecorView(), "评价").performClick();
        Comment2Activity comment = Screens.next(list, Comment2Activity.class);
        comment.findViewById(R.id.comment_btn).performClick();
        TestServer.await(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
        assertNull(rating(2, "comment2"));
    }
}
