/*
 * Robolectric tests for the user's points screen and for the rank table screen, whose WebView page
 * shows the tables. The page calls the app through the "jinneng" JavaScript interface. The app
 * answers by loading "javascript:function(json)" URLs into the page, and rows() reads those URLs
 * back. Before a refresh test can drag, it must take in the first pushed table through rows().
 */
package com.exam.hnxny.enterprise.points;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.PointActivity;
import com.exam.hnxny.enterprise.activity.PointIntroduceActivity;
import com.exam.hnxny.enterprise.activity.UserPointActivity;
import com.exam.hnxny.enterprise.activity.UserRankActivity;
import com.exam.hnxny.enterprise.activity.UserYearPointActivity;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

/** My points and the points tables, on the data's day 2024-06-15. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends OnTheDataDay {
    @Test
    public void myPointsShowTodayByRuleAndOpenTheRankScreens() {
        PointActivity activity = Robolectric.buildActivity(PointActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.total_score_tv);
        // The total arrives asynchronously, so the test waits for it before reading the other
        // fields.
        TestServer.await(() -> total.getText().toString().equals("64"));
        // Today's 9 is the sum of the rows below: 1 + 3 + 0 + 0 + 0 + 5.
        assertEquals("今日已获得9积分", ((TextView) activity.findViewById(R.id.today_score_tv)).getText().toString());
        assertEquals(Arrays.asList(
                "每日登录 +1分/每日首次登录 已获1分 上限1分",
                "资料学习 +1分/学习一篇资料 已获3分 上限5分",
                "视频学习 +2分/观看一个视频 已获0分 上限10分",
                "每日一练 +5分/完成每日一练 已获0分 上限5分",
                "在线考试 +10分/参加一次在线考试 已获0分 上限20分",
                "安全行为积分 根据实际分值进行加减 今日已获5分"),
                Ui.rows(activity.findViewById(R.id.user_point_recyclerview)));

        // Both arrays are parallel: clicking rows[i] must start opened[i].
        int[] rows = {R.id.rank, R.id.user_month_goal, R.id.area_month_goal, R.id.introduce};
        Class<?>[] opened = {UserPointActivity.class, UserRankActivity.class, UserYearPointActivity.class, PointIntroduceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        WebView page = Robolectric.buildActivity(PointIntroduceActivity.class).setup().get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/partybuild/introduce.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pointTablesSwitchByThePageAndPageOnDragUp() throws Exception {
        Activity activity = Robolectric.buildActivity(UserPointActivity.class, new Intent()).setup().get();
        WebView page = activity.findViewById(R.id.user_point_webview);
        ShadowWebView web = shadowOf(page);
        assertEquals("file:///android_asset/partybuild/userRank.html", web.getLastLoadedUrl());
        // Robolectric's WebView never loads the page, so the test reports the page as finished
        // itself. That is what makes the activity push its first table.
        web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
        // Everyone, all time: 王五 and 孙七 share the third place, 赵六 is fifth.
        assertEquals("[张三 1 64, 李四 2 34, 王五 3 20, 孙七 3 20, 赵六 5 3]", rows(page, "getPointRank"));

        // The page's tabs call the app's "jinneng" interface: my company this month, then its departments.
        Object jinneng = web.getJavascriptInterface("jinneng");
        // getMethod finds only public methods. setAccessible is still needed when the interface
        // object's class itself is not public.
        Method changRank = jinneng.getClass().getMethod("changRank", int.class);
        changRank.setAccessible(true);
        changRank.invoke(jinneng, 23);
        assertEquals("[王五 1 20, 张三 2 14, 李四 2 14, 赵六 4 3]", rows(page, "getPointRank"));
        changRank.invoke(jinneng, 43);
        assertEquals("[第一风电场 1 34, 第二风电场 2 17]", rows(page, "getPointRank"));

        // A drag up asks for the next page of the same table; two departments fill no second page.
        View refresh = activity.findViewById(R.id.refresh);
        // All three events share one timestamp. The finger moves up by 700 pixels, from 1500 to
        // 800, which asks for the next page.
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 800, 0));
        // The next page is empty, so the append call carries an empty array.
        assertEquals("[]", rows(page, "addPointRank"));
    }

    @Test
    public void aTableThatFailedToRefreshOrToPageIsAskedForAgain() {
        UserPointActivity activity = Robolectric.buildActivity(UserPointActivity.class, new Intent()).setup().get();
        WebView page = activity.findViewById(R.id.user_point_webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The first push is consumed here so that the drags below start from a loaded table.
        rows(page, "getPointRank");
        String url = Resource.url + "userPoint/findJinnengRankByPage";
        TestServer.refuse(url, 1);
        View refresh = activity.findViewById(R.id.refresh);
        // A downward drag from 500 to 1100 refreshes the table, and a refusal with code 1 should
        // toast "加载失败".
        drag(refresh, 500, 1100);
        TestServer.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.refuse(url, -1);
        drag(refresh, 1500, 800);
        // Counting toasts tells the second one from the first, whatever text it has.
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        // The page counter is still 1 after the failed page request, so a failed load does not
        // move it forward.
        assertEquals(1, activity.getPage());
    }

    /** Drags the view from one height to another and lets go, as a user does. */
    private static void drag(View view, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, toY, 0));
    }

    /** Waits for the page's function to be called and answers its rows as "name rank points". */
    private static String rows(WebView page, String function) {
        String call = "javascript:" + function + "(";
        // The wait ends on the first URL that calls the function, whatever the data.
        TestServer.await(() -> shadowOf(page).getLastLoadedUrl().startsWith(call));
        String url = shadowOf(page).getLastLoadedUrl();
        // Blanking the page means the next call to rows() waits for a fresh push instead of
        // reading this one again.
        page.loadUrl("about:blank");
        // Removing the call prefix and the closing parenthesis leaves the JSON array argument.
        JSONArray rows = JSON.parseArray(url.substring(call.length(), url.length() - 1));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            // User tables carry userName and department tables carry departmentName, so each row
            // is checked for the field it has.
            String name = rows.getJSONObject(i).containsKey("userName") ? "userName" : "departmentName";
            out.append(i == 0 ? "" : ", ").append(rows.getJSONObject(i).getString(name)).append(' ')
                    .append(rows.getJSONObject(i).get("rank")).append(' ').append(rows.getJSONObject(i).get("score"));
        }
        return "[" + out + "]";
    }
}
