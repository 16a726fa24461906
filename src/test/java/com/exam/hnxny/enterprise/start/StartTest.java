/*
 * Runs the app from its launcher intent against TestServer. EnterServiceCodeActivity looks up the
 * service, syncs the subject catalogue into ShareInstance's cache and database, signs in again and
 * starts NewMainActivity. The main screen first starts GuideActivity, then uploads stored question
 * counts and fills its tabs from the server. Other tests cover a signed-out user, scanning a class
 * code, and set-ups that stop: an up-to-date handshake with nothing stored, an unknown service, an
 * empty catalogue, a declined download off Wi-Fi and a service missing from the directory. Within
 * a test, ShareInstance's cache and the preferences carry state from one launch to the next.
 */
package com.exam.hnxny.enterprise.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.NewMainActivity;
import com.exam.hnxny.enterprise.activity.NewSignInActivity;
import com.exam.hnxny.enterprise.activity.RecordAddActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.exam.EnterServiceCodeActivity;
import com.exam.hnxny.enterprise.guide.GuideActivity;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The start: the launcher's service set-up and catalogue sync, then the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Context context;

    @Before
    public void setUp() {
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network, so the launcher downloads without asking; the
        // off-Wi-Fi test replaces it with a mobile network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Granted up front, so any check the app makes for camera or storage finds the permissions
        // already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theLauncherSetsUpSyncsAndOpensTheMainScreenWhoseTabsShowTheServersContent() {
        TestServer.signIn("13800000001", "123456");
        SharePreferencesUtil preferences = new SharePreferencesUtil(context);
        // Token saved by the test's sign-in; the launcher is expected to replace it by signing in
        // again.
        String firstToken = preferences.doSearchString("token");

        EnterServiceCodeActivity start = launch();
        // Waits because the main screen is started only after the set-up's replies arrive.
        Intent next = nextStarted(start);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The cache keeps the service address, code id, second address and second code that the
        // set-up received.
        assertEquals(Resource.server + "/qbank/", ShareInstance.cache().getServiceAddress());
        assertEquals("1001", ShareInstance.cache().getServiceCodeID());
        assertEquals(Resource.server + "/second", ShareInstance.cache().getSecondAddress());
        assertEquals("hnxny-second", ShareInstance.cache().getSecondCode());
        // The catalogue reached the local database, with the names, parent, size and question type
        // that the server's tables hold.
        assertEquals("灭火器使用", ShareInstance.dbUtil().getSubject(2, 21).getName());
        assertEquals(10, ShareInstance.dbUtil().getSubject(1, 11).getPid());
        assertEquals(4, ShareInstance.dbUtil().getSubject(1, 11).getSize());
        assertEquals("多选题", ShareInstance.dbUtil().getTxName(1, 3));
        assertEquals(2, ShareInstance.cache().getSubjectVersion());
        assertNotEquals(firstToken, preferences.doSearchString("token"));

        // A browse count stored locally before the main screen opens, which the main screen has to
        // upload.
        ShareInstance.dbUtil().addBrowseQuestionCount(1, 1);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        assertEquals(GuideActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The upload counts as done once the local counts are empty and the server's studyCounts
        // table has a row.
        waitFor(() -> ShareInstance.dbUtil().getBrowseQuestionCount().isEmpty() && !TestServer.table("studyCounts").isEmpty());

        // Buttons and pages do not line up in order: layout4 opens page 4 and layout5 opens page
        // 3.
        tab(main, R.id.layout2, 1, "在线学习", "临时用电操作规程");
        tab(main, R.id.layout3, 2, "专项培训", "风机检修安全培训");
        tab(main, R.id.layout4, 4, "个人中心", "张三");
        tab(main, R.id.layout5, 3, "安全行为积分奖惩", "安全培训满勤");
        // The add button, on the tab just opened, starts the record form.
        main.findViewById(R.id.add_text).performClick();
        assertEquals(RecordAddActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.layout1).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.title1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.add_text).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back press right after the first finishes the screen and kills the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theLauncherAndTheMainScreenSignInAgainWithTheUsersOwnPassword() {
        // Changes the first user's password on the server and signs in with it, so a later sign-in
        // works only with 654321.
        JSONArray users = TestServer.table("users");
        users.getJSONObject(0).put("password", "654321");
        TestServer.put("users", users.toJSONString());
        TestServer.signIn("13800000001", "654321");
        SharePreferencesUtil preferences = new SharePreferencesUtil(context);
        String signedIn = preferences.doSearchString("token");
        Intent next = nextStarted(launch());
        // The launcher's sign-in has replaced the token.
        waitFor(() -> !signedIn.equals(preferences.doSearchString("token")));
        String started = preferences.doSearchString("token");
        Robolectric.buildActivity(NewMainActivity.class, next).setup();
        // The main screen then signs in again and replaces the token once more.
        waitFor(() -> !started.equals(preferences.doSearchString("token")));
        assertEquals("654321", preferences.doSearchString("password"));
    }

    @Test
    public void aSignedOutUserIsSentToSignIn() {
        // Built without the launcher's intent and with no sign-in.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.layout2).performClick();
        assertEquals(NewSignInActivity.class.getName(), nextStartedOtherThanGuide(main).getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aScannedClassCodeSignsTheUserUpToThatClassOnce() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // The main screen is built with the intent the launcher started it with.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, nextStarted(launch())).setup().get();
        scan(main, "bPX2024002");
        waitFor(() -> "登记成功：2024年新员工入职培训班".equals(ShadowToast.getTextOfLatestToast()));
        // The newest row of pxbStudents should be class 2 for user 1.
        JSONObject signedUp = TestServer.table("pxbStudents").getJSONObject(TestServer.table("pxbStudents").size() - 1);
        assertEquals(2, signedUp.getIntValue("pxbID"));
        assertEquals(1, signedUp.getIntValue("uid"));

        // Scanning the same code again must not add a second sign-up.
        scan(main, "bPX2024002");
        waitFor(() -> "您已登记过该培训班".equals(ShadowToast.getTextOfLatestToast()));
        scan(main, "bPX1999999");
        waitFor(() -> "未找到该培训班".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Points the camera at a QR picture of the text (the system property CaptureActivity.IMAGE_SETTING) and taps the scan icon; the scanner's result goes back. */
    private static void scan(NewMainActivity main, String text) throws Exception {
        // A QR code of the text, 200 by 200 modules.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                // Dark modules are drawn black (0) and the rest white.
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("class", ".png");
        ImageIO.write(picture, "png", file);
        System.setProperty(CaptureActivity.IMAGE_SETTING, file.getPath());

        main.findViewById(R.id.main_scan).performClick();
        // A new main screen starts the guide first, so that intent may have to be skipped.
        Intent scan = nextStartedOtherThanGuide(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Only create() runs; the result set by then is what goes back to the main screen.
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();
        shadowOf(main).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Cleared so a later scan or test does not read this picture.
        System.clearProperty(CaptureActivity.IMAGE_SETTING);
    }

    @Test
    public void aHandshakeThatIsNeitherAnUpdateNorPossibleWithNoCatalogueEndsTheStart() {
        // Up to date (10000) but nothing stored: the catalogue cannot be had.
        ShareInstance.cache().setSubjectVersion(2);
        // Version 2 matches what the server hands out (the first test syncs to 2), while the local
        // subject database is still empty.
        EnterServiceCodeActivity upToDate = launch();
        waitFor(upToDate::isFinishing);
        assertEquals("更新数据失败", ShadowToast.getTextOfLatestToast());
        // The set-up stops here and starts no screen.
        assertNull(shadowOf(upToDate).getNextStartedActivity());

        // A service the server no longer knows (10001).
        ShareInstance.cache().setSubjectVersion(0);
        // A full stored set-up whose code the server does not know, with version 0 so that a sync
        // is due.
        ShareInstance.cache().setServiceAddress(Resource.server + "/qbank/");
        ShareInstance.cache().setServiceCodeID("9999");
        ShareInstance.cache().setSecondAddress(Resource.server + "/second");
        // Clears the first case's toast so the check below reads this launch's toast.
        ShadowToast.reset();
        EnterServiceCodeActivity unknown = launch();
        waitFor(unknown::isFinishing);
        assertEquals("更新数据失败", ShadowToast.getTextOfLatestToast());
        // Nothing was written to the subject database.
        assertTrue(ShareInstance.dbUtil().subjectIsEmpty());
    }

    @Test
    public void anEmptyCatalogueEndsTheStart() {
        // Empties the server's course table so the catalogue has no courses.
        TestServer.put("qbCourses", "[]");
        EnterServiceCodeActivity start = launch();
        waitFor(start::isFinishing);
        assertEquals("更新数据失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void offWiFiTheCatalogueIsFetchedOnlyIfTheUserAgrees() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        EnterServiceCodeActivity declined = launch();
        AlertDialog question = wiFiQuestion();
        // Declines the download.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // the set-up asks for the second address beside the catalogue: the next start reads it
        waitFor(() -> declined.isFinishing() && !ShareInstance.cache().getSecondAddress().isEmpty());
        // The declined start stored no subjects.
        assertTrue(ShareInstance.dbUtil().subjectIsEmpty());

        EnterServiceCodeActivity agreed = launch();
        // Agreeing lets the sync finish and the main screen start, with the catalogue now stored.
        wiFiQuestion().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(NewMainActivity.class.getName(), nextStarted(agreed).getComponent().getClassName());
        assertFalse(ShareInstance.dbUtil().subjectIsEmpty());
    }

    /**
     * Waits for the alert that asks whether to download off Wi-Fi, matched by its message.
     */
    private static AlertDialog wiFiQuestion() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "当前不是Wi-Fi环境,建议Wi-Fi环境下载，是否继续下载？"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // Forgets this dialog so the next call waits for a new question instead of returning this
        // one.
        ShadowAlertDialog.reset();
        return question;
    }

    @Test
    public void aServiceCodeTheDirectoryDoesNotKnowStopsTheSetUp() {
        // An empty service directory.
        TestServer.put("services", "[]");
        EnterServiceCodeActivity start = launch();
        waitFor(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        // The service address stays empty and no screen is started.
        assertEquals("", ShareInstance.cache().getServiceAddress());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    private EnterServiceCodeActivity launch() {
        // The package's launcher intent must point at EnterServiceCodeActivity, so each test
        // starts where the app starts.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(EnterServiceCodeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(EnterServiceCodeActivity.class, launch).setup().get();
    }

    /** Clicks a tab's button; its page and title show, and the page shows the text from the server. */
    private static void tab(NewMainActivity main, int button, int page, String title, String content) {
        main.findViewById(button).performClick();
        ViewPager pages = main.findViewById(R.id.home_viewpager);
        // The pager must show the page the button maps to, and the title bar must show that page's
        // title.
        assertEquals(page, pages.getCurrentItem());
        assertEquals(title, ((TextView) main.findViewById(R.id.main_title_text)).getText().toString());
        // Looks in the pager's child at the page's index for text loaded from the server.
        waitFor(() -> find(pages.getChildAt(page), content) != null);
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes each intent off the queue, so every call returns the next
        // start; the array carries the result out of the lambda, which cannot assign a local.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent nextStartedOtherThanGuide(Activity activity) {
        Intent next = nextStarted(activity);
        // When the intent found is the guide, which the main screen starts first, the start after
        // it is waited for.
        return GuideActivity.class.getName().equals(next.getComponent().getClassName()) ? nextStarted(activity) : next;
    }

    /**
     * Unlike Screens.find, this also matches hidden views; it returns the first match found depth
     * first, or null.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets app time pass (timers, posted work) and the server's replies arrive until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) {
        // Each round lets 100 ms of main-looper time pass before it checks the condition.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
