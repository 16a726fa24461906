/*
 * Plays a training video with the Jzvd player while a study clock counts the seconds watched and
 * reports the running total to the server. initView starts playback and builds the clock Handler
 * and Runnable. findTrainingUser then loads the stored learn time, which arrives as message 2 and
 * starts one-second ticks. Each tick adds a second and reports through userLearn at every multiple
 * of 60. onPause stops the ticks, onResume restarts them once canStop is set, and onStop sends a
 * further report once the learn time has loaded.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.entity.TrainingUser;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.exam.hnxny.enterprise.util.TimeUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TrainingVideoActivity extends BaseActivity{
    JzvdStd jzvdStd;
    TextView clockTv;
    Handler clockHandler;
    Runnable runnable;
    String trainingUserId;
    TrainingUser trainingUser;
    Date startViewTime;
    /**
     * Seconds watched in total, seeded from the stored learn time and raised by one on each tick;
     * it is sent as learnTime.
     */
    int time;
    boolean canStop=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_video);
        trainingUserId= getIntent().getStringExtra("trainingUserId");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_select), 0);
        startViewTime=new Date();
        initView();
        sharePreferencesUtil = new SharePreferencesUtil(this);
        // Must follow initView, which creates clockHandler for the fetch callback.
        // sharePreferencesUtil is set before it because onResume uses it.
        this.findTrainingUser();
    }

    public void initView() {
        jzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        String docUrl = getIntent().getStringExtra("docUrl");
        // A URL that starts with the fixed server file prefix is rewritten to start with
        // Resource.videoUrl; any other URL plays unchanged.
        docUrl = docUrl.replace("http://203.0.113.10:8080/hnxny//file/", Resource.videoUrl);
        jzvdStd.setUp(docUrl, "", 0);
        jzvdStd.startVideo();
        jzvdStd.seekToInAdvance = 0;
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
                        // Removing before reposting leaves at most one pending tick. With a stored
                        // time of 50, the first report goes out after 10 seconds, at 60.
                        clockHandler.removeCallbacks(runnable);
                        time++;
                        if(time%60==0){
                            userLearn();
                        }
                        clockTv.setText(TimeUtil.secondToTime(time));
                        clockHandler.postDelayed(runnable, 1000);
                        break;
                    case 2:
                        // A missing learn time counts as 0; the clock shows the stored total, and
                        // ticking starts a second later.
                        trainingUser = JSON.parseObject(msg.obj.toString(), TrainingUser.class);
                        if(trainingUser.getLearnTime()==null){
                            trainingUser.setLearnTime(0);
                        }
                        time = trainingUser.getLearnTime();
                        clockTv.setText(TimeUtil.secondToTime(trainingUser.getLearnTime()));
                        clockHandler.postDelayed(runnable,1000);
                        break;
                }
            }

        };

    }
    public void findTrainingUser() {
        String url = Resource.url + "/traingUser/findTrainingUserById";

        Map<String, Object> params = new HashMap<>();
        params.put("trainingUserId", trainingUserId);
        // Only code 0 starts the clock; another code or a failure leaves canStop false and
        // trainingUser null, so no time is counted or reported.
        RequestManager.getInstance().addToken(TrainingVideoActivity.this).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult dataResult = JSON.parseObject(data.toString(),DataResult.class);
                if (dataResult.getCode() == 0) {
                    Message message = Message.obtain();
                    message.what=2;
                    message.obj = dataResult.getData();
                    clockHandler.sendMessage(message);
                    canStop=true;

                }
            }

            @Override
            public void onRequestFailed(String error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, the screen stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        sharePreferencesUtil.doRemove("videoRecordAddVo");
        // Unlike the document screen, the clock restarts here with no sign-out time check.
        if(canStop) {
            clockHandler.postDelayed(runnable, 1000);
        }
    }

    @Override
    protected void onStop() {
        // Reporting here records time both when the app goes to the background and when the screen
        // closes, once the stored learn time has loaded. It can repeat a 60-second report.
        if(trainingUser!=null) {
            userLearn();
        }
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void userLearn() {

        String url = Resource.url + "/traingUser/userLearn";
        Map<String, Object> map = new HashMap<>();
        // Every report carries the whole total and the same start time, set in onCreate; replies
        // and failures are ignored.
        map.put("signInTime", startViewTime);
        map.put("trainingUserId", trainingUserId);
        map.put("learnTime", time);
        map.put("endTime",new Date());
        RequestManager.getInstance().addToken(TrainingVideoActivity.this).requestPostByAsyn(url, map, new RequestCallBack<Object>() {

            @Override
            public void onRequestSuccess(Object data) {
            }

            @Override
            public void onRequestFailed(String error) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();

        // Stops counting while the screen is not in front, after playback is paused.
        clockHandler.removeCallbacks(runnable);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player when the screen goes away.
        Jzvd.releaseAllVideos();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button closes the screen, which then reports through onStop.
                finish();
                break;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }
}
