package com.exam.hnxny.enterprise.points;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AreaRankActivity;
import com.exam.hnxny.enterprise.activity.PointIntroduceActivity;
import com.exam.hnxny.enterprise.activity.UserRankActivity;
import com.exam.hnxny.enterprise.activity.UserYearPointActivity;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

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
        header(activity, "14", "2");
        View goal = Ui.tab(activity, 0);
        TestServer.await(() -> Ui.texts(goal).equals("本月积分 14 本月满分 1230 安全积分 5"));
        assertEquals(Arrays.asList("1 王五 20", "2 张三 14", "2 李四 14", "4 赵六 3"), Ui.rows(Ui.list(activity, 1)));
        // History: his months, newest first, with his points and place in each.
        assertEquals(Arrays.asList("2 张三 14", "1 张三 20", "1 张三 10", "1 张三 20"), Ui.rows(Ui.list(activity, 2)));
        explains(activity);
    }

    @Test
    public void yearlyRankCountsTheYearFromItsFirstSecond() {
        Activity activity = Robolectric.buildActivity(UserYearPointActivity.class).setup().get();
        header(activity, "44", "1");
        assertEquals(Arrays.asList("1 张三 44", "2 李四 34", "3 王五 20", "4 赵六 3"), Ui.rows(Ui.list(activity, 0)));
        assertEquals(Arrays.asList("1 张三 44", "1 张三 20"), Ui.rows(Ui.list(activity, 1)));
        explains(activity);
    }

    @Test
    public void aNewMonthStartsWithoutPoints() {
        System.setProperty("standin.today", "2024-07-01");
        Activity activity = Robolectric.buildActivity(UserRankActivity.class).setup().get();
        TestServer.await(() -> "暂无您积分数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((TextView) activity.findViewById(R.id.total_score_tv)).getText().toString());
    }

    @Test
    public void areasRankByTheirReviewedRecordsRewardsAddingAndPenaltiesTakingOff() {
        // 第一风电场's reward of 4 and penalty of 6 pass their first review, as the review screen sends it.
        review(1, 2, 4);
        review(2, 1, 6);
        Activity activity = Robolectric.buildActivity(AreaRankActivity.class).setup().get();
        header(activity, "-2", "2");
        assertEquals(2, Ui.list(activity, 0).getAdapter().getItemCount());
        assertEquals(Arrays.asList("1 第二风电场 5", "2 第一风电场 -2"), Ui.rows(Ui.list(activity, 1)));
        explains(activity);
    }

    private static void review(int recordId, int reviewer, int points) {
        HashMap<String, Object> review = new HashMap<>();
        review.put("recordId", recordId);
        review.put("commentStatus", "1");
        review.put("commentUserId", reviewer);
        review.put("recordPoint", String.valueOf(points));
        String[] reply = new String[1];
        RequestManager.getInstance().requestPostByAsyn(Resource.url + "recordArea/comment1Record", review, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String data) {
                reply[0] = data;
            }

            @Override
            public void onRequestFailed(String failMsg) {
                reply[0] = failMsg;
            }
        });
        TestServer.await(() -> reply[0] != null);
        assertEquals(0, JSON.parseObject(reply[0]).getIntValue("code"));
    }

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
