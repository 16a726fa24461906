/*
 * Robolectric tests for getting question packs onto the phone, choosing a subject, uploading study
 * counts and the DbUtil question and favourite calls. setUp only starts the bank, so each test
 * downloads what it needs, through NewOfflineActivity or Bank.download. Downloads are checked on
 * external storage under HttpServiceAPI.getDir() + "/questions/", where zip/cid/sid.zip holds the
 * pack and unzip/cid/sid/ its pages, and in the database rows.
 */
package com.exam.hnxny.enterprise.qbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.ChooseJobTicketActivity;
import com.exam.hnxny.enterprise.activity.NewMainActivity;
import com.exam.hnxny.enterprise.activity.NewBrowseActivity;
import com.exam.hnxny.enterprise.activity.NewMySubjectActivity;
import com.exam.hnxny.enterprise.activity.NewOfflineActivity;
import com.exam.hnxny.enterprise.activity.OnlineExaminationActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.DbUtil;
import com.exam.hnxny.enterprise.db.StudyCount;
import com.exam.hnxny.enterprise.db.Subject;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {
    /**
     * Shared database handle taken after the bank has started.
     */
    private DbUtil db;

    @Before
    public void setUp() {
        Bank.start();
        db = ShareInstance.dbUtil();
    }

    @Test
    public void offlineDownloadUnpacksThePackAndKeepsItsQuestions() {
        NewOfflineActivity offline = Robolectric.buildActivity(NewOfflineActivity.class).setup().get();
        ListView list = (ListView) offline.findViewById(R.id.listView);
        assertEquals("变电部分（4题）", list.getAdapter().getItem(0));
        // Clicking a row starts the download in the background, so the test waits until the
        // my-subject row for (1, 11) exists.
        shadowOf(list).performItemClick(0);
        TestServer.await(() -> db.getMySubject(1, 11) != null);

        File dir = new File(Environment.getExternalStorageDirectory(), HttpServiceAPI.getDir() + "/questions/");
        assertTrue(new File(dir, "zip/1/11.zip").isFile());
        // Page files are named after the question id and a part number, such as 101_01.html.
        assertTrue(new File(dir, "unzip/1/11/101_01.html").isFile());
        assertTrue(new File(dir, "unzip/1/11/104_02.html").isFile());
        assertEquals(4, db.getQuestionBySubjectID(1, 11).size());
        assertEquals("ACD", db.getQuestion(1, 103).getCorrectAnswer());
        assertTrue(db.getQuestion(1, 102).getCorrect());
        assertEquals(4, db.getMySubject(1, 11).getTotal());
        // A downloaded subject's row label gets the two-space "已下载" suffix, and a 下载完成 toast
        // follows.
        assertEquals("变电部分（4题）  已下载", list.getAdapter().getItem(0));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrFailedDownloadKeepsNothing() {
        // The phone's catalogue is older than the service's: a subject listed with questions that
        // the service no longer has, and one that it no longer knows.
        Subject emptied = db.getSubject(1, 10);
        // Subject (1, 10) now claims three questions locally, although the service returns an
        // empty pack for it.
        emptied.setSize(3);
        db.getSubjectDao().update(emptied);
        // Subject (2, 99) is unknown to the service, so its download fails outright.
        Subject gone = new Subject();
        gone.setCid(2);
        gone.setSid(99);
        gone.setName("已撤销科目");
        gone.setSize(2);
        db.getSubjectDao().insert(gone);

        NewOfflineActivity offline = Robolectric.buildActivity(NewOfflineActivity.class).setup().get();
        ListView list = (ListView) offline.findViewById(R.id.listView);
        assertEquals("安全工作规程（3题）", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // An empty pack toasts 题库为空 and leaves no my-subject row, no questions and no unzip
        // directory.
        TestServer.await(() -> "题库为空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(db.getMySubject(1, 10));
        assertTrue(db.getQuestionBySubjectID(1, 10).isEmpty());
        File dir = new File(Environment.getExternalStorageDirectory(), HttpServiceAPI.getDir() + "/questions/");
        assertFalse(new File(dir, "unzip/1/10").exists());

        // The inserted subject appears as list row 4.
        assertEquals("已撤销科目（2题）", list.getAdapter().getItem(4));
        shadowOf(list).performItemClick(4);
        // A failed download toasts 下载失败 and leaves no zip file behind.
        TestServer.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(db.getMySubject(2, 99));
        assertFalse(new File(dir, "zip/2/99.zip").exists());
    }

    @Test
    public void myExamsWithNothingDownloadedShowsItsNoticeInPlaceOfTheList() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.question2_layout).performClick();
        Intent next;
        // The main screen may start several activities; the loop drains them until it reaches
        // NewMySubjectActivity, and throws NullPointerException if none was started.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!NewMySubjectActivity.class.getName().equals(next.getComponent().getClassName()));
        NewMySubjectActivity mySubjects = Robolectric.buildActivity(NewMySubjectActivity.class, next).setup().get();
        // Idling lets the layout pass run, so the notice has a measured height to check.
        shadowOf(Looper.getMainLooper()).idle();
        TextView notice = (TextView) mySubjects.findViewById(R.id.tv_notice);
        assertEquals("您还没有下载科目，请先离线下载", notice.getText().toString());
        assertTrue(notice.isShown() && notice.getHeight() > 0);
    }

    /**
     * Opens the subject list with the given intent and clicks one row. It checks that the list
     * finishes and returns the intent it started next.
     */
    private Intent choose(Intent intent, int position) {
        NewMySubjectActivity mySubjects = Robolectric.buildActivity(NewMySubjectActivity.class, intent).setup().get();
        shadowOf((ListView) mySubjects.findViewById(R.id.listView)).performItemClick(position);
        assertTrue(mySubjects.isFinishing());
        return shadowOf(mySubjects).getNextStartedActivity();
    }

    @Test
    public void mySubjectsSetTheDefaultSubjectAndGoOnAsTheExtraAsks() {
        Bank.download(1, 11);
        Bank.download(1, 12);
        // With the "del" extra set to 1, choosing a subject opens the practice screen.
        Intent practice = new Intent(RuntimeEnvironment.getApplication(), NewMySubjectActivity.class).putExtra("del", 1);
        NewMySubjectActivity mySubjects = Robolectric.buildActivity(NewMySubjectActivity.class, practice).setup().get();
        ListView list = (ListView) mySubjects.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("线路部分", ((TextView) row.findViewById(R.id.tv_subject)).getText().toString());
        // List row 1 is the second pack, (1, 12), with two questions.
        assertEquals("总 数：2题", ((TextView) row.findViewById(R.id.tv_total_questions)).getText().toString());
        assertEquals("已下载", ((TextView) row.findViewById(R.id.tv_downloaded)).getText().toString());

        assertEquals(NewBrowseActivity.class.getName(), choose(practice, 1).getComponent().getClassName());
        // Choosing a row also makes that subject the default, here sid 12.
        assertEquals(12, ShareInstance.cache().getDefaultSubjectId());

        // operate 10003 leads to ChooseJobTicketActivity, carrying the cid and the subject name as
        // title; operate 10001 leads to OnlineExaminationActivity.
        Intent skill = choose(new Intent().putExtra("operate", 10003), 0);
        assertEquals(ChooseJobTicketActivity.class.getName(), skill.getComponent().getClassName());
        assertEquals(1, skill.getIntExtra("cid", 0));
        assertEquals("变电部分", skill.getStringExtra("title"));
        assertEquals(11, ShareInstance.cache().getDefaultSubjectId());

        Intent history = choose(new Intent().putExtra("operate", 10001), 0);
        assertEquals(OnlineExaminationActivity.class.getName(), history.getComponent().getClassName());
    }

    @Test
    public void studyCountsAreSentFromTheMainScreenAndKeptBackWhenTheUploadFails() {
        // The two counts for (1, 11) merge into one row of count 2. With (1, 12) and the library
        // count that makes three rows, all sent when the main screen opens, after which both local
        // tables are empty.
        db.addBrowseQuestionCount(1, 11);
        db.addBrowseQuestionCount(1, 11);
        db.addBrowseQuestionCount(1, 12);
        StudyCount library = new StudyCount();
        library.setKind(4);
        library.setCid(1);
        library.setSid(11);
        library.setCount(3);
        db.setLibraryCount(Arrays.asList(library));
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        TestServer.await(() -> TestServer.table("studyCounts").size() == 3);
        assertTrue(db.getBrowseQuestionCount().isEmpty());
        assertTrue(db.getLibraryCount().isEmpty());
        // Among the sent rows, the browse count for sid 11 must carry uid 1 and count 2.
        JSONObject sent = TestServer.table("studyCounts").stream().map(o -> (JSONObject) o)
                .filter(o -> "updateBrowseQuestionsCount".equals(o.getString("kind")) && o.getIntValue("sid") == 11).findFirst().get();
        assertEquals(1, sent.getIntValue("uid"));
        assertEquals(2, sent.getIntValue("count"));

        db.addBrowseQuestionCount(1, 11);
        // Port 1 on the loopback address gets no service, so the upload on the next resume fails.
        HttpServiceAPI.setService("http://127.0.0.1:1/", "1001");
        main.pause().resume();
        // After the failure the new count stays in the local table, and the server still holds
        // only the first three rows.
        TestServer.await(() -> db.getBrowseQuestionCount().size() == 1);
        assertEquals(1, db.getBrowseQuestionCount().get(0).getCount());
        assertEquals(3, TestServer.table("studyCounts").size());
    }

    @Test
    public void questionsAndFavouritesStayWithTheirSubject() {
        Bank.download(1, 11);
        Bank.download(1, 12);
        assertEquals(2, db.getQuestionBySubjectID(1, 12).size());
        // Questions come back in qid order, so 121 is the first question of subject 12.
        assertEquals(121, db.getQuestionBySubjectID(1, 12).get(0).getQid());

        db.addFavorite(1, 11, 101);
        db.addFavorite(1, 12, 122);
        assertTrue(db.isFavorite(1, 101));
        db.delFavorite(1, 101);
        assertFalse(db.isFavorite(1, 101));
        // Once 101 is removed, the only favourite left is 122 from the other subject.
        assertEquals(122, db.getFavoriteQuestions().get(0).getQid());

        // Deleting subject 11's questions leaves subject 12's two questions in place.
        db.deleteQuestionWithSubjectId(1, 11);
        assertNull(db.getQuestion(1, 101));
        assertEquals(2, db.getQuestionBySubjectID(1, 12).size());
        db.clearFavorite();
        assertTrue(db.getFavoriteQuestions().isEmpty());
    }
}
