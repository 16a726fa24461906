/*
 * Follows the party-building page from its index data through the news list and one news item to a
 * downloaded PDF. The fragment loads a local HTML page, and once pageLoaded signals the load, the
 * test waits for the loadData script URL and parses the JSON it carries. It then calls the page's
 * party JavaScript interface as the page would, to open the list and detail screens, and fires the
 * detail page's download listener. setUp starts TestServer without signing in and clears the
 * download folder, which tearDown clears again.
 */
package com.exam.hnxny.enterprise.learning;

import static com.exam.hnxny.enterprise.learning.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.JsInterface.PartyBuildScript;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.PartyDetailActivity;
import com.exam.hnxny.enterprise.activity.PartyNewsActivity;
import com.exam.hnxny.enterprise.activity.PartyPdfViewActivity;
import com.exam.hnxny.enterprise.fragment.PartyBuildFragment;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PartyBuildTest {
    @Before
    public void setUp() {
        TestServer.start();
        clearDownloads();
    }

    @After
    public void tearDown() {
        clearDownloads();
    }

    @Test
    public void thePartyPageShowsTheIndexNewsAndANewsItemItsListAndItsPdf() {
        PartyBuildFragment fragment = new PartyBuildFragment();
        FragmentActivity activity = host(fragment);
        View webView = fragment.getView().findViewById(R.id.party_build_webviews);
        assertEquals("file:///android_asset/partybuild/partyBuild.html", web(webView).getLastLoadedUrl());
        ShadowWebView page = pageLoaded(webView);
        // The data script is loaded only after the index reply arrives, so the test waits for that
        // URL.
        TestServer.await(() -> page.getLastLoadedUrl().startsWith("javascript:loadData("));
        // The JSON follows the loadData( prefix with % written as %25; restoring % here and
        // dropping the closing parenthesis below leaves plain JSON.
        String json = page.getLastLoadedUrl().substring("javascript:loadData(".length()).replace("%25", "%");
        JSONObject index = JSON.parseObject(json.substring(0, json.length() - 1));
        assertEquals("支部学习会议纪要", index.getJSONArray("partyNewsList").getJSONObject(0).getString("newsTitle"));
        assertEquals(4, index.getJSONArray("partyNewsList").size());
        assertEquals(5, index.getJSONArray("learnNewsList").size());
        assertEquals(Resource.url + "file/video.png", index.getJSONArray("videoList").getJSONObject(0).getString("videoImageUrl"));

        PartyBuildScript party = (PartyBuildScript) page.getJavascriptInterface("party");
        party.openList("党建新闻", "2");
        PartyNewsActivity list = open(PartyNewsActivity.class, started(activity, PartyNewsActivity.class));
        assertEquals("党建新闻", text(list.getWindow().getDecorView(), R.id.title_text));
        Uri listPage = Uri.parse(web(list.findViewById(R.id.list_webview)).getLastLoadedUrl());
        assertEquals(Resource.url + "news/findNewsListByParentType", listPage.getQueryParameter("url"));
        View listView = list.findViewById(R.id.list_webview);
        // Feeds the list page's client an outside link: the WebView must stay on the list page,
        // and the link must go to a started activity instead.
        web(listView).getWebViewClient().shouldOverrideUrlLoading((WebView) ((com.tencent.smtt.sdk.WebView) listView).getView(), "https://example.org/");
        assertEquals(listPage.toString(), web(listView).getLastLoadedUrl());
        assertEquals(Uri.parse("https://example.org/"), shadowOf(list).getNextStartedActivity().getData());

        party.openDetail("{\"newsId\":\"13\",\"newsType\":\"6\"}");
        PartyDetailActivity detail = open(PartyDetailActivity.class, started(activity, PartyDetailActivity.class));
        assertEquals("新闻详情", text(detail.getWindow().getDecorView(), R.id.title_text));
        ShadowWebView detailPage = pageLoaded(detail.findViewById(R.id.detail_webview));
        // The detail page receives the endpoint as a quoted string and the params unquoted, as
        // arguments of a JavaScript call.
        assertEquals("javascript:getNewsDetail(\"" + Resource.url + "newsView/findNewsById\",{\"newsId\":\"13\",\"newsType\":\"6\"})",
                detailPage.getLastLoadedUrl());
        detailPage.getDownloadListener().onDownloadStart(Resource.url + "file/party.pdf", "", "", "application/pdf", 0);
        // The PDF download completes asynchronously; the viewer is started only after it, together
        // with the success toast.
        TestServer.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("下载成功!", ShadowToast.getTextOfLatestToast());
        PartyPdfViewActivity viewer = open(PartyPdfViewActivity.class, started(detail, PartyPdfViewActivity.class));
        assertEquals("文件详情", text(viewer.getWindow().getDecorView(), R.id.title_text));
        assertTrue(text(viewer.getWindow().getDecorView(), R.id.party_detail_pdf_view).startsWith("party.pdf"));
    }
}
