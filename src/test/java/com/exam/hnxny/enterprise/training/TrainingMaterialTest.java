/*
 * Follows a class's study path: the detail page in a WebView, each file opened by its kind in the
 * PDF screen, the document reader or the video screen, and the time learnt that these screens
 * report to the server's trainingUsers rows. The time is read back through learnt, which takes a
 * row by its id minus one. Each test starts signed in, and tearDown removes what the screens
 * downloaded, so no file is left over from one test to the next.
 */
package com.exam.hnxny.enterprise.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.TrainingPdfViewActivity;
import com.exam.hnxny.enterprise.activity.TrainingStudentDetailActivity;
import com.exam.hnxny.enterprise.activity.TrainingTbsActivity;
import com.exam.hnxny.enterprise.activity.TrainingVideoActivity;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingMaterialTest {
    @Before
    public void setUp() {
        Screens.signIn();
    }

    @After
    public void tearDown() {
        // The screens download to "sdcard/" under the working directory.
        File[] files = new File("sdcard").listFiles();
        // listFiles returns null when the directory does not exist, which covers tests that
        // downloaded nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // The directory is deleted only after its files, since File.delete removes only an empty
        // directory.
        new File("sdcard").delete();
    }

    /**
     * Ids are 1-based, matching row order; fastjson's getIntValue reads a missing learnTime as 0,
     * which is why the last test checks get for null instead.
     */
    private static int learnt(int trainingUserId) {
        return TestServer.table("trainingUsers").getJSONObject(trainingUserId - 1).getIntValue("learnTime");
    }

    @Test
    public void aClassFileOpensByItsKindAndTheTimeLearntIsKept() {
        FragmentActivity tab = Screens.trainingTab();
        Screens.find(TrainingClassesTest.card(tab, 0, "风机检修安全培训"), "学习").performClick();
        TrainingStudentDetailActivity detail = Screens.next(tab, TrainingStudentDetailActivity.class);
        // The fileList extra is a JSON array of file URLs; the first is the PDF used below.
        List<String> files = JSON.parseArray(detail.getIntent().getStringExtra("fileList"), String.class);
        assertEquals(Resource.url + "file/rules.pdf", files.get(0));
        WebView web = detail.findViewById(R.id.detail_webview);
        ShadowWebView page = shadowOf(web);
        // The shadow only records loaded URLs, so the test calls onPageFinished itself, and the
        // client then passes the class name and file list into the page through a javascript: URL.
        assertEquals("file:///android_asset/partybuild/TrainingClassDetail.html", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:getNewsDetail('风机检修安全培训','[\""));

        // The page's PDF link downloads the file, which opens in the PDF screen; its clock runs on from the time learnt.
        page.getDownloadListener().onDownloadStart(files.get(0), "", "", "application/pdf", 0);
        // Peeking waits for the PDF screen's intent without consuming it, so Screens.next can
        // still take it.
        TestServer.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        TrainingPdfViewActivity pdf = Screens.next(detail, TrainingPdfViewActivity.class);
        Screens.await(pdf, "rules.pdf");
        Screens.await(pdf, "00:00");
        // Three seconds of looper time move the clock from 00:00 to 00:03.
        Screens.wait(3000);
        Screens.await(pdf, "00:03");
        pdf.finish();
        // Finishing the PDF screen reports the 3 seconds, and the row then holds 3.
        TestServer.await(() -> learnt(1) == 3);

        // Another document opens in the reader, its clock going on from there.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, files.get(1)));
        // The reader's clock starts at 00:03, the time already stored; after 2 more seconds,
        // finishing it brings the total to 5.
        TrainingTbsActivity reader = Screens.next(detail, TrainingTbsActivity.class);
        Screens.await(reader, "00:03");
        Screens.wait(2000);
        reader.finish();
        TestServer.await(() -> learnt(1) == 5);
    }

    @Test
    public void aPercentSignInTheClassNameReachesThePageAsItIs() {
        // The name holds %27, which one URL decode would turn into a quote.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingStudentDetailActivity.class)
                .putExtra("trainingClassName", "100%27 安全").putExtra("fileList", "[]");
        WebView web = Robolectric.buildActivity(TrainingStudentDetailActivity.class, intent).setup().get().findViewById(R.id.detail_webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Since a single decode gives the name back unchanged, the loaded URL must carry the
        // percent sign escaped itself rather than as a raw escape.
        assertEquals("javascript:getNewsDetail('100%27 安全','[]')", Uri.decode(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void timeLearntIsAddedUpOnceWhenReportedTwice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingVideoActivity.class);
        intent.putExtra("docUrl", Resource.url + "file/training-video.mp4");
        // The trainingUserId extra is passed as a string, not an int.
        intent.putExtra("trainingUserId", "2");
        ActivityController<TrainingVideoActivity> controller = Robolectric.buildActivity(TrainingVideoActivity.class, intent).setup();
        TrainingVideoActivity video = controller.get();
        // The clock starting at 30:00 reflects a stored time of 1800 seconds for user 2, so one
        // more minute makes 1860.
        Screens.await(video, "30:00");
        // At a whole minute the video screen reports, and again when it stops: the server keeps 31 minutes, not more.
        Screens.wait(60000);
        TestServer.await(() -> learnt(2) == 1860);
        // Pausing and stopping sends the second report; after 100 ms the stored total must still
        // be 1860.
        controller.pause().stop();
        Screens.wait(100);
        assertEquals(1860, learnt(2));
    }

    @Test
    public void aLearnTimeOrAFileThatDidNotLoadIsNotTakenAsLoaded() throws Exception {
        // The learn-time lookup is refused, and the same intent serves all three screens: user 3,
        // a local file name and a file that does not load.
        TestServer.refuse(Resource.url + "traingUser/findTrainingUserById", -1);
        Intent intent = new Intent().putExtra("trainingUserId", "3").putExtra("filename", "sdcard/rules.pdf")
                .putExtra("docUrl", Resource.url + "file/lost.docx");
        // The PDF screen is opened and closed and the video screen paused and stopped, each
        // without its stored time loaded; the reader then fails to load its file and shows 网络异常.
        Robolectric.buildActivity(TrainingPdfViewActivity.class, intent).setup().get().finish();
        Robolectric.buildActivity(TrainingVideoActivity.class, intent).setup().pause().stop();
        TrainingTbsActivity reader = Robolectric.buildActivity(TrainingTbsActivity.class, intent).setup().get();
        TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        reader.finish();
        // The second's sleep gives any report still on its way time to arrive, and user 3's row
        // must then have no learnTime at all.
        Thread.sleep(1000);
        assertNull(TestServer.table("trainingUsers").getJSONObject(2).get("learnTime"));

        // Toasts are cleared so the next wait sees only the detail screen's own failure.
        ShadowToast.reset();
        TrainingStudentDetailActivity detail = Robolectric.buildActivity(TrainingStudentDetailActivity.class, intent).setup().get();
        // A failed PDF download shows 网络异常 and starts no PDF screen.
        shadowOf((WebView) detail.findViewById(R.id.detail_webview)).getDownloadListener()
                .onDownloadStart(Resource.url + "file/lost.pdf", "", "", "application/pdf", 0);
        TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
