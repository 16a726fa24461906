package com.exam.hnxny.enterprise.common;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

/**
 * Sharing to social apps. Stand-in for the share service (an outside service): it opens no share
 * panel and keeps what was to be shared, the last share in lastShare.
 */
public class SocialUtil {
    /** What one openShare asked to share. */
    public static class Share {
        public String targetUrl;
        public String title;
        public String content;
        public UMImage image;
    }

    public Share lastShare;

    public void openShare(Activity activity, String targetUrl, String title, String content, UMImage image,
                          Object video, Object music, Object emoji, String appName) {
        Share share = new Share();
        share.targetUrl = targetUrl;
        share.title = title;
        share.content = content;
        share.image = image;
        lastShare = share;
    }
}
