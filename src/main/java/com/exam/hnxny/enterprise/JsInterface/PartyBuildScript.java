package com.exam.hnxny.enterprise.JsInterface;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.exam.hnxny.enterprise.activity.PartyDetailActivity;
import com.exam.hnxny.enterprise.activity.PartyNewsActivity;
import com.exam.hnxny.enterprise.activity.VideoDetailActivity;
import com.exam.hnxny.enterprise.util.Resource;

/**
 * What the party building pages (assets/partybuild) call as "party": open a news item, the news
 * list of a type, or a video.
 */
public class PartyBuildScript {
    private final Context context;

    public PartyBuildScript(Context context) {
        this.context = context;
    }

    /** params: the news item as JSON, {"newsId":..,"newsType":..}, which the detail page posts. */
    @JavascriptInterface
    public void openDetail(String params) {
        Intent intent = new Intent(context, PartyDetailActivity.class);
        intent.putExtra("dataUrl", "newsView/findNewsById");
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openList(String title, String typeId) {
        Intent intent = new Intent(context, PartyNewsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("file_url", "file:///android_asset/partybuild/partyNewsList.html?url="
                + Uri.encode(Resource.url + "news/findNewsListByParentType") + "&parentTypeId=" + typeId);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openVideo(String videoId, String imageUrl) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }
}
