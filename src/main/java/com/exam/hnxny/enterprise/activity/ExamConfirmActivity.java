/*
 * Shows the details of one online exam passed in as JSON, and on tap fetches its paper and opens
 * the exam screen. The "userExam" extra is parsed into onlineExamUserDto, whose name, times,
 * question count, total score and length fill the text views. toOnlineExam posts the exam and user
 * IDs. The network callback turns the reply into message 1, carrying the paper text, or message 2,
 * carrying an error text. handler processes both on the thread that created it in onCreate.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamUserDto;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class ExamConfirmActivity extends BaseActivity {
    OnlineExamUserDto onlineExamUserDto;
    TextView time_tv;
    TextView total_score_tv;
    TextView total_tv;
    TextView end_time_tv;
    TextView start_time_tv;
    TextView exam_name_tv;
    TextView to_online_exam;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_confirm_layout);
        to_online_exam = (TextView) findViewById(R.id.to_online_exam);
        to_online_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOnlineExam();
            }
        });
        exam_name_tv = (TextView) findViewById(R.id.exam_name_tv);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        total_tv = (TextView) findViewById(R.id.total_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        total_score_tv = (TextView) findViewById(R.id.total_score_tv);
        // Every line below reads from this parsed object, so the screen needs a valid "userExam"
        // extra.
        onlineExamUserDto = JSON.parseObject(getIntent().getStringExtra("userExam"), OnlineExamUserDto.class);
        // Start and end times are shown as year-month-day hours:minutes, without seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        exam_name_tv.setText(onlineExamUserDto.getExamName());
        start_time_tv.setText("开始时间："+simpleDateFormat.format(onlineExamUserDto.getStartTime()));
        end_time_tv.setText("结束时间："+simpleDateFormat.format(onlineExamUserDto.getEndTime()));
        total_tv.setText("试卷题数："+ onlineExamUserDto.getTotal());
        total_score_tv.setText("试卷总分："+onlineExamUserDto.getTotalScore());
        time_tv.setText("考试时长："+onlineExamUserDto.getExamTime()+"分钟");
        // handler is created here in onCreate, before any tap can start a request whose reply it
        // must receive.
        initHandler();
    }

    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        loadingDialog.dismiss();
                        Intent intent = new Intent(ExamConfirmActivity.this, OnlineExamingActivity.class);
                        // The paper goes to the next screen through shared preferences under
                        // "paper"; only the user-exam ID and the time travel as intent extras.
                        sharePreferencesUtil.doStoreString("paper", msg.obj.toString());
                        intent.putExtra("onlineExamUserId", onlineExamUserDto.getOnlineExamUserId());
                        // Exam length is converted from minutes to seconds, so 90 becomes 5400.
                        intent.putExtra("time", onlineExamUserDto.getExamTime()*60);
                        startActivity(intent);
                        finish();
                        break;
                    case 2:
                        loadingDialog.dismiss();
                        Toast.makeText(ExamConfirmActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    public void toOnlineExam() {
        final String url = Resource.url + "onlineExam/findOnlineExamPaper";
        HashMap<String, Object> map = new HashMap<>();
        map.put("examId", onlineExamUserDto.getExamId());
        map.put("userId", loginDto.getUserId());
        // Only handler cases 1 and 2 dismiss the dialog; onRequestFailed sends 2.
        loadingDialog.show();
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                DataResult dataResult = JSON.parseObject(result.toString(), DataResult.class);
                // The code is compared by equals with 0, so 0 takes the paper branch and any other
                // value shows the server's message.
                if (dataResult.getCode().equals(0)) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = dataResult.getData().toString();
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = dataResult.getMsg();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String message) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = "网络异常";
                handler.sendMessage(msg);
            }
        });
    }
}
