/*
 * Drives the push SDK's bundled classes directly. init must ask for PushService, which is then
 * created, started and destroyed. The bridge f, built on a page activity with a fresh s, is called
 * on both page activities, and the test checks what each call leaves behind.
 */
package com.exam.hnxny.enterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.b.a.f;
import cn.jpush.android.data.s;
import cn.jpush.android.service.PushService;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;

/** The push SDK's own classes of the tree: its service, and the bridge f that its pages call. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {
    @Test
    public void initStartsThePushServiceWhichRunsAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.init(app);
        // init starts the service through the application, so the application's shadow holds its
        // intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());

        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        // A second start with another intent and start id 2 must also answer START_STICKY.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(new Intent("action").putExtra("x", 1), 0, 2));
        service.destroy();
    }

    @Test
    public void thePagesCallsReachPushActivityAndPopWinActivity() {
        PushActivity page = Robolectric.buildActivity(PushActivity.class).setup().get();
        new f(page, new s()).b();
        assertTrue(page.isFinishing());

        PopWinActivity popup = Robolectric.buildActivity(PopWinActivity.class).setup().get();
        new f(popup, new s()).f("http://127.0.0.1/page.html");
        // The loaded page is read from the first child of the content frame, which must be a
        // WebView.
        WebView web = (WebView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
    }
}
