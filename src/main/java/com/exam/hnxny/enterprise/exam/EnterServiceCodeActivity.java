/*
 * Prepares the service and the local course data, then opens NewMainActivity. When both the
 * service address and the code ID are cached, it goes straight to setupService; otherwise setUp
 * first fetches the service information for the code hnxny. setupService points HttpServiceAPI at
 * the service. If the subject table is empty, it chains shakeHands, updateSubject and getTxInfo;
 * the steps share one progress dialog and report back through handler messages. Some failures
 * finish the screen, others only toast. onCreate also posts a login with the stored account and,
 * on code 0, stores the returned user info and token.
 */
package com.exam.hnxny.enterprise.exam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.activity.NewMainActivity;
import com.exam.hnxny.enterprise.common.FileUtil;
import com.exam.hnxny.enterprise.common.NetStatus;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.Course;
import com.exam.hnxny.enterprise.db.Subject;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterServiceCodeActivity extends AppCompatActivity {
    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private final String mPageName = "EnterServiceCodeActivity";
    private Button buttonSetService;
    private EditText inputServiceCode;
    /**
     * One dialog shared by every step: the first step that needs it creates it, later steps only
     * change its message. It is cancelled at the end of a step or in onStop.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_service_code);
        // Assigned before onResume, which passes it to the analytics agent.
        mContext = this;
        // Both cached values must be non-empty; if either is missing, the service information is
        // fetched again by setUp.
        if (!TextUtils.isEmpty(ShareInstance.cache().getServiceAddress()) && !TextUtils.isEmpty(ShareInstance.cache().getServiceCodeID())) {
            setupService(ShareInstance.cache().getServiceAddress(), ShareInstance.cache().getServiceCodeID());
            ShareInstance.serviceAPI().addPageView(ShareInstance.cache().getSecondCode());
        } else {
            setUp();
        }

        // The login request runs on both paths, alongside the setup steps; no step of the setup
        // waits for it.
        SharePreferencesUtil sharePreferencesUtil = new SharePreferencesUtil(this);
        final String uname = sharePreferencesUtil.doSearchString("account");
        final String password = sharePreferencesUtil.doSearchString("password");
        final String parameterUrl = Resource.url + "user/userLogin";
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userMobile", uname);
        parameters.put("password", password);
        parameters.put("businessCompanyId", String.valueOf(1));

        RequestManager.getInstance().requestPostByAsyn(parameterUrl, parameters, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String response) {
                DataResult dataResult = JSON.parseObject(response.toString(), DataResult.class);
                // Code 0 counts as success; only then are the credentials saved again, together
                // with the returned user info and token.
                if (dataResult.getCode().equals(0)) {
                    sharePreferencesUtil.doStoreString("account", uname);
                    sharePreferencesUtil.doStoreString("password", password);
                    sharePreferencesUtil.doStoreString("userInfo", dataResult.getData().toString());
                    sharePreferencesUtil.doStoreString("token", dataResult.getToken());
                }
            }

            @Override
            public void onRequestFailed(String response) {
            }
        });
    }

    private void goToLogin() {
        // Waits 2000 ms, with its 1000 ms ticks unused. It then opens NewMainActivity and finishes
        // this screen, so going back does not return here.
        new CountDownTimer(2 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Intent intent = new Intent(EnterServiceCodeActivity.this, NewMainActivity.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home or up button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUp() {
        setTitle("服务地址设置");
        if (TextUtils.isEmpty("hnxny")) {
            return;
        }
        // The dialog is made non-cancelable, so the user cannot dismiss it while the service
        // information loads.
        progressDialog = AlertUtil.showProgressDlg(this, "", "请稍后..", false, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.setCancelable(false);
        ShareInstance.serviceAPI().getServiceInformation("hnxny", new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object responseObject) {
                super.onSuccess(code, responseObject);
                // On success, the second-URL request is started but not awaited; setupService then
                // uses whatever address and code ID the cache holds at this moment.
                if (code == HttpServiceAPI.SUCCESS) {
                    ShareInstance.serviceAPI().getSecondServiceUrl("hnxny", new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int code, Object responseObject) {
                            super.onSuccess(code, responseObject);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, Object rawData) {
                            super.onFailure(errorCode, msg, rawData);
                        }
                    });
                    setupService(ShareInstance.cache().getServiceAddress(), ShareInstance.cache().getServiceCodeID());
                    ShareInstance.cache().getSecondCode();
                } else {
                    // On any other code the dialog closes and the screen stays open, so nothing
                    // further is loaded.
                    ToastUtil.showTextToast(EnterServiceCodeActivity.this, "设置失败", ToastUtil.LENGTH_SHORT);
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Object rawData) {
                super.onFailure(errorCode, msg, rawData);
                progressDialog.cancel();
                // A failure without a message gets a generic network-error text instead.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.showTextToast(EnterServiceCodeActivity.this, "网络异常，更新数据失败", ToastUtil.LENGTH_SHORT);
                } else {
                    ToastUtil.showTextToast(EnterServiceCodeActivity.this, msg, ToastUtil.LENGTH_SHORT);
                }
            }

            @Override
            public void onProgress(int progress, int max) {
                super.onProgress(progress, max);
            }
        });
    }

    /**
     * Shows the home icon and the up arrow; the arrow's clicks reach onOptionsItemSelected as
     * android.R.id.home.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void setupService(String url, String sid) {
        // The service is set before loading, so the requests that follow go to it.
        HttpServiceAPI.setService(url, sid);
        loading();
    }

    private void loading() {
        // An empty subject table starts the download chain; otherwise the app moves on to the main
        // screen after the delay.
        if (ShareInstance.dbUtil().subjectIsEmpty()) {
            // The dialog from setUp is reused when there is one; only its message and cancel
            // listener change.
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
            goToLogin();
        }
    }

    private void shakeHands() {
        ShareInstance.serviceAPI().shakeHands(new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object responseObject) {
                if (code == HttpServiceAPI.SUCCESS) {
                    // SUCCESS with the table still empty ends in failure; with subjects present,
                    // this branch starts no further step.
                    if (ShareInstance.dbUtil().subjectIsEmpty()) {
                        ToastUtil.showTextToast(EnterServiceCodeActivity.this, "更新数据失败", ToastUtil.LENGTH_SHORT);
                        EnterServiceCodeActivity.this.finish();
                    }
                } else if (code == 70001) {
                    if (NetStatus.isWifi(EnterServiceCodeActivity.this)) {
                        // The download starts through message 3, so updateSubject runs from the
                        // handler.
                        handler.obtainMessage(3).sendToTarget();
                    } else {
                        AlertUtil.showAlert(EnterServiceCodeActivity.this, "当前不是Wi-Fi环境,建议Wi-Fi环境下载，是否继续下载？", "更新科目信息", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handler.obtainMessage(3).sendToTarget();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EnterServiceCodeActivity.this.finish();
                                    }
                                }
                        );
                    }
                } else {
                    ToastUtil.showTextToast(EnterServiceCodeActivity.this, "更新数据失败", ToastUtil.LENGTH_SHORT);
                    EnterServiceCodeActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Object rawData) {
                // A failure finishes the screen only when there are still no subjects to work
                // with.
                if (ShareInstance.dbUtil().subjectIsEmpty()) {
                    ToastUtil.showTextToast(EnterServiceCodeActivity.this, "网络异常，更新数据失败", ToastUtil.LENGTH_SHORT);
                    EnterServiceCodeActivity.this.finish();
                }
            }
        }, EnterServiceCodeActivity.this);
    }

    private Context mContext;
    /**
     * The handler is created with the activity, on the main thread, so results posted from the
     * worker thread update the UI there. Message 0 goes to the main screen, 1 fetches the question
     * types, 2 retries the handshake, 3 downloads the subjects, and 4 toasts and finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    goToLogin();
                    break;
                case 1:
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
                case 4:
                    ToastUtil.showTextToast(EnterServiceCodeActivity.this, "更新数据失败", ToastUtil.LENGTH_SHORT);
                    EnterServiceCodeActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Sends the cached subject version with the request; the dialog is created or reused as in
     * loading.
     */
    private void updateSubject() {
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
        ShareInstance.serviceAPI().getSubjectInfo(ShareInstance.cache().getSubjectVersion(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object rawData) {
                final JSONObject response = (JSONObject) rawData;
                // The response is parsed and written to the database on a worker thread. Every
                // outcome is posted to the handler, which does the UI work.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            try {
                                JSONArray subJects = response.optJSONArray("subjects");
                                if (subJects != null && subJects.length() > 0) {
                                    List<Subject> values = new ArrayList<Subject>();
                                    int length = subJects.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject item = subJects.optJSONObject(i);
                                        if (item != null) {
                                            int cid = item.optInt("course_id");
                                            Course course = new Course();
                                            course.setCid(cid);
                                            course.setName(item.optString("course_name"));
                                            // Each course is stored as soon as it is read; its
                                            // subjects are collected into one list for a single
                                            // write at the end.
                                            ShareInstance.dbUtil().addCourse(course);

                                            JSONArray subjectLst = item.optJSONArray("subjects");
                                            // A course without a subjects array throws a
                                            // NullPointerException here; the catch below turns it
                                            // into message 4.
                                            int llength = subjectLst.length();
                                            for (int j = 0; j < llength; j++) {
                                                JSONObject tmpItem = subjectLst.optJSONObject(j);
                                                if (tmpItem != null) {
                                                    Subject subject = new Subject();
                                                    // Missing numbers default to 0.
                                                    int sid = tmpItem.optInt("sid", 0);
                                                    int psid = tmpItem.optInt("psid", 0);
                                                    int size = tmpItem.optInt("size", 0);
                                                    subject.setCid(cid);
                                                    subject.setSid(sid);
                                                    subject.setPid(psid);
                                                    subject.setName(tmpItem.optString("name"));
                                                    subject.setSize(size);
                                                    values.add(subject);
                                                }
                                            }
                                        }
                                    }
                                    // The subject table is emptied and then refilled in one
                                    // transaction, so it holds only this response. Stored courses
                                    // are not cleared.
                                    ShareInstance.dbUtil().clearSubject();
                                    ShareInstance.dbUtil().getSubjectDao().insertOrReplaceInTx(values);
                                    // If the response has no version, 10001 is cached instead.
                                    int version = response.optInt("version", 10001);
                                    ShareInstance.cache().setSubjectVersion(version);
                                    handler.obtainMessage(1).sendToTarget();
                                } else {
                                    // A missing or empty subjects array counts as a failure.
                                    handler.obtainMessage(4).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.obtainMessage(4).sendToTarget();
                            }
                        } else {
                            // An empty response skips the rest of the chain and goes on to the
                            // main screen.
                            handler.obtainMessage(0).sendToTarget();
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(int errorCode, String msg, Object rawData) {
                ToastUtil.showTextToast(EnterServiceCodeActivity.this, "网络异常，更新数据失败", ToastUtil.LENGTH_SHORT);
                // A failed download toasts and closes the screen.
                EnterServiceCodeActivity.this.finish();
            }

            @Override
            public void onProgress(int progress, int max) {
                // Progress 512 of 2048 gives 25.0, formatted as 25%; with max 0 the value -1.0
                // shows as -1%.
                String percent = String.format("更新课程信息中,已完成:%2.0f%%", max > 0 ? (progress * 1.0 / max) * 100 : -1.0);
                percent += ",总共:" + FileUtil.getFileSize(max);
                // The message changes only while the dialog is showing, so a cancelled dialog is
                // not updated.
                if (EnterServiceCodeActivity.this.progressDialog != null && EnterServiceCodeActivity.this.progressDialog.isShowing()) {
                    EnterServiceCodeActivity.this.progressDialog.setMessage(percent);
                }
            }
        });
    }

    /**
     * Last step of the chain: any success response, whatever its code, dismisses the dialog and
     * goes on to the main screen.
     */
    private void getTxInfo() {
        if (progressDialog == null) {
            progressDialog = AlertUtil.showProgressDlg(this, "", "更新题型信息中,请稍后..", false, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        } else {
            // Only a reused dialog is made non-cancelable here.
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
            public void onSuccess(int code, Object rawData) {
                if (EnterServiceCodeActivity.this.progressDialog != null) {
                    EnterServiceCodeActivity.this.progressDialog.cancel();
                }
                goToLogin();
            }

            @Override
            public void onFailure(int errorCode, String msg, Object rawData) {
                // On failure the dialog closes and a toast is shown, but the screen stays open and
                // goToLogin is not called.
                if (EnterServiceCodeActivity.this.progressDialog != null) {
                    EnterServiceCodeActivity.this.progressDialog.cancel();
                }
                ToastUtil.showTextToast(EnterServiceCodeActivity.this, "网络异常，更新数据失败", ToastUtil.LENGTH_SHORT);
            }

            @Override
            public void onProgress(int progress, int max) {
                String percent = String.format("更新题型信息中,已完成:%2.0f%%", max > 0 ? (progress * 1.0 / max) * 100 : -1.0);
                percent += ",总共:" + FileUtil.getFileSize(max);
                if (EnterServiceCodeActivity.this.progressDialog != null && EnterServiceCodeActivity.this.progressDialog.isShowing()) {
                    EnterServiceCodeActivity.this.progressDialog.setMessage(percent);
                }
            }
        });
    }
}
