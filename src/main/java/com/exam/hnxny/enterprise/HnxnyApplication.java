/*
 * Registers the application object with ShareInstance when the process starts, before any activity
 * runs.
 */
package com.exam.hnxny.enterprise;

import android.app.Application;

import com.exam.hnxny.enterprise.common.ShareInstance;

public class HnxnyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ShareInstance.init(this);
    }
}
