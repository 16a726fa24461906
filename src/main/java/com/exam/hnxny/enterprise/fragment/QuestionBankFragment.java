/*
 * Builds the practice menu: twelve rows share one click handler, and every row first passes a
 * sign-in check that sends signed-out users to the sign-in screen. Most rows just open an
 * activity. The daily-practice row asks the server for a paper and hands the reply to a
 * main-thread Handler, which stores it and opens the exam screen or the result screen. An exam
 * score that failed to upload is kept in the "examScore" preferences file. View creation warns
 * about it, and the online-exam row resubmits it instead of opening the exam screen, clearing it
 * only when the upload succeeds.
 */
package com.exam.hnxny.enterprise.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.activity.DoErrorActivity;
import com.exam.hnxny.enterprise.activity.ErrorQuestionActivity;
import com.exam.hnxny.enterprise.activity.ErrorsActivity;
import com.exam.hnxny.enterprise.activity.ExamResultListActivity;
import com.exam.hnxny.enterprise.activity.FavoritesActivity;
import com.exam.hnxny.enterprise.activity.JinnengExamActivity;
import com.exam.hnxny.enterprise.activity.NewMySubjectActivity;
import com.exam.hnxny.enterprise.activity.NewOfflineActivity;
import com.exam.hnxny.enterprise.activity.NewSignInActivity;
import com.exam.hnxny.enterprise.activity.OnlineExamActivity;
import com.exam.hnxny.enterprise.activity.OnlineExaminationActivity;
import com.exam.hnxny.enterprise.activity.TrainingComment1Activity;
import com.exam.hnxny.enterprise.activity.TrainingComment2Activity;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.exam.QuestionModel;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.model.ExamScore;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的练习
 */
