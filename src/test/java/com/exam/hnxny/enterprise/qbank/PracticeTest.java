/*
 * Robolectric tests for the practice (browse) screen, the favourites screen and the errors
 * screens, run against a local question bank. Before each test, setUp starts the bank and
 * downloads pack (1, 11), which holds four questions, and keeps the database handle. Tests set the
 * default subject through ShareInstance.cache() before building NewBrowseActivity. They then click
 * views and check the screen text, the DbUtil rows and the TestServer tables. Timed and background
 * work is driven by idling the main looper and by polling with TestServer.await.
 */
package com.exam.hnxny.enterprise.qbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.ErrorsActivity;
import com.exam.hnxny.enterprise.activity.FavoritesActivity;
import com.exam.hnxny.enterprise.activity.NewBrowseActivity;
import com.exam.hnxny.enterprise.activity.NewMySubjectActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.common.SocialUtil;
import com.exam.hnxny.enterprise.db.DbUtil;
import com.exam.hnxny.enterprise.exam.errors.ErrorActivity;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * Shared database handle, taken from ShareInstance after the pack download so it sees the
     * downloaded questions.
     */
    private DbUtil db;

    @Before
    public void setUp() {
        Bank.start();
        // Pack (cid 1, sid 11) gives the four-question subject that most tests browse.
        Bank.download(1, 11);
        db = ShareInstance.dbUtil();
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException rather than returning text.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void practiceBrowsesTheDefaultSubjectAndRemembersWhereItStopped() {
        // Without a default subject the screen finishes at once and sends the user to pick one, as
        // the no-subject test shows.
        ShareInstance.cache().setDefaultSubject(1, 11);
        ActivityController<NewBrowseActivity> controller = Robolectric.buildActivity(NewBrowseActivity.class).setup();
        NewBrowseActivity browse = controller.get();
        assertEquals("第1题/共4题", text(browse, R.id.tv_index));
        assertEquals("单选题", text(browse, R.id.tv_type));
        // The first question is single choice: option D shows, E is hidden, and so is the answer
        // item container that the multiple-choice favourite shows.
        assertEquals(View.VISIBLE, browse.findViewById(R.id.radioButtonD).getVisibility());
        assertEquals(View.GONE, browse.findViewById(R.id.radioButtonE).getVisibility());
        assertEquals(View.GONE, browse.findViewById(R.id.answer_item_container).getVisibility());
        browse.findViewById(R.id.btn_show_answer).performClick();
        assertEquals(View.VISIBLE, browse.findViewById(R.id.tv_correct).getVisibility());
        assertEquals("答案：B", text(browse, R.id.tv_correct));

        // Question 2 is qid 102, a true/false question, so its answer reads 正确 instead of a
        // letter.
        browse.findViewById(R.id.btn_next).performClick();
        assertEquals("第2题/共4题", text(browse, R.id.tv_index));
        assertEquals("答案：正确", text(browse, R.id.tv_correct));
        browse.findViewById(R.id.btn_favorite).performClick();
        assertTrue(db.isFavorite(1, 102));
        assertEquals("已收藏", text(browse, R.id.btn_favorite));

        // the learn time the server has (120 s) goes on with the clock
        TestServer.await(() -> {
            // Each poll advances the paused main looper by one second so the clock's posted ticks
            // run; polling stops once the clock shows any text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text(browse, R.id.clock).length() > 0;
        });
        assertTrue(text(browse, R.id.clock).startsWith("02:"));
        // Two questions viewed so far give a single browse-count row with count 2.
        assertEquals(2, db.getBrowseQuestionCount().get(0).getCount());

        // Pausing stores the zero-based position, so question 2 is saved as 1.
        controller.pause();
        assertEquals(1, ShareInstance.cache().getBrowsLocation(1, 11));
        // Finishing sends this visit to the server as a second browseRecords row, and its viewTime
        // must be positive.
        browse.finish();
        TestServer.await(() -> TestServer.table("browseRecords").size() == 2);
        assertTrue(TestServer.table("browseRecords").getJSONObject(1).getIntValue("viewTime") > 0);

        NewBrowseActivity again = Robolectric.buildActivity(NewBrowseActivity.class).setup().get();
        // Reopening asks whether to continue from the saved place; the positive button jumps
        // there, and idle flushes the posted page change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第2题/共4题", text(again, R.id.tv_index));
        assertEquals("已收藏", text(again, R.id.btn_favorite));
        // The favourite flag survives the reopen, and a second click on the same button removes it
        // from the database.
        again.findViewById(R.id.btn_favorite).performClick();
        assertFalse(db.isFavorite(1, 102));
    }

    @Test
    public void practiceLeftBeforeItsLearnTimeArrivesStartsTheClockOnlyWhenShownAgain() throws Exception {
        ShareInstance.cache().setDefaultSubject(1, 11);
        ActivityController<NewBrowseActivity> controller = Robolectric.buildActivity(NewBrowseActivity.class);
        // Setup and pause both run inside TestServer.holding.
        TestServer.holding(() -> controller.setup().pause());
        // canStop is private with no accessor, so the test reads it by reflection to know when the
        // screen has got that far.
        java.lang.reflect.Field known = NewBrowseActivity.class.getDeclaredField("canStop");
        known.setAccessible(true);
        TestServer.await(() -> known.getBoolean(controller.get()));
        // Three paused seconds leave the clock empty because it has not started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", text(controller.get(), R.id.clock));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once resumed, one second on from the server's 120 s reads 02:01.
        assertEquals("02:01", text(controller.get(), R.id.clock));
    }

    @Test
    public void practiceSendsTheUserToPickASubjectWhenItHasNoneOrItsPackIsGone() {
        // With no default subject the screen finishes and starts NewMySubjectActivity with operate
        // 10001.
        NewBrowseActivity none = Robolectric.buildActivity(NewBrowseActivity.class).setup().get();
        assertTrue(none.isFinishing());
        Intent pick = shadowOf(none).getNextStartedActivity();
        assertEquals(NewMySubjectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(10001, pick.getIntExtra("operate", 0));

        ShareInstance.cache().setDefaultSubject(1, 11);
        // Deleting the subject's questions leaves an empty pack. Opening it then removes the
        // my-subject row and the unzipped directory, and again sends the user to pick a subject.
        db.deleteQuestionWithSubjectId(1, 11);
        NewBrowseActivity empty = Robolectric.buildActivity(NewBrowseActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertNull(db.getMySubject(1, 11));
        assertFalse(new File(Environment.getExternalStorageDirectory(), HttpServiceAPI.getDir() + "/questions/unzip/1/11").exists());
        assertEquals(10001, shadowOf(empty).getNextStartedActivity().getIntExtra("operate", 0));
    }

    @Test
    public void shareFromPracticeHandsTheQuestionPictureToTheShareService() {
        ShareInstance.cache().setDefaultSubject(1, 11);
        NewBrowseActivity browse = Robolectric.buildActivity(NewBrowseActivity.class).setup().get();
        browse.findViewById(R.id.btn_share).performClick();
        // lastShare holds the argument of the most recent share call; a non-null image means a
        // picture was attached.
        SocialUtil.Share share = ShareInstance.socialUtil().lastShare;
        assertEquals("示例考试企业版", share.title);
        assertEquals("http://www.exam-share.example", share.targetUrl);
        assertNotNull(share.image);
    }

    @Test
    public void favouritesShowTheFavouriteQuestions() {
        // qid 103 is a multiple-choice question whose answer is ACD.
        db.addFavorite(1, 11, 103);
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals("我的收藏", text(favorites, R.id.title_text));
        assertEquals("第1题/共1题", text(favorites, R.id.tv_index));
        assertEquals("多选题", text(favorites, R.id.tv_type));
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.answer_item_container).getVisibility());
        favorites.findViewById(R.id.btn_show_answer).performClick();
        assertEquals("答案：ACD", text(favorites, R.id.tv_correct));
    }

    @Test
    public void allErrorsAreGroupedBySubjectAndOneSubjectsOpen() {
        // Errors are added in subjects 11 (two), 12 (one) and 10 (one). The list first shows one
        // group row; clicking it expands to two subject rows, the first counting 2.
        Bank.download(1, 12);
        db.addErrorQuestion(1, 11, 101);
        db.addErrorQuestion(1, 11, 103);
        db.addErrorQuestion(1, 12, 122);
        db.addErrorQuestion(1, 10, 104);
        ErrorsActivity errors = Robolectric.buildActivity(ErrorsActivity.class).setup().get();
        ListView list = (ListView) errors.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("安全工作规程", title(list, 0));
        shadowOf(list).performItemClick(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("变电部分 2题", title(list, 0));
        shadowOf(list).performItemClick(0);

        Intent open = shadowOf(errors).getNextStartedActivity();
        // The intent the errors list started is handed to ErrorActivity, so it opens on the
        // subject of the clicked row.
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, open).setup().get();
        assertEquals("错题-变电部分", text(error, R.id.title_text));
        assertEquals("第1题/共2题", text(error, R.id.tv_index));
        // The second error question is 103, whose answer is ACD.
        error.findViewById(R.id.btn_next).performClick();
        error.findViewById(R.id.btn_show_answer).performClick();
        assertEquals("答案：ACD", text(error, R.id.tv_correct));
    }

    /**
     * Builds a fresh row with a null convertView, then joins title and count with a space and
     * trims, giving for example "变电部分 2题", or just the title when the count is empty.
     */
    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return (((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_count)).getText()).trim();
    }
}
