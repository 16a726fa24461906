/*
 * Runs the app's main screen: five tab pages in a pager that can't be swiped, a bottom tab bar,
 * and a title bar that changes with the page. Tab clicks, scanning and messages first pass through
 * goTOLogin. Once the camera and storage permission groups are granted, startApp sets up the SDKs
 * and starts a handshake with the question-bank server. A code-70001 reply starts a chain through
 * the handler: message 3 downloads subjects on a worker thread, message 1 then loads question
 * types, and message 0 closes the screen. Each of these steps shows progress in the one shared
 * progressDialog. Every onResume uploads the local practice counters and logs in again with the
 * stored account.
 */
package com.exam.hnxny.enterprise.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;
import com.exam.hnxny.enterprise.common.FileUtil;
import com.exam.hnxny.enterprise.common.NetStatus;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.Course;
import com.exam.hnxny.enterprise.db.Subject;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.fragment.PersonalCenterFragment;
import com.exam.hnxny.enterprise.fragment.QuestionBankFragment;
import com.exam.hnxny.enterprise.fragment.RecordFragment;
import com.exam.hnxny.enterprise.fragment.SkillFragment;
import com.exam.hnxny.enterprise.fragment.TrainingFragment;
import com.exam.hnxny.enterprise.guide.GuideActivity;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.exam.hnxny.enterprise.view.NoScrollViewPager;
import com.jaeger.library.StatusBarUtil;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the tab pages and runs the startup data sync; it listens to its own title-bar and tab-bar
 * clicks.
 */
