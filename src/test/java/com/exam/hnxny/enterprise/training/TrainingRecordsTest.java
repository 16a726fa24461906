/*
 * Robolectric tests of a training class's records, run against TestServer tables after
 * Screens.signIn. Each test opens TrainingCourseDetailActivity for class 1 and reads its fragment
 * pages by index: page 0 holds the class details, page 1 the sign-in records and page 2 the
 * evaluation records. An action is taken from a CourseListActivity or EvaluateListActivity. The
 * test then checks the server table, and often reopens the detail screen to see the new record
 * listed. The last test calls the service API directly and checks the reply code and text passed
 * to the handler.
 */
package com.exam.hnxny.enterprise.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.CourseListActivity;
import com.exam.hnxny.enterprise.activity.EvaluateListActivity;
import com.exam.hnxny.enterprise.activity.TrainingCourseDetailActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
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
public class TrainingRecordsTest {
    @Before
    public void setUp() {
        Screens.signIn();
    }

    /**
     * Builds a new activity on each call, so a later call reloads the records from the server
     * rather than reusing an earlier screen.
     */
    private static TrainingCourseDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingCourseDetailActivity.class);
        intent.putExtra("pxbID", 1);
        intent.putExtra("Row", 1);
        return Robolectric.buildActivity(TrainingCourseDetailActivity.class, intent).setup().get();
    }

    /**
     * The index follows the order of the fragment manager's list, and the tests rely on that order
     * being stable.
     */
    private static View page(TrainingCourseDetailActivity detail, int index) {
        List<Fragment> pages = detail.getSupportFragmentManager().getFragments();
        return pages.get(index).getView();
    }

    /**
     * The wait for the course name makes sure the list has rows before the caller taps one.
     */
    private static CourseListActivity courses(TrainingCourseDetailActivity detail, int page, int button) {
        page(detail, page).findViewById(button).performClick();
        CourseListActivity courses = Screens.next(detail, CourseListActivity.class);
        Screens.await(courses, "课程名称：电气安全");
        return courses;
    }

    /**
     * The row is used both as the child index and as the adapter position, which only match while
     * the list is scrolled to its top.
     */
    private static void tap(CourseListActivity courses, int row) {
        ListView list = courses.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(row), row, 0);
    }

    @Test
    public void aCourseSignedInToJoinsTheClassRecords() {
        TrainingCourseDetailActivity detail = open();
        Screens.await(detail, "2024年风电场安全培训班");
        assertTrue(Screens.find(page(detail, 0), "时间：2024年03月01日08:00至2099年12月31日18:00") != null);
        Screens.await(detail, "课程：安全规程");

        // The sign_in button opens the same list screen as evaluate, but the action label reads
        // 签到.
        CourseListActivity courses = courses(detail, 1, R.id.sign_in);
        assertEquals("签到", ((android.widget.TextView) courses.findViewById(R.id.evaluate)).getText().toString());
        // Row 1 is a new sign-in. Row 0 is refused as already signed, so the table ends with 2
        // rows and the refused repeat adds none.
        tap(courses, 1);
        TestServer.await(() -> "签到成功：电气安全".equals(ShadowToast.getTextOfLatestToast()));
        tap(courses, 0);
        TestServer.await(() -> "您已签到过该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, TestServer.table("pxbSignIns").size());

        // A freshly opened detail screen must list the course just signed in.
        Screens.await(open(), "课程：电气安全");
    }

    @Test
    public void aLecturerRatedJoinsTheClassRecords() {
        TrainingCourseDetailActivity detail = open();
        // The evaluate button on page 2 opens the course list, and its row 0 leads to the rating
        // screen.
        CourseListActivity courses = courses(detail, 2, R.id.evaluate);
        tap(courses, 0);
        EvaluateListActivity rating = Screens.next(courses, EvaluateListActivity.class);
        Screens.await(rating, "讲课方式");
        // Row 0 gets 4.5 stars and a text; row 1 gets 3 stars and no text.
        ListView items = rating.findViewById(R.id.list);
        ((RatingBar) items.getChildAt(0).findViewById(R.id.rating_bar)).setRating(4.5f);
        ((EditText) items.getChildAt(0).findViewById(R.id.evaluate_edit)).setText("内容实用");
        ((RatingBar) items.getChildAt(1).findViewById(R.id.rating_bar)).setRating(3);
        // With room for one row only, the second row's view is the first's again, and keeps its own stars.
        int width = View.MeasureSpec.makeMeasureSpec(items.getWidth(), View.MeasureSpec.EXACTLY);
        // The height of one row leaves room for a single child once the list is measured.
        int height = View.MeasureSpec.makeMeasureSpec(items.getChildAt(0).getHeight(), View.MeasureSpec.EXACTLY);
        // setSelection only takes effect on the next layout, so measure and layout follow it
        // explicitly.
        items.setSelection(1);
        items.measure(width, height);
        items.layout(0, 0, items.getMeasuredWidth(), items.getMeasuredHeight());
        assertEquals(1, items.getFirstVisiblePosition());
        assertEquals(1, items.getChildCount());
        assertEquals(3f, ((RatingBar) items.getChildAt(0).findViewById(R.id.rating_bar)).getRating(), 0);
        // The screen finishes after a successful submit, which is what the wait detects.
        rating.findViewById(R.id.submit).performClick();
        TestServer.await(rating::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Rows are stored in item order. The second row's score "3.0" joined to its empty describe
        // by a space gives "3.0 ".
        JSONObject first = TestServer.table("pxbEvaluations").getJSONObject(0);
        assertEquals("4.5", first.getString("score"));
        assertEquals(1, first.getIntValue("lecturerID"));
        assertEquals("3.0 ", TestServer.table("pxbEvaluations").getJSONObject(1).getString("score") + " " + TestServer.table("pxbEvaluations").getJSONObject(1).getString("describe"));

        // The reopened evaluation page must show the text, the score and the lecturer's name.
        TrainingCourseDetailActivity again = open();
        Screens.await(again, "评价内容：内容实用");
        assertTrue(Screens.find(page(again, 2), "评价分值：4.5") != null);
        assertTrue(Screens.find(page(again, 2), "老师姓名：王工") != null);
    }

    @Test
    public void signInsAndEvaluationsThatFailedToLoadMoreLoadOnTheNextPullUp() {
        // Eleven rows per table is one more than the first load shows, so exactly one row is left
        // for a load-more.
        JSONArray signIns = new JSONArray();
        JSONArray evaluations = new JSONArray();
        for (int i = 1; i <= 11; i++) {
            signIns.add(new JSONObject().fluentPut("pxbID", 1).fluentPut("kcID", 1).fluentPut("uid", 1).fluentPut("qdDate", "2024-03-01 08:05:00"));
            evaluations.add(new JSONObject().fluentPut("pxbID", 1).fluentPut("lecturerID", 1).fluentPut("uid", 1)
                    .fluentPut("valueID", i).fluentPut("score", 5).fluentPut("describe", "评价" + i));
        }
        // The tables are replaced before the screen opens, so its first load already sees them.
        TestServer.put("pxbSignIns", signIns.toJSONString());
        TestServer.put("pxbEvaluations", evaluations.toJSONString());
        TrainingCourseDetailActivity detail = open();
        // The method names are the service endpoints that each page calls to load more.
        loadsMoreAfterAFailure(page(detail, 1), "getTheClassSignToRecord");
        loadsMoreAfterAFailure(page(detail, 2), "acquisitionOfClassEvaluationRecords");
    }

    /** Ten rows of eleven show; a pull-up that fails says 加载失败, and the next one brings the eleventh. */
    private static void loadsMoreAfterAFailure(View page, String method) {
        PullToRefreshListView records = page.findViewById(R.id.pull_refresh_can_answer_list);
        TestServer.await(() -> records.getRefreshableView().getCount() == 10);
        // The endpoint address is the service address with the method name appended, for example
        // the base followed by getTheClassSignToRecord.
        String more = ShareInstance.cache().getServiceAddress() + method;
        // Refusing with -1 makes the next load-more to this address fail.
        TestServer.refuse(more, -1);
        pullUp(records);
        TestServer.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting keeps the second page's wait from passing on the toast the first page already
        // raised.
        ShadowToast.reset();
        TestServer.heal(more);
        pullUp(records);
        // After healing, the retry must bring the eleventh row, so the failure did not advance the
        // page.
        TestServer.await(() -> records.getRefreshableView().getCount() == 11);
    }

    /** Scrolls the list to its end, drags it up and lets go, once its last refresh has ended. */
    private static void pullUp(PullToRefreshListView frame) {
        // A pull-up only starts from the end of the list, so the last row is selected first.
        frame.getRefreshableView().setSelection(frame.getRefreshableView().getCount() - 1);
        Screens.wait(600);
        long now = SystemClock.uptimeMillis();
        // The drag moves 300 pixels upward, from y 400 to y 100, over 200 ms; all three events
        // share the same down time.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Sign-up by a class's code, as NewMainActivity sends it after a scan beginning with "b". */
    @Test
    public void aStudentSignsUpByTheClassCodeOnceAndMaySignInThen() {
        // A one-element array lets the anonymous handler store the reply. It is set back to null
        // before each call so the wait only sees the new reply.
        final String[] reply = new String[1];
        HttpResponseHandler keepReply = new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                reply[0] = code + " " + data;
            }
        };
        ShareInstance.serviceAPI().courseCheck("1", "2", "3", keepReply);
        TestServer.await(() -> reply[0] != null);
        // Code 10000 comes back even for this refusal, so the text tells the outcome.
        assertEquals("10000 您未登记该培训班，不能签到", reply[0]);

        String scanned = "bPX2024002";
        for (String expected : new String[]{"10000 登记成功：2024年新员工入职培训班", "10000 您已登记过该培训班"}) {
            reply[0] = null;
            // substring(1) drops the leading "b", sending "PX2024002" as the class code.
            ShareInstance.serviceAPI().studentRegistration(ShareInstance.cache().getUserInfo().getUid() + "", scanned.substring(1), keepReply);
            TestServer.await(() -> reply[0] != null);
            assertEquals(expected, reply[0]);
        }
        // Two calls leave 2 rows because the second call is refused as a repeat and adds none.
        assertEquals(2, TestServer.table("pxbStudents").size());

        reply[0] = null;
        ShareInstance.serviceAPI().courseCheck("1", "2", "3", keepReply);
        TestServer.await(() -> reply[0] != null);
        // The same courseCheck that was refused before sign-up now succeeds.
        assertEquals("10000 签到成功：公司制度", reply[0]);
    }
}
