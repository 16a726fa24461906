/*
 * Loads the signed-in user's record for one training class exam and shows its times, score and
 * pass state. It also lets the user open either the result record or the exam itself. onCreate
 * binds the views, builds the Handler and calls findUserExam. Both network requests post a typed
 * Message to that Handler, so the screen changes on the main thread. The loaded record is kept in
 * onlineExamUserDto, which toOnlineExam reads. loadingDialog, loginDto and sharePreferencesUtil
 * are not declared here and are inherited from BaseActivity.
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

/**
 * 考试确认
 */

public class TrainingExamComfirmActivity extends BaseActivity{

    /**
     * The class id from the intent, or 0 when the extra is missing. It is sent unchanged to the
     * record lookup.
     */
    Integer trainingClassId;
    TextView to_online_exam,start_time_tv,end_time_tv,total_tv,total_score_tv,time_tv;
    Handler handler;
    /**
     * Null until the record reply is handled, and set only by case 3 of the Handler.
     */
    OnlineExamUserDto onlineExamUserDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traing_exam_confirm_layout);

        trainingClassId=getIntent().getIntExtra("trainingClassId",0);
        to_online_exam=(TextView)findViewById(R.id.to_online_exam);
        to_online_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toOnlineExam();
            }
        });
        start_time_tv=(TextView)findViewById(R.id.start_time_tv);
        end_time_tv=(TextView)findViewById(R.id.end_time_tv);
        total_tv=(TextView)findViewById(R.id.total_tv);
        time_tv=(TextView)findViewById(R.id.time_tv);
        total_score_tv=(TextView)findViewById(R.id.total_score_tv);
        initHandler();
        findUserExam();
    }

    public void initHandler(){
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1 means the paper has loaded, 2 means the server returned an error message or the
                // request failed, and 3 means the user's exam record has loaded. Each case closes the
                // dialog shown before its request.
                switch (msg.what){
                    case 1:
                        loadingDialog.dismiss();
                        Intent intent=new Intent(TrainingExamComfirmActivity.this,OnlineExamingActivity.class);
                        // The paper JSON is written to shared preferences under "paper" and is not
                        // put into the intent extras.
                        sharePreferencesUtil.doStoreString("paper",msg.obj.toString());
                        intent.putExtra("onlineExamUserId",onlineExamUserDto.getOnlineExamUserId());
                        // The exam time is shown in minutes on this screen, so multiplying by 60
                        // gives seconds; for example, 45 becomes 2700.
                        intent.putExtra("time",onlineExamUserDto.getExamTime()*60);
                        intent.putExtra("flag",1);
                        startActivity(intent);
                        // This screen is closed once the exam screen starts, so pressing back does
                        // not return to it.
                        finish();
                        break;
                    case 2:
                        loadingDialog.dismiss();
                        Toast.makeText(TrainingExamComfirmActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        loadingDialog.dismiss();
                        onlineExamUserDto=JSON.parseObject(msg.obj.toString(), OnlineExamUserDto.class);
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        start_time_tv.setText("开始时间："+simpleDateFormat.format(onlineExamUserDto.getStartTime()));
                        end_time_tv.setText("结束时间："+simpleDateFormat.format(onlineExamUserDto.getEndTime()));
                        // A null score means the exam has not been taken, so all three lines read
                        // as not taken.
                        if(onlineExamUserDto.getCorrectScore()!=null){
                            total_tv.setText("得分："+onlineExamUserDto.getCorrectScore());
                            // Passing needs at least 90% of the paper total; for example, a total
                            // of 100 needs 90 or more, and 89 fails. In both branches the two time
                            // views are reused to show the pass state and the exam status.
                            if(onlineExamUserDto.getCorrectScore() >=onlineExamUserDto.getTotalScore()*0.9){
                                start_time_tv.setText("考试情况：合格");
                                // A status of 1 marks a pass on a retake. Null or any other value
                                // counts as a normal pass.
                                if(onlineExamUserDto.getTraingExamStatus()!=null&&onlineExamUserDto.getTraingExamStatus()==1){
                                    end_time_tv.setText("考试状态：补考合格");
                                }else {
                                    end_time_tv.setText("考试状态：正常合格");
                                }

                            }else {
                                start_time_tv.setText("考试情况：不合格");
                                end_time_tv.setText("考试状态：考试不合格，请及时联系负责人进行补考操作！");

                            }

                        }else {
                            total_tv.setText("得分："+"未考试");
                            start_time_tv.setText("考试情况："+"未考试");
                            end_time_tv.setText("考试状态："+"未考试");
                        }


                        // The paper total and the duration are shown in every case, whether or not
                        // a score exists.
                        total_score_tv.setText("试卷总分："+onlineExamUserDto.getTotalScore());
                        time_tv.setText("考试时长："+onlineExamUserDto.getExamTime()+"分钟");
                        break;
                }

            }
        };
    }

    //查找用户考试情况
    public void findUserExam(){
        String url=Resource.url+"onlineExamUser/findOnlineExamUser";
        HashMap<String,Object> map=new HashMap<>();
        // Both ids are sent as their own values, not converted to strings.
        map.put("trainingClassId",trainingClassId);
        map.put("userId",loginDto.getUserId());
        loadingDialog.show();
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object t) {
                DataResult dataResult= JSON.parseObject(t.toString(),DataResult.class);
                // Code 0 sends the record as type 3. Any other code sends the server message as
                // type 2, which the Handler shows as a toast.
                if(dataResult.getCode().equals(0)){
                    Message message=Message.obtain();
                    message.what=3;
                    message.obj=dataResult.getData().toString();
                    handler.sendMessage(message);
                }else{
                    Message message=Message.obtain();
                    message.what=2;
                    message.obj=dataResult.getMsg();
                    handler.sendMessage(message);
                }


            }

            @Override
            public void onRequestFailed(String s) {
                Message message=Message.obtain();
                message.what=2;
                // A network failure uses the same type 2 toast path, with a fixed message.
                message.obj="网络异常";
                handler.sendMessage(message);
            }
        });
    }

    //进入考试，根据考试状态跳转页面
    public void toOnlineExam(){
        // Nothing opens until the user's exam record has loaded. Status 99 opens the record page
        // instead of fetching a paper. getExamStatus must not be null here, because equals is
        // called on it.
        if(onlineExamUserDto==null){
            return;
        }
        if(onlineExamUserDto.getExamStatus().equals(99)){
            // Unlike the paper path, this branch does not finish the current screen.
            Intent intent=new Intent(TrainingExamComfirmActivity.this,OnlineExamRecordActivity.class);
            intent.putExtra("onlineExamUserId",onlineExamUserDto.getOnlineExamUserId());
            startActivity(intent);
        }else{

                String url=Resource.url+"onlineExam/findOnlineExamPaper";
                HashMap<String,Object> map=new HashMap<>();
                // The paper is requested using the exam id from the loaded record and the current
                // user's id.
                map.put("examId",onlineExamUserDto.getExamId());
                map.put("userId",loginDto.getUserId());
                loadingDialog.show();
                RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
                    @Override
                    public void onRequestSuccess(Object t) {
                        DataResult dataResult= JSON.parseObject(t.toString(),DataResult.class);
                        if(dataResult.getCode().equals(0)){
                            Message message=Message.obtain();
                            // Type 1 carries the paper JSON. The Handler stores it and starts the
                            // exam screen.
                            message.what=1;
                            message.obj=dataResult.getData().toString();
                            handler.sendMessage(message);
                        }else{
                            Message message=Message.obtain();
                            message.what=2;
                            message.obj=dataResult.getMsg();
                            handler.sendMessage(message);
                        }


                    }

                    @Override
                    public void onRequestFailed(String s) {
                        Message message=Message.obtain();
                        message.what=2;
                        message.obj="网络异常";
                        handler.sendMessage(message);
                    }
                });

        }
    }

}
