/*
 * Follows a document from the list of all documents into its detail page, through downloading an
 * attachment and opening the matching viewer, to the reading record stored when the page closes.
 * setUp starts TestServer, signs in and empties the sdcard download folder, and tearDown empties
 * it again so no file from one test is seen by another. Downloads are triggered by calling the
 * WebView's download listener directly. pageData repeats through RequestManager the request that
 * the page makes from its script.
 */
package com.exam.hnxny.enterprise.learning;

import static com.exam.hnxny.enterprise.learning.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.activity.AllLearnActivity;
import com.exam.hnxny.enterprise.activity.NewsDetailActivity;
import com.exam.hnxny.enterprise.activity.PdfViewActivity;
import com.exam.hnxny.enterprise.activity.TbsFileActivity;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.tencent.smtt.sdk.TbsReaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        clearDownloads();
    }

    @After
    public void tearDown() {
        clearDownloads();
    }

    /** Opens the first document of the list of all documents, as a tap on it does. */
    private NewsDetailActivity openFirstDocument() {
        AllLearnActivity all = open(AllLearnActivity.class, new Intent().putExtra("type", 1));
        // The list fills asynchronously and the click below needs the first row bound, so the test
        // waits for the ten rows of the first page.
        TestServer.await(() -> rows(all.getWindow().getDecorView(), R.id.recycler_view) == 10);
        list(all, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        return open(NewsDetailActivity.class, started(all, NewsDetailActivity.class));
    }

    /** What the detail page asks the server for: the news item with the address of its file. */
    private JSONObject pageData(String url, String params) {
        // A one-element array lets the callback, which runs later, hand its parsed reply back to
        // this method.
        DataResult[] reply = new DataResult[1];
        RequestManager.getInstance().requestPostByAsyn(url, JSON.parseObject(params, HashMap.class), new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String text) {
                reply[0] = JSON.parseObject(text, DataResult.class);
            }

            @Override
            public void onRequestFailed(String message) {
            }
        });
        // Blocks until the success callback has stored the reply.
        TestServer.await(() -> reply[0] != null);
        return (JSONObject) reply[0].getData();
    }

    @Test
    public void aDocumentIsShownItsPdfDownloadedAndOpenedAndTheReadingRecorded() throws Exception {
        NewsDetailActivity detail = openFirstDocument();
        assertEquals("file:///android_asset/partybuild/partyDetail.html", web(detail.findViewById(R.id.detail_webview)).getLastLoadedUrl());
        ShadowWebView page = pageLoaded(detail.findViewById(R.id.detail_webview));
        String url = Resource.url + "newsView/findNewsById";
        String params = "{\"newsId\":\"12\",\"newsType\":\"4\"}";
        // The page is asked for its content by a script call built from the JSON-quoted address
        // and the raw params; pageData then sends the same request to read what the page would
        // show.
        assertEquals("getNewsDetail(" + JSON.toJSONString(url) + "," + params + ")", page.getLastEvaluatedJavascript());
        JSONObject news = pageData(url, params);
        assertEquals("临时用电操作规程", news.getString("newsTitle"));

        // Uses the file address from the news data, so the download is tested with the address the
        // server itself returns.
        page.getDownloadListener().onDownloadStart(news.getString("fileUrl"), "", "", "application/pdf", 0);
        // The download finishes asynchronously and the PDF viewer is started only after it, so the
        // test waits for a started activity.
        TestServer.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pdf = started(detail, PdfViewActivity.class);
        assertEquals("sdcard/rules.pdf", pdf.getStringExtra("filename"));
        assertTrue(Files.readString(download("rules.pdf").toPath()).startsWith("%PDF"));
        PdfViewActivity viewer = open(PdfViewActivity.class, pdf);
        assertTrue(text(viewer.getWindow().getDecorView(), R.id.party_detail_pdf_view).startsWith("rules.pdf"));

        // A plain-text type starts TbsFileActivity instead; the test opens it at once and then
        // waits for the file to exist and the dialog to close.
        page.getDownloadListener().onDownloadStart(Resource.url + "file/notice.txt", "", "", "text/plain", 0);
        TbsFileActivity reader = open(TbsFileActivity.class, started(detail, TbsFileActivity.class));
        TestServer.await(() -> download("notice.txt").exists() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Files.readString(download("notice.txt").toPath()).startsWith("安全通知"));
        assertTrue(((ViewGroup) reader.findViewById(R.id.tbsView)).getChildAt(0) instanceof TbsReaderView);

        detail.finish();
        // Finishing the detail screen sends one reading record, whose news, user and department
        // ids are checked below.
        TestServer.await(() -> TestServer.table("newsViewRecords").size() == 1);
        JSONObject record = TestServer.table("newsViewRecords").getJSONObject(0);
        assertEquals("12", record.getString("newsId"));
        assertEquals("1", record.getString("userId"));
        assertEquals("11", record.getString("departmentId"));
    }

    @Test
    public void readingRecordsThatCouldNotBeSentAreAllSentOnALaterVisit() throws Exception {
        String add = Resource.url + "newsViewRecord/addNewsViewRecord";
        // Refuses the record endpoint with code -1, so the first two visits cannot send their
        // records.
        TestServer.refuse(add, -1);
        openFirstDocument().finish();
        // replied waits for every RequestManager call, so each refused send has completed before
        // the next visit starts.
        replied();
        openFirstDocument().finish();
        replied();
        TestServer.heal(add);
        openFirstDocument().finish();
        // Three rows mean the two records kept from the refused visits were sent along with the
        // third once the endpoint was healed.
        TestServer.await(() -> TestServer.table("newsViewRecords").size() == 3);
    }

    @Test
    public void aFailedDownloadOpensNothingAndLeavesNoFile() {
        NewsDetailActivity detail = openFirstDocument();
        ShadowWebView page = web(detail.findViewById(R.id.detail_webview));
        // The test expects this download to fail: no started activity, no file left behind, and
        // the network error toast.
        page.getDownloadListener().onDownloadStart(Resource.url + "file/lost.pdf", "", "", "application/pdf", 0);
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(download("lost.pdf").exists());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        // Resets the toasts so the next assertion sees the toast raised by TbsFileActivity, not
        // the one left by the detail page.
        ShadowToast.reset();
        open(TbsFileActivity.class, new Intent().putExtra("docUrl", Resource.url + "file/lost.docx"));
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(download("lost.docx").exists());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