public class NewMainActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout title1, title2;
    private ImageView mainScan, mainMessage, mainBack;
    private TextView mainTitleText;

    private NoScrollViewPager viewPager;

    private ImageView img1, img2, img3, img4, img5;

    private TextView textView1, textView2, textView3, textView4, textView5, add_text;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Zero means no press
     * yet.
     */
    private long lastExitTime = 0;

    /**
     * One dialog shared by startApp, updateSubject and getTxInfo. It is created by whichever runs
     * first, then reused by changing its message and cancel listener. onDestroy cancels it.
     */
    private ProgressDialog progressDialog;

    private RadioGroup radioGroup;

    private Context mContext;

    private int REQUEST_CODE_SCAN = 111;

    /**
     * Request code for CaptureActivity. onActivityResult handles a scan only when this code comes
     * back.
     */
    private static final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        mContext = this;
        // init must run before initViewPager, because it looks up viewPager and the tab views that
        // initViewPager and selectViewPage use.
        init();
        initViewPager();
        // 准备好权限申请，可选。
        AndPermission.with(this)
                .permission( Permission.Group.CAMERA,Permission.Group.STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // startApp runs only after both permission groups are granted. On denial
                        // the empty callback leaves the screen with no handshake, update check or
                        // SDK setup.
                        startApp();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                }).start();
    }

    /**
     * Returns true when no user is logged in, after opening the sign-in screen and finishing this
     * one. Callers go on only when it returns false.
     */
    private boolean goTOLogin() {
        if (!ShareInstance.cache().isLogin()) {
            startActivity(new Intent(this, NewSignInActivity.class));
            ToastUtil.showTextToast(NewMainActivity.this, "请先登录", ToastUtil.LENGTH_SHORT);
            // Finishing here means this unauthenticated screen is not left on the back stack under
            // the sign-in screen.
            finish();
            return true;
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void init() {
        title1 = (RelativeLayout) findViewById(R.id.title1);
        mainScan = (ImageView) findViewById(R.id.main_scan);
        mainMessage = (ImageView) findViewById(R.id.main_message);
        title2 = (RelativeLayout) findViewById(R.id.title2);
        mainBack = (ImageView) findViewById(R.id.main_back);
        mainTitleText = (TextView) findViewById(R.id.main_title_text);

        // Scan, message and back in the title bars all go to onClick below.
        mainScan.setOnClickListener(this);
        mainMessage.setOnClickListener(this);
        mainBack.setOnClickListener(this);
        viewPager = (NoScrollViewPager) findViewById(R.id.home_viewpager);
        // Swiping is turned off, so the page changes only through setCurrentItem calls from the
        // tabs and the back button.
        viewPager.setNoScroll(true);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);

        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);
        textView4 = (TextView) findViewById(R.id.text4);
        textView5 = (TextView) findViewById(R.id.text5);

        // The extra title-bar action. selectViewPage shows it only on page 3.
        add_text = (TextView) findViewById(R.id.add_text);

        // The five tab containers, not the icons, get the clicks. onClick maps each one to a page
        // index.
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);
        findViewById(R.id.layout4).setOnClickListener(this);
        findViewById(R.id.layout5).setOnClickListener(this);

        // Draws the first tab as selected before the adapter is attached.
        selectViewPage(0);
    }

    //初始化viewPager
    private void initViewPager() {
        // List order sets the page index: 0 question bank, 1 skill, 2 training, 3 record, 4
        // personal center.
        QuestionBankFragment questionBankFragment = new QuestionBankFragment();
        SkillFragment skillFragment = new SkillFragment();
        TrainingFragment trainingFragment = new TrainingFragment();
        RecordFragment recordFragment = new RecordFragment();
        PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(questionBankFragment);
        fragmentList.add(skillFragment);
        fragmentList.add(trainingFragment);
        fragmentList.add(recordFragment);
        fragmentList.add(personalCenterFragment);

        // A limit of 5, the page count, keeps every fragment alive, so switching tabs does not
        // rebuild a page.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        // Keeps the tab bar and title in step when the page is changed directly. For example,
        // main_back calls setCurrentItem(0, true) without touching the tabs, and this listener
        // then runs selectViewPage(0).
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Indexes 0 to 4 map to the same tab index. Any other position is ignored.
                switch (position) {
                    case 0:
                        selectViewPage(0);
                        break;
                    case 1:
                        selectViewPage(1);
                        break;
                    case 2:
                        selectViewPage(2);
                        break;
                    case 3:
                        selectViewPage(3);
                        break;
                    case 4:
                        selectViewPage(4);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every branch checks login first. If the user is not logged in, goTOLogin has already
        // opened sign-in and finished this screen.
        switch (view.getId()) {
            case R.id.main_scan: {//扫一扫
                if (!goTOLogin()) {
                    scanPermissions();
                }
            }
            break;
            case R.id.main_message: {//消息通知
                if (!goTOLogin()) {
                    Intent intent = new Intent(this, NewPushActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.main_back: {//返回按钮
                if (!goTOLogin()) {
                    StatusBarUtil.setColor(this, getResources().getColor(R.color.title_bg), 0);
                }
                // Runs whether or not goTOLogin returned true. Only the status-bar colour depends
                // on being logged in.
                viewPager.setCurrentItem(0, true);
            }
            break;
            case R.id.layout1: {//题库
                if (!goTOLogin()) {
                    selectViewPage(0);
                }
            }
            break;
            case R.id.layout2: {//资料
                if (!goTOLogin()) {
                    selectViewPage(1);
                }
            }
            break;
            case R.id.layout3: {//培训
                if (!goTOLogin()) {
                    selectViewPage(2);
                }
            }
            break;
            case R.id.layout4: {//我的
                if (!goTOLogin()) {
                    // The tab views are not in page order: layout4 opens page 4 (personal center)
                    // and layout5 opens page 3 (record).
                    selectViewPage(4);
                }
            }
            break;
            case R.id.layout5: {//记录
                if (!goTOLogin()) {
                    selectViewPage(3);
                }
            }
            break;
        }
    }

    /**
     * 页面切换事件
     *
     * @param index
     */
    private void selectViewPage(int index) {
        //恢复默认
        img1.setImageResource(R.mipmap.question_bank_unselect);
        img2.setImageResource(R.mipmap.information_library_unselect);
        img3.setImageResource(R.mipmap.training_course_unselect);
        img4.setImageResource(R.mipmap.personal_center_unselect);
        img5.setImageResource(R.mipmap.record_unselect);
        textView1.setTextColor(getResources().getColor(R.color.hint_color));
        textView2.setTextColor(getResources().getColor(R.color.hint_color));
        textView3.setTextColor(getResources().getColor(R.color.hint_color));
        textView4.setTextColor(getResources().getColor(R.color.hint_color));
        textView5.setTextColor(getResources().getColor(R.color.hint_color));

        // Hidden by default. Only case 3 shows it again.
        add_text.setVisibility(View.GONE);

        // Page 0 shows title1, the bar with scan and message. Pages 1 to 4 show title2 with a page
        // title. setCurrentItem(..., false) changes page without animation.
        switch (index) {
            case 0:
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.GONE);
                viewPager.setCurrentItem(0, false);
                img1.setImageResource(R.mipmap.question_bank_select);
                textView1.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                title1.setVisibility(View.GONE);
                title2.setVisibility(View.VISIBLE);
                mainTitleText.setText("在线学习");
                viewPager.setCurrentItem(1, false);
                img2.setImageResource(R.mipmap.information_library_select);
                textView2.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 2:
                title1.setVisibility(View.GONE);
                title2.setVisibility(View.VISIBLE);
                mainTitleText.setText("专项培训");
                viewPager.setCurrentItem(2, false);
                img3.setImageResource(R.mipmap.training_course_select);
                textView3.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 3:
                title1.setVisibility(View.GONE);
                title2.setVisibility(View.VISIBLE);
                mainTitleText.setText("安全行为积分奖惩");
                viewPager.setCurrentItem(3, false);
                // Page 3 highlights img5/textView5 because the views are numbered by layout
                // position, not by page.
                img5.setImageResource(R.mipmap.record_select);
                textView5.setTextColor(getResources().getColor(R.color.colorAccent));
                add_text.setVisibility(View.VISIBLE);
                // A new listener is set each time page 3 is selected, replacing the previous one.
                // It opens RecordAddActivity.
                add_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(NewMainActivity.this, RecordAddActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 4:
                title1.setVisibility(View.GONE);
                title2.setVisibility(View.VISIBLE);
                mainTitleText.setText("个人中心");
                viewPager.setCurrentItem(4, false);
                img4.setImageResource(R.mipmap.personal_center_select);
                textView4.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    private static final int REQUEST_CODE_WRITE_SETTINGS = 2;
    private final static int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Used only by verifyStoragePermissions: the two storage permissions it asks for together.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //扫描权限
    private void scanPermissions() {
        // Asks for the same permission groups as onCreate. Only after they are granted does it
        // open the scanner for a result under REQUEST_CODE.
        AndPermission.with(this)
                .permission( Permission.Group.CAMERA,Permission.Group.STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(NewMainActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results for other request codes are passed over.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            //处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();
            // The scanner puts its decoded text under the key qr_scan_result.
            String result = bundle.getString("qr_scan_result");
            System.out.println("扫描结果为：" + result);
            //根据扫描结果向后台发送参数
            if (result != null) {
                // A result starting with b is a class code after that letter. For example, "b123"
                // registers class code "123", while a bare "b" (length 1) does nothing. Other
                // prefixes lead to no request.
                if (result.startsWith("b") && result.length() > 1) {//学员扫码培训，带有前缀b
                    studentRegistration(result.substring(1, result.length()));
                } else if (result.startsWith("q")) {//这里测试用

                }
            } else {
                // Shown only when the scan returned RESULT_OK but no text.
                Toast.makeText(this, "识别二维码失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 学员扫码培训登记
     */
    private void studentRegistration(String classcode) {
        // The student id is the cached user's uid turned into a string, so a user must already be
        // cached.
        String osid = ShareInstance.cache().getUserInfo().getUid() + "";
        ShareInstance.serviceAPI().studentRegistration(osid, classcode, new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                super.onSuccess(code, data);
                // On success the server's data is shown directly as the toast text, which means it
                // must be a String. Code 10001 shows a fixed server-error text. Any other code is
                // silent.
                if (code == HttpServiceAPI.SUCCESS) {//登记成功
                    ToastUtil.showTextToast(NewMainActivity.this, (String) data, ToastUtil.LENGTH_SHORT);
                } else if (code == 10001) {//服务器异常
                    ToastUtil.showTextToast(NewMainActivity.this, "服务器异常", ToastUtil.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                super.onFailure(code, message, data);
            }
        });
    }


    /**
     * Runs once per onCreate, after permissions are granted: update check, SMS SDK, analytics,
     * push, then the handshake, then the first-run cleanup.
     */
    private void startApp() {
        //采用蒲公英提供的接口来更新APK.
        checkversion();
        //初始化短信验证
        initSMS();

        //初始化umeng
        initUmeng();

        registerJPush();

        // Both branches start the handshake. Only an empty local subject table, as on a first
        // install, puts up the progress dialog before it.
        if (ShareInstance.dbUtil().subjectIsEmpty()) {//初次运行
            // The dialog is made only if no earlier step made one. Otherwise its text and cancel
            // listener are replaced.
            if (progressDialog == null) {
                progressDialog = AlertUtil.showProgressDlg(this, "", "初始化课程信息中,请稍后..", false, false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            } else {
                progressDialog.setMessage("初始化课程信息中,请稍后..");
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }
            shakeHands();
        } else {
            //获取题库流水号
            shakeHands();
        }
        // On the first run the cached media directory and the local question, error and favourite
        // tables are wiped, and then the guide screen opens on top of this one.
        if (ShareInstance.cache().isFirstRun()) {//首次运行
            FileUtil.deleteDirectory("/" + HttpServiceAPI.getDir() + "/");//删除以前留下来的缓存图片和视频
            //清空本地数据库
            ShareInstance.dbUtil().clearQuestion();//题目
            ShareInstance.dbUtil().clearErrorQuestion();//错误集
            ShareInstance.dbUtil().clearFavorite();//收藏

            Intent intent = new Intent(this, GuideActivity.class);//引导页
            startActivity(intent);
        }

        System.out.println(HttpServiceAPI.getSecondUrl());
    }

    /**
     * Checks only the read permission. If it is missing, it asks for both storage permissions. Any
     * exception is printed and the check ends quietly.
     */
    public static void verifyStoragePermissions(Activity activity) {

        try {
            //检测是否有读的权限
            if (ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有读的权限，去申请存储权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_CODE_WRITE_SETTINGS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 蒲公英提供的接口来更新APK.
     */
    private void checkversion() {
        //蒲公英 app内更新
        new PgyUpdateManager.Builder()
                .setForced(true)                //设置是否强制提示更新,非自定义回调更新接口此方法有用
                .setUserCanRetry(false)         //失败后是否提示重新下载，非自定义下载 apk 回调此方法有用
                .setDeleteHistroyApk(false)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(AppBean appBean) {
                        //有更新时回调此方法
                        new AlertDialog.Builder(NewMainActivity.this)
                                .setTitle("更新")
                                .setMessage("有新版本了，需要更新吗？")
                                .setNegativeButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("http://www.pgyer.com/S9Hf");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }).show();
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        //没有更新是回调此方法
                    }
                    public void checkUpdateFailed(Exception e) {
                        //检查更新失败
                    }
                }).register();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the dialog from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * 初始化短信验证
     */
    private void initSMS() {
        // 初始化SDK
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
    }

    /**
     * 初始化Umeng
     */
    private void initUmeng() {
        // Analytics updates use the service code id as the channel. Automatic activity duration
        // tracking is turned off, and the pause/resume calls below report timing instead.
        UmengUpdateAgent.setChannel(ShareInstance.cache().getServiceCodeID());
        MobclickAgent.openActivityDurationTrack(false);
        UmengUpdateAgent.update(this);
    }

    /**
     * 题库握手.
     */
    private void shakeHands() {
        // Handshake outcomes: SUCCESS uploads records and closes the screen only if there are
        // still no subjects; 70001 uploads records and then downloads subjects; any other code
        // closes the screen. A network failure closes it only when no subjects are stored, so a
        // device with cached subjects keeps working offline.
        ShareInstance.serviceAPI().shakeHands(new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                if (code == HttpServiceAPI.SUCCESS) {
                    updateRecord();//如果已经登录就需要更新做题记录
                    if (ShareInstance.dbUtil().subjectIsEmpty()) {
                        ToastUtil.showTextToast(NewMainActivity.this, "更新数据失败", ToastUtil.LENGTH_SHORT);
                        NewMainActivity.this.finish();
                    }
                } else if (code == 70001) {
                    updateRecord();//如果已经登录就需要更新做题记录
                    if (NetStatus.isWifi(NewMainActivity.this)) {
                        // Posting message 3 runs updateSubject on a later turn of the main thread,
                        // not inside this callback.
                        NewMainActivity.this.handler.obtainMessage(3).sendToTarget();
                    } else {
                        // Off Wi-Fi the user must agree first. Confirming sends message 3;
                        // declining finishes the activity.
                        AlertUtil.showAlert(NewMainActivity.this, "当前不是Wi-Fi环境,建议Wi-Fi环境下载，是否继续下载？", "更新科目信息",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        NewMainActivity.this.handler.obtainMessage(3).sendToTarget();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        NewMainActivity.this.finish();
                                    }
                                });
                    }
                } else {
                    ToastUtil.showTextToast(NewMainActivity.this, "更新数据失败", ToastUtil.LENGTH_SHORT);
                    NewMainActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                if (ShareInstance.dbUtil().subjectIsEmpty()) {
                    ToastUtil.showTextToast(NewMainActivity.this, "网络异常，更新数据失败", ToastUtil.LENGTH_SHORT);
                    NewMainActivity.this.finish();
                }
            }
        }, this);
    }

    /**
     * 更新题库.
     */
    private void updateSubject() {
        // Same dialog reuse as in startApp, so a dialog left over from startup now shows the
        // update text.
        if (progressDialog == null) {
            progressDialog = AlertUtil.showProgressDlg(this, "", "更新课程信息中,请稍后..", false, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        } else {
            progressDialog.setMessage("更新课程信息中,请稍后..");
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        // Sends the cached subject version. The reply carries the full course and subject tree
        // plus the new version.
        ShareInstance.serviceAPI().getSubjectInfo(ShareInstance.cache().getSubjectVersion(), new HttpResponseHandler() {
            @Override
            public void onSuccess(final int code, final Object data) {
                final JSONObject response = (JSONObject) data;
                // Parsing and the database writes run on a worker thread. Results come back
                // through the handler: 1 goes on to getTxInfo, 0 finishes the activity.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            try {
                                final JSONArray subjects = response.optJSONArray("subjects");
                                // An absent or empty subjects array leaves the stored subjects and
                                // version untouched and posts no message.
                                if (subjects == null || subjects.length() <= 0) {

                                } else {
                                    List<Subject> datas = new ArrayList<Subject>();
                                    int courseCount = subjects.length();
                                    // Each course object is written as a Course row at once. Its
                                    // subjects are collected under the same cid and written
                                    // together after the loop.
                                    for (int k = 0; k < courseCount; k++) {
                                        JSONObject courseJson = subjects.optJSONObject(k);
                                        if (courseJson != null) {
                                            int cid = courseJson.optInt("course_id");
                                            Course course = new Course();
                                            course.setCid(cid);
                                            course.setName(courseJson.optString("course_name"));
                                            ShareInstance.dbUtil().addCourse(course);
                                            JSONArray subjectArray = courseJson.optJSONArray("subjects");
                                            // A course without a subjects array throws here. The
                                            // catch below turns that into message 0, so the
                                            // activity finishes.
                                            int subjectCount = subjectArray.length();
                                            for (int j = 0; j < subjectCount; j++) {
                                                JSONObject subjectJson = subjectArray.optJSONObject(j);
                                                if (subjectJson != null) {
                                                    Subject subject = new Subject();
                                                    // A missing sid, psid or size becomes 0.
                                                    int sid = subjectJson.optInt("sid", 0);
                                                    int pid = subjectJson.optInt("psid", 0);
                                                    int size = subjectJson.optInt("size", 0);
                                                    subject.setCid(cid);
                                                    subject.setSid(sid);
                                                    subject.setPid(pid);
                                                    subject.setName(subjectJson.optString("name"));
                                                    subject.setSize(size);
                                                    datas.add(subject);
                                                }
                                            }
                                        }
                                    }
                                    // The subject table is cleared just before the insert, so the
                                    // stored subjects are fully replaced by this reply. Courses
                                    // are added but not cleared here.
                                    ShareInstance.dbUtil().clearSubject();//每次删除本地题库.
                                    ShareInstance.dbUtil().getSubjectDao().insertOrReplaceInTx(datas);
                                    // When the reply has no version, 10001 is cached as the
                                    // subject version.
                                    int version = response.optInt("version", 10001);
                                    ShareInstance.cache().setSubjectVersion(version);
                                    // Sent only after the insert and the version save, so
                                    // getTxInfo runs with the new subjects in place.
                                    handler.obtainMessage(1).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.obtainMessage(0).sendToTarget();
                            }
                        } else {
                            handler.obtainMessage(0).sendToTarget();
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                ToastUtil.showTextToast(NewMainActivity.this, "网络异常，更新数据失败", ToastUtil.LENGTH_SHORT);
                NewMainActivity.this.finish();
            }

            @Override
            public void onProgress(int progress, int total) {
                // Worked example: 512 of 2048 gives 25.0, shown as "25%". When the total is 0 the
                // percent is -1 and shows as "-1%". %2.0f rounds to a whole number at least two
                // characters wide.
                double percent = total > 0 ? (double) progress / total * 100 : -1;
                String text = String.format("更新课程信息中,已完成:%2.0f%%", percent) + ",总共:" + FileUtil.getFileSize(total);
                // The text is updated only while the dialog is still showing, so progress that
                // arrives after a cancel is dropped.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(text);
                }
            }
        });
    }

    /**
     * 注册极光推送.
     */
    private void registerJPush() {
        // JPush debug mode is set before init.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * 上传本地做题记录.
     */
    private void updateRecord() {
        // Runs only for a logged-in user. Each of the four counter lists is copied, cleared
        // locally and uploaded. On upload failure the copy is written back, so the counts are kept
        // for the next try, which happens on the next onResume or handshake.
        if (ShareInstance.cache().isLogin()) {
            // The first check skips the upload when the list is null or empty. The same pattern
            // repeats for the other three counters.
            if (ShareInstance.dbUtil().getBrowseQuestionCount() != null && ShareInstance.dbUtil().getBrowseQuestionCount().size() > 0) {
                final List browseQuestionCount = ShareInstance.dbUtil().getBrowseQuestionCount();
                // The local list is cleared before the request, so counts recorded while the
                // upload is in flight are not sent in this batch.
                ShareInstance.dbUtil().clearBrowseQuestionsCount();
                ShareInstance.serviceAPI().updateBrowseQuestionsCount(browseQuestionCount, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        super.onSuccess(code, data);
                    }

                    @Override
                    public void onFailure(int code, String message, Object data) {
                        super.onFailure(code, message, data);
                        ShareInstance.dbUtil().setBrowseQuestionCount(browseQuestionCount);
                    }
                });
            }
            if (ShareInstance.dbUtil().getMockCount() != null && ShareInstance.dbUtil().getMockCount().size() > 0) {
                final List mockCount = ShareInstance.dbUtil().getMockCount();
                ShareInstance.dbUtil().clearMockCount();
                ShareInstance.serviceAPI().updateMockCount(mockCount, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        super.onSuccess(code, data);
                    }

                    @Override
                    public void onFailure(int code, String message, Object data) {
                        super.onFailure(code, message, data);
                        ShareInstance.dbUtil().setMockCount(mockCount);
                    }
                });
            }
            if (ShareInstance.dbUtil().getCheckPointsCount() != null && ShareInstance.dbUtil().getCheckPointsCount().size() > 0) {
                final List checkPointsCount = ShareInstance.dbUtil().getCheckPointsCount();
                ShareInstance.dbUtil().clearCheckPointsCount();
                ShareInstance.serviceAPI().updateCheckPointsCount(checkPointsCount, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        super.onSuccess(code, data);

                    }

                    @Override
                    public void onFailure(int code, String message, Object data) {
                        super.onFailure(code, message, data);
                        ShareInstance.dbUtil().setCheckPointsCount(checkPointsCount);
                    }
                });
            }
            if (ShareInstance.dbUtil().getLibraryCount() != null && ShareInstance.dbUtil().getLibraryCount().size() > 0) {
                final List libraryCount = ShareInstance.dbUtil().getLibraryCount();
                ShareInstance.dbUtil().clearLibraryCount();
                ShareInstance.serviceAPI().updateLibraryCount(libraryCount, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        super.onSuccess(code, data);
                    }

                    @Override
                    public void onFailure(int code, String message, Object data) {
                        super.onFailure(code, message, data);
                        ShareInstance.dbUtil().setLibraryCount(libraryCount);
                    }
                });
            }
        }
    }

    /**
     * Created with the activity on the main thread, so messages posted from the worker thread in
     * updateSubject run on the UI thread. The codes are: 0 finish, 1 load question types, 2 cancel
     * the dialog and shake hands again, 3 download subjects.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 1://获取题型信息
                    getTxInfo();
                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    shakeHands();
                    break;
                case 3:
                    updateSubject();
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume for manual page timing.
        MobclickAgent.onPause(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press counts. Repeats from a held key fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // A second press within 2000 ms exits: analytics is told, the activity finishes and
            // the process is killed. For example, presses at t and t+1500 exit, while a press at
            // t+2500 shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - lastExitTime) < 2000) {
                MobclickAgent.onKillProcess(mContext);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                return true;
            }
            // The cache is saved on the first press, before the exit hint, because the exit path
            // kills the process without saving.
            ShareInstance.cache().saveCache();//应该在退出之前才保存
            ToastUtil.showTextToast(NewMainActivity.this, getString(R.string.app_exit_notice), 2000);
            lastExitTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取题型信息
     */
    private void getTxInfo() {
        if (progressDialog == null) {
            progressDialog = AlertUtil.showProgressDlg(this, "", "更新题型信息中,请稍后..", false, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        } else {
            progressDialog.setCancelable(false);
            progressDialog.setMessage("更新题型信息中,请稍后..");
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        ShareInstance.serviceAPI().getAllTxInfo(new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                ToastUtil.showTextToast(NewMainActivity.this, "网络异常，更新数据失败", ToastUtil.LENGTH_SHORT);

            }

            @Override
            public void onProgress(int progress, int total) {
                // Same percent calculation as updateSubject: 256 of 1024 shows "25%", and a total
                // of 0 shows "-1%".
                double percent = total > 0 ? (double) progress / total * 100 : -1;
                String text = String.format("更新题型信息中,已完成:%2.0f%%", percent) + ",总共:" + FileUtil.getFileSize(total);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(text);
                }
            }
        });

    }

    @Override
    public void onResume() {
        // Each return to this screen reports to analytics, uploads pending counters, and then
        // repeats the login with the account and password saved in preferences.
        super.onResume();
        MobclickAgent.onResume(mContext);
        updateRecord();
        //第一次登录后存储用户信息
        final SharePreferencesUtil sharePreferencesUtil = new SharePreferencesUtil(NewMainActivity.this);
        final String uname = sharePreferencesUtil.doSearchString("account");
        final String password = sharePreferencesUtil.doSearchString("password");
        // Resource.url is the base address, and the login path is added to it.
        String url = Resource.url + "user/userLogin";
        HashMap<String, Object> param = new HashMap<>();
        param.put("userMobile", uname);
        param.put("password", password);
        // The company id is always sent as the string "1".
        param.put("businessCompanyId", String.valueOf(1));
        RequestManager.getInstance().requestPostByAsyn(url, param, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String data) {
                DataResult result = JSON.parseObject(data.toString(), DataResult.class);
                // A result code of 0 means the login succeeded. Only then are the account,
                // password, user-info JSON and token written back to preferences. Any other code,
                // and any request failure, leaves the stored values as they were.
                if (result.getCode().equals(0)) {
                    sharePreferencesUtil.doStoreString("account", uname);
                    sharePreferencesUtil.doStoreString("password", password);
                    //存储用户信息
                    sharePreferencesUtil.doStoreString("userInfo", result.getData().toString());
                    LoginDto logindto = JSON.parseObject(result.getData().toString(), LoginDto.class);
                    //存储token
                    sharePreferencesUtil.doStoreString("token", result.getToken());
                }
            }

            @Override
            public void onRequestFailed(String data) {
            }
        });
    }
}