public class QuestionBankFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Puts the title into the arguments bundle, which the framework restores when it re-creates
     * the fragment; a plain field would be lost at that point.
     */
    public static QuestionBankFragment newInstance(String title) {
        QuestionBankFragment f = new QuestionBankFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_question_bank, container, false);
        mView.findViewById(R.id.question1_layout).setOnClickListener(this); //离线下载
        mView.findViewById(R.id.question2_layout).setOnClickListener(this); //我的考试
        mView.findViewById(R.id.question3_layout).setOnClickListener(this); //历史考试
        mView.findViewById(R.id.question4_layout).setOnClickListener(this); //每日一练
        mView.findViewById(R.id.question5_layout).setOnClickListener(this); //检能考试
        mView.findViewById(R.id.question6_layout).setOnClickListener(this); //错题重做
        mView.findViewById(R.id.question7_layout).setOnClickListener(this); //我的收藏
        mView.findViewById(R.id.question8_layout).setOnClickListener(this); //在线考试
        mView.findViewById(R.id.question9_layout).setOnClickListener(this); //在线模考
        mView.findViewById(R.id.question10_layout).setOnClickListener(this); //在线练习
        mView.findViewById(R.id.question11_layout).setOnClickListener(this); //错题考试
        mView.findViewById(R.id.question12_layout).setOnClickListener(this); //所有错题
        // A saved examScore string means an earlier upload failed. A non-empty value triggers this
        // non-cancelable notice, which just points the user to the online-exam row, where the
        // actual resubmission happens.
        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("examScore",
                Context.MODE_PRIVATE);//使用SharedPreferences记录试题状态
        String examScore=sharedPreferences.getString("examScore",null);
        if(null!=examScore && examScore.length()>0){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setMessage("检测到您上次考试成绩提交失败，请点击在线考试进行提交");
            builder.setCancelable(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { //取消按钮的点击监听事件
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //取消对话框的显示
                    dialog.cancel();
                }
            });
            builder.show();
        }
        // The handler must exist before requestExam's callback posts to it; created here on the
        // main thread, it delivers those messages on the main thread, where the dialogs and
        // activity starts run.
        initHandler();                                                      //消息 处理管理
        return mView;
    }

    /**
     * Created anew on each submissionOfTest call and closed in both of its callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * EXAM is sent for server code 1102 and EXAMED for 1101; the code decides which screen
     * handleMessage opens.
     */
    final int EXAM = 1;
    final int EXAMED = 2;

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Every case starts with goTOLogin and returns at once when it yields true, so no second
        // screen opens over the sign-in screen.
        switch (v.getId()) {
            case R.id.question10_layout://在线练习
                if (goTOLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), TrainingComment2Activity.class));
                break;
            case R.id.question11_layout://错题考试
                if (goTOLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), ErrorQuestionActivity.class));
                break;
            case R.id.question12_layout://所有错题
                if (goTOLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), ErrorsActivity.class));
                break;
            case R.id.question1_layout://离线下载
                if (goTOLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), NewOfflineActivity.class));
                break;
            case R.id.question2_layout://我的考试
                if (goTOLogin()) {
                    return;
                }
                // My-exams, history and the 检能 row all open NewMySubjectActivity; the extras
                // (del=1 here, operate=10001 or 10003 below) are the only difference between these
                // launches.
                intent = new Intent(getActivity(), NewMySubjectActivity.class);
                intent.putExtra("del", 1);
                startActivity(intent);
                break;
            case R.id.question3_layout://历史考试
                if (goTOLogin()) {
                    return;
                }
                intent = new Intent(getActivity(), NewMySubjectActivity.class);
                intent.putExtra("operate", 10001);
                startActivity(intent);
                break;
            case R.id.question4_layout://每日一练
                if (goTOLogin()) {
                    return;
                }
                requestExam();
                break;
            case R.id.question5_layout://检能
                if (goTOLogin()) {
                    return;
                }
                intent = new Intent(getActivity(), NewMySubjectActivity.class);
                intent.putExtra("operate", 10003);//检能考试的operate
                startActivity(intent);
                break;
            case R.id.question6_layout://错题重做
                if (goTOLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), DoErrorActivity.class));
                break;
            case R.id.question7_layout://我的收藏
                if (goTOLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), FavoritesActivity.class));
                break;
            case R.id.question8_layout://在线考试
                if (goTOLogin()) {
                    return;
                }
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(  //初始化sp存储
                        "examScore", Context.MODE_PRIVATE);
                String examScore = sharedPreferences.getString("examScore", null);
                // A saved score is resubmitted instead of starting a new online exam;
                // OnlineExamActivity is reached only once nothing is saved.
                if (examScore != null) {
                    submissionOfTest(JSON.parseObject(examScore, ExamScore.class));
                } else {
                    startActivity(new Intent(getActivity(), OnlineExamActivity.class));
                }
                break;
            case R.id.question9_layout://在线模考
                if (goTOLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), TrainingComment1Activity.class));
                break;
        }
    }

    Handler handler;

    public void initHandler() {

        //初始化
        handler = new Handler() {
            @Override

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent intent;
                switch (msg.what) {
                    // The paper text goes through sharePreferencesUtil under "paper" rather than
                    // as an intent extra, and it is written before startActivity so that it is
                    // already stored when the activity starts.
                    case EXAM://每日一练

                        loadingDialog.dismiss();
                        intent = new Intent(getContext(), JinnengExamActivity.class);
                        sharePreferencesUtil.doStoreString("paper", msg.obj.toString());

                        startActivity(intent);
                        break;
                    case EXAMED:
                        loadingDialog.dismiss();
                        intent = new Intent(getContext(), ExamResultListActivity.class);
                        // The result list goes under its own key, "paperList", so it does not
                        // overwrite a stored daily paper.
                        sharePreferencesUtil.doStoreString("paperList", msg.obj.toString());
                        startActivity(intent);
                        break;
                }
            }
        };
    }

    /**
     * 每日考试
     */
    public void requestExam() {
        // Without a login record, nothing is sent and no dialog is shown, so the call has no
        // effect.
        if (loginDto == null) {
            return;
        }
        String url = Resource.url + "exam/findDayPaper";
        Map<String, Object> params = new HashMap<>();
        params.put("userId", loginDto.getUserId());
        // The loading dialog shown here is dismissed on every outcome: by handleMessage for codes
        // 1101 and 1102, and directly in the other two branches.
        loadingDialog.show();
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {

                DataResult result = JSON.parseObject(data.toString(), DataResult.class);
                // Only codes 1102 and 1101 post a message. Any other code, or a failed request,
                // closes the loading dialog and says why.
                if (result.getCode().equals(1102)) {
                    // Message.obtain reuses a pooled Message; the reply body is sent as a string
                    // so that handleMessage can store it as text.
                    Message message = Message.obtain();
                    message.what = EXAM;
                    message.obj = result.getData().toString();
                    handler.sendMessage(message);
                } else if (result.getCode().equals(1101)) {
                    Message message = Message.obtain();
                    message.what = EXAMED;
                    message.obj = result.getData().toString();
                    handler.sendMessage(message);
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.showTextToast(getActivity(), result.getMsg(), ToastUtil.LENGTH_SHORT);
                }

            }

            @Override
            public void onRequestFailed(String message) {
                loadingDialog.dismiss();
                ToastUtil.showTextToast(getActivity(), "网络异常", ToastUtil.LENGTH_SHORT);
            }
        });
    }

    /**
     * 登录判断
     */
    private boolean goTOLogin() {
        // Returns true after opening sign-in, showing a toast and finishing the host activity;
        // callers must stop on true because the activity is already finishing.
        if (!ShareInstance.cache().isLogin()) {
            startActivity(new Intent(getActivity(), NewSignInActivity.class));
            ToastUtil.showTextToast(getActivity(), "请先登录", ToastUtil.LENGTH_SHORT);
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * 提交试卷
     */
    private void submissionOfTest(ExamScore examScore) {
        // Start and end times are taken as epoch milliseconds and formatted as local date-time
        // text; for example, 0 becomes 1970-01-01 08:00:00 in a UTC+8 zone.
        SimpleDateFormat Dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDateTime = new Date((examScore.getStartTime()));
        Date endDateTime = new Date((examScore.getEndTime()));
        List<QuestionModel> list = examScore.getExamData();
        List<String> answerList = examScore.getAnswerList();


        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();   //定义子集
            JSONObject answers = new JSONObject();
            // Answers are matched to questions by index, so answerList must line up with examData,
            // and only questions whose getUserAnswerCorrect is non-zero are kept; for example,
            // qids 11 and 12 with values 1 and 0 and answers A and B give {"11":"A"}.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUserAnswerCorrect() != 0) {   //是否做过此题
                    answers.put(list.get(i).getQid() + "", answerList.get(i));
                }
            }
            array.put(answers);

            jsonObject.put("result", array);
            jsonObject.put("BTime", Dateformat.format(startDateTime).toString());
            jsonObject.put("ETime", Dateformat.format(endDateTime).toString());
            jsonObject.put("RESULT_ID", examScore.getRESULT_ID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(jsonObject);


        // Stripping every [ and ] turns "result":[{"11":"A"}] into "result":{"11":"A"}; the
        // replace runs over the whole text, so brackets inside any value are removed as well.
        String json = jsonObject.toString().replace("[", "").replace("]", "");   //去除所有出现的[ ]符号
        System.out.println("json==:" + json);
        progressDialog = AlertUtil.showProgressDlg(getActivity(), "", "加载中", false, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        progressDialog.show();
        ShareInstance.serviceAPI().submissionOfTest(json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                super.onSuccess(statusCode, responseObj);
                progressDialog.cancel();
                // Only a success status deletes the saved score, and apply writes that change in
                // the background. On 10001, any other code or a failure, the score stays, so the
                // next tap on the online-exam row retries.
                if (statusCode == HttpServiceAPI.SUCCESS) {//不弹出对话框，直接清除记录状态的sp
                    getActivity().getSharedPreferences("examScore",
                            Context.MODE_PRIVATE).edit().remove("examScore").apply();
                    Intent intent = new Intent(getActivity(), OnlineExaminationActivity.class);
                    startActivity(intent);
                } else if (statusCode == 10001) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("温馨提示");
                    builder.setMessage("交卷上次成绩失败，请在网络良好情况下重新提交本次成绩");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { //取消按钮的点击监听事件
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消对话框的显示
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Object responseObj) {
                // Closing the progress dialog first leaves only the non-cancelable notice on
                // screen, which the user must confirm.
                progressDialog.cancel();
                super.onFailure(statusCode, errorMsg, responseObj);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("温馨提示");
                builder.setMessage("交卷上次成绩失败，请在网络良好情况下重新提交本次成绩");
                builder.setCancelable(false);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { //取消按钮的点击监听事件
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消对话框的显示
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

    }
}
