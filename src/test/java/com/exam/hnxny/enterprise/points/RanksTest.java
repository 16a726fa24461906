/*
 * Robolectric tests for the monthly, yearly and area rank screens. They check the header's points
 * and place, the rank and history lists, and that lists which failed to load come back when the
 * screen resumes. header() waits for the asynchronously loaded total before it checks the place.
 * explains() checks that the explanation link opens the introduction screen.
 */
package com.exam.hnxny.enterprise.points;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AreaRankActivity;
import com.exam.hnxny.enterprise.activity.PointIntroduceActivity;
import com.exam.hnxny.enterprise.activity.RecordAreaComment1Activity;
import com.exam.hnxny.enterprise.activity.UserRankActivity;
import com.exam.hnxny.enterprise.activity.UserYearPointActivity;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The monthly, yearly and area ranks of 张三 (company 1, 第一风电场) on the data's day 2024-06-15. His entries at
 * 2024-05-31 23:59:59 and 2023-12-31 23:59:59 fall outside this month and year; those at 2024-06-01
 * 00:00:00 and 2024-01-01 00:00:00 inside.
 */
@RunWith(RobolectricTestRunner.class)
public class RanksTest extends OnTheDataDay {
    @Test
    public void monthlyRankCountsTheMonthFromItsFirstSecondAndSharesPlacesOnEqualPoints() {
        Activity activity = Robolectric.buildActivity(UserRankActivity.class).setup().get();
        // Second place with 14 points is shared. The rows below show that a shared place skips the
        // next one: 1, 2, 2, 4.
        header(activity, "14", "2");
        View goal = Ui.tab(activity, 0);
        TestServer.await(() -> Ui.texts(goal).equals("本月积分 14 本月满分 1230 安全积分 5"));
        assertEquals(Arrays.asList("1 王五 20", "2 张三 14", "2 李四 14", "4 赵六 3"), Ui.rows(Ui.list(activity, 1)));
        // History: his months, newest first, with his points and place in each.
        assertEquals(Arrays.asList("2 张三 14", "1 张三 20", "1 张三 10", "1 张三 20"), Ui.rows(Ui.list(activity, 2)));
        explains(activity);
    }

    @Test
    public void aMonthHistoryThatCameWithoutDataOrFailedLoadsOnTheNextResume() {
        String history = Resource.url + "userPoint/findUserMonthPoint";
        ActivityController<UserRankActivity> controller = Robolectric.buildActivity(UserRankActivity.class).setup();
        RecyclerView months = Ui.list(controller.get(), 2);
        // Success without data is an empty page.
        TestServer.refuse(history, 0);
        controller.pause().resume();
        TestServer.await(() -> {
            Ui.wait(10);
            return months.getAdapter().getItemCount() == 0;
        });
        TestServer.refuse(history, -1);
        controller.pause().resume();
        // Only a further resume after healing reloads the history's four rows.
        TestServer.awaitToast("加载失败");
        TestServer.heal(history);
        controller.pause().resume();
        assertEquals(4, Ui.list(controller.get(), 2).getAdapter().getItemCount());
    }

    @Test
    public void yearlyRankCountsTheYearFromItsFirstSecond() {
        Activity activity = Robolectric.buildActivity(UserYearPointActivity.class).setup().get();
        // The yearly 44 equals 14 + 20 + 10, the three newest months in the monthly history.
        header(activity, "44", "1");
        assertEquals(Arrays.asList("1 张三 44", "2 李四 34", "3 王五 20", "4 赵六 3"), Ui.rows(Ui.list(activity, 0)));
        // The yearly history has two entries, this year with 44 and an earlier year with 20.
        assertEquals(Arrays.asList("1 张三 44", "1 张三 20"), Ui.rows(Ui.list(activity, 1)));
        explains(activity);
    }

    @Test
    public void aMonthlyRankThatFailedToLoadLoadsWhenTheScreenIsShownAgain() {
        String ranks = Resource.url + "userPoint/findUserRankList";
        // The refusal is set before setup, so the very first load fails.
        TestServer.refuse(ranks, -1);
        ActivityController<UserRankActivity> controller = Robolectric.buildActivity(UserRankActivity.class).setup();
        Ui.tab(controller.get(), 1);
        TestServer.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.heal(ranks);
        controller.pause().resume();
        assertEquals(4, Ui.rows(Ui.list(controller.get(), 1)).size());
    }

