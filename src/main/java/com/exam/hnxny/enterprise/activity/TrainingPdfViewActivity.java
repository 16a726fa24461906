/*
 * Shows a local PDF named by the intent's "filename" extra while a learning clock counts seconds,
 * continuing from the learn time stored on the server for this training user. onCreate loads the
 * PDF, initView builds the tick runnable and handler, and findTrainingUser fetches the user. Its
 * success sends message 2, which sets the starting time and starts ticking; each tick sends
 * message 1, which adds a second and schedules the next one. onPause stops the clock, onResume
 * restarts it only once the user has loaded and the sign-out time is still ahead, and finish
 * reports the accumulated time.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.entity.TrainingUser;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.TimeUtil;
import com.jaeger.library.StatusBarUtil;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class TrainingPdfViewActivity extends AppCompatActivity {
    PDFView pdfView;
    /**
     * Moment the screen opened, sent as signInTime when reporting.
     */
    Date startViewTime;
    String trainingUserId;
    TrainingUser trainingUser;
    TextView clockTv;
    /**
     * Learning seconds: starts at the stored learn time and grows by one per tick, so it is a
     * running total, not this session's length.
     */
    int time;
    Handler clockHandler;
    Runnable runnable;
    /**
     * Set once the user request succeeds; onResume checks it first, so it never reads trainingUser
     * before it exists.
     */
    boolean canStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfactivity_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_select), 0);
        pdfView = (PDFView) this.findViewById(R.id.party_detail_pdf_view);
        startViewTime = new Date();
        trainingUserId = getIntent().getStringExtra("trainingUserId");
        String filename = getIntent().getStringExtra("filename");
        pdfView.fromFile(new File(filename))
                .load();
        // initView must come before findTrainingUser, because the request's success posts to
        // clockHandler.
        initView();
        findTrainingUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canStop && new Date().before(trainingUser.getSignOutTime()))
            clockHandler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        clockHandler.removeCallbacks(runnable);
    }

    public void initView() {
        clockTv = (TextView) findViewById(R.id.clock);
        runnable = new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                clockHandler.sendMessage(message);
            }
        };
        clockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // one second tick of the learning clock
                        clockHandler.removeCallbacks(runnable);
                        time++;
                        clockTv.setText(TimeUtil.secondToTime(time));
                        clockHandler.postDelayed(runnable, 1000);
                        break;
                    case 2:
                        // training user loaded, continue from the stored learn time
                        trainingUser = JSON.parseObject(msg.obj.toString(), TrainingUser.class);
                        // A missing learn time counts as 0, so a first view starts the clock at
                        // zero.
                        if (trainingUser.getLearnTime() == null)
                            trainingUser.setLearnTime(0);
                        time = trainingUser.getLearnTime();
                        clockTv.setText(TimeUtil.secondToTime(trainingUser.getLearnTime()));
                        clockHandler.postDelayed(runnable, 1000);
                        break;
                }

            }
        };
    }


    @Override
    public void finish() {
        // Reports progress on every finish, including the back path, once the stored learn time
        // has loaded (before that, time is not the total). The request is fire-and-forget and
        // its result is ignored.
        if (trainingUser != null)
            userLearn();
        super.finish();
    }

    public void findTrainingUser() {
        String url = Resource.url + "/traingUser/findTrainingUserById";
        HashMap<String, Object> params = new HashMap<>();
        params.put("trainingUserId", trainingUserId);
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult result = JSON.parseObject(data.toString(), DataResult.class);
                // Code 0 means success. Any other code leaves canStop false, so the clock never
                // starts on this screen.
                if (result.getCode() == 0) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = result.getData();
                    clockHandler.sendMessage(message);
                    canStop = true;
                }
            }

            @Override
            public void onRequestFailed(String failedMsg) {

            }
        });
    }

    /**
     * Sends the open time, the user id, the running total in seconds and the current time as
     * endTime.
     */
    public void userLearn() {
        String url = Resource.url + "/traingUser/userLearn";
        HashMap<String, Object> params = new HashMap<>();
        params.put("signInTime", startViewTime);
        params.put("trainingUserId", trainingUserId);
        params.put("learnTime", time);
        params.put("endTime", new Date());
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {

            }

            @Override
            public void onRequestFailed(String failedMsg) {

            }
        });
    }
}
