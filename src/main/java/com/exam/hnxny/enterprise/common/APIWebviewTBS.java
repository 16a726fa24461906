package com.exam.hnxny.enterprise.common;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * Prepares a screen for the TBS (X5) WebView: a translucent, hardware accelerated window, which the
 * X5 core needs for its pages and videos.
 */
public class APIWebviewTBS {
    private static final APIWebviewTBS instance = new APIWebviewTBS();

    public static APIWebviewTBS getAPIWebview() {
        return instance;
    }

    public void initTBSActivity(Activity activity) {
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