    @Test
    public void yearlyRanksThatFailedToLoadLoadWhenTheScreenIsShownAgain() {
        String ranks = Resource.url + "userPoint/findUserYearRankList";
        String history = Resource.url + "userPoint/findUserYearPoint";
        TestServer.refuse(ranks, 1);
        ActivityController<UserYearPointActivity> controller = Robolectric.buildActivity(UserYearPointActivity.class).setup();
        Ui.wait(600);
        TestServer.await(() -> ShadowToast.showedToast("加载失败"));
        // The history's first refresh must end before it is refused: a refresh still running lets no next one begin.
        Ui.list(controller.get(), 1);
        TestServer.heal(ranks);
        TestServer.refuse(history, -1);
        // Clearing the recorded toasts lets the next wait see only a toast from this round,
        // because showedToast matches any toast shown.
        ShadowToast.reset();
        controller.pause().resume();
        Ui.wait(600);
        TestServer.await(() -> ShadowToast.showedToast("加载失败"));
        TestServer.heal(history);
        controller.pause().resume();
        assertEquals(4, Ui.rows(Ui.list(controller.get(), 0)).size());
        assertEquals(2, Ui.rows(Ui.list(controller.get(), 1)).size());
    }

    @Test
    public void aNewMonthStartsWithoutPoints() {
        // Moving the day to the first of the next month leaves the user with no entries for the
        // month. tearDown clears the property again.
        System.setProperty("standin.today", "2024-07-01");
        Activity activity = Robolectric.buildActivity(UserRankActivity.class).setup().get();
        // With no monthly entries, the screen toasts that there is no data and shows 0 as the
        // total.
        TestServer.await(() -> "暂无您积分数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((TextView) activity.findViewById(R.id.total_score_tv)).getText().toString());
    }

    @Test
    public void areasRankByTheirReviewedRecordsWithPenaltiesTakingOff() {
        // 张三 passes the penalty of 6 to 第一风电场 on the review screen; its reward of 4 waits for its reviewer.
        Intent review = new Intent().putExtra("record", TestServer.table("recordAreas").getJSONObject(1).toJSONString());
        Activity screen = Robolectric.buildActivity(RecordAreaComment1Activity.class, review).setup().get();
        screen.findViewById(R.id.pass).performClick();
        TestServer.await(screen::isFinishing);

        Activity activity = Robolectric.buildActivity(AreaRankActivity.class).setup().get();
        // The place is 2 with -6 points, so the passed penalty is subtracted from the area's
        // score.
        header(activity, "-6", "2");
        assertEquals(2, Ui.list(activity, 0).getAdapter().getItemCount());
        // The area with 5 points ranks above the penalised one, whose -6 puts it last.
        assertEquals(Arrays.asList("1 第二风电场 5", "2 第一风电场 -6"), Ui.rows(Ui.list(activity, 1)));
        explains(activity);
    }

    @Test
    public void anAreaRankThatFailedOrWasRefusedLoadsOnTheNextResume() {
        ActivityController<AreaRankActivity> controller = TestServer.failTwiceThenHeal(AreaRankActivity.class, "recordArea/findAreaRankList");
        // No review is passed in this test, so the list has one row, where the review test shows
        // two.
        assertEquals(1, Ui.list(controller.get(), 1).getAdapter().getItemCount());
    }

    /**
     * The total is awaited because it loads asynchronously. Once it is shown, the place is read
     * directly.
     */
    private static void header(Activity activity, String points, String place) {
        TextView score = activity.findViewById(R.id.total_score_tv);
        TestServer.await(() -> score.getText().toString().equals(points));
        assertEquals(place, ((TextView) activity.findViewById(R.id.total_score_tv2)).getText().toString());
    }

    private static void explains(Activity activity) {
        activity.findViewById(R.id.add_text).performClick();
        assertEquals(PointIntroduceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
