/*
 * Takes the type 1 to 3 questions of course cid and the cached default subject from the database
 * and hands them to BaseExamActivity. It keeps one answer string per question in answers:
 * onLeaveQuestion writes it and showQuestion restores it. A Handler ticks once a second, and at
 * zero it saves the open answer and submits. onSubmit runs once: it scores locally and counts the
 * mock. It then shows the score, or posts the answers and moves on to ExamScoreActivity, falling
 * back to keep when the post does not succeed.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.Question;
import com.exam.hnxny.enterprise.exam.BaseExamActivity;
import com.exam.hnxny.enterprise.exam.QuestionModel;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.model.ExamScore;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.exam.hnxny.enterprise.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mock (skill) exam: the objective questions of the default subject of course "cid", answered
 * against a clock of "examTime" minutes and scored here. An exam given by the service (RESULT_ID
 * not 0) is then submitted; when that fails the ExamScore is kept under "examScore" for the
 * question bank tab to submit again.
 */
public class NewMockActivity extends BaseExamActivity {
    private String title;
    private int cid;
    private int sid;
    private int resultId;
    /**
     * Parallel to questions by index; "" marks an unanswered question, which is what score()
     * tests.
     */
    private String[] answers;
    private long startTime;
    private int secondsLeft;
    /**
     * Makes onSubmit run only once, for example when the clock reaches zero after the submit
     * button was pressed, or when the button is tapped twice.
     */
    private boolean submitted;
    private final Handler clock = new Handler();
    /**
     * Each run counts down first and reposts itself only while time is left. With examTime 30,
     * secondsLeft starts at 1800 and the 1800th tick reaches 0 and submits.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            clockTv.setText(TimeUtil.secondToTime(secondsLeft));
            if (secondsLeft <= 0) {
                // The open question's choice only reaches answers when that question is left, so
                // it is saved first; otherwise the last choice would be scored as unanswered.
                onLeaveQuestion();
                onSubmit();
            } else {
                clock.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        cid = getIntent().getIntExtra("cid", 0);
        resultId = getIntent().getIntExtra("RESULT_ID", 0);
        sid = ShareInstance.cache().getDefaultSubjectId();
        List<Question> exam = new ArrayList<>();
        for (Question question : ShareInstance.dbUtil().getQuestionBySubjectID(cid, sid)) {
            // Other question types are dropped, so they count neither in the exam nor in the
            // score.
            if (question.getType() >= 1 && question.getType() <= 3) {
                exam.add(question);
            }
        }
        // Returning here skips setUpExam and the clock, so nothing else runs before finish.
        if (exam.isEmpty()) {
            ToastUtil.showTextToast(this, "题库为空,请先下载科目!", ToastUtil.LENGTH_SHORT);
            finish();
            return;
        }
        setUpExam(title, exam);
        findViewById(R.id.btn_show_answer).setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        // answers is allocated only after setUpExam, which is why showQuestion checks it for null.
        answers = new String[exam.size()];
        // Filling with "" lets score() use isEmpty and equals without null checks.
        Arrays.fill(answers, "");
        startTime = System.currentTimeMillis();
        // Minutes become seconds; the default of 30 gives 1800.
        secondsLeft = getIntent().getIntExtra("examTime", 30) * 60;
        clockTv.setText(TimeUtil.secondToTime(secondsLeft));
        clock.postDelayed(tick, 1000);
    }

    @Override
    protected void showQuestion(int index) {
        super.showQuestion(index);
        if (answers != null) {
            setUserAnswer(answers[index]);
        }
    }

    @Override
    protected void onLeaveQuestion() {
        // current is still the index of the question being left when this is called.
        answers[current] = getUserAnswer();
    }

    @Override
    protected void onSubmit() {
        if (submitted) {
            return;
        }
        submitted = true;
        // Stops a pending tick so a manual submit is not followed by a second, timed one.
        clock.removeCallbacks(tick);
        final ExamScore score = score();
        // The mock is counted before the outcome of the submission is known, so a failed post
        // still counts.
        ShareInstance.dbUtil().addMockCount(cid, sid);
        // A result id of 0 means the exam was not given by the service, so only the local score is
        // shown.
        if (resultId == 0) {
            showScore(score, "");
            return;
        }
        ShareInstance.serviceAPI().submissionOfTest(submission(score), new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                // A reply with a code other than SUCCESS is handled like a network failure: the
                // score is kept for a later submission.
                if (code == HttpServiceAPI.SUCCESS) {
                    Intent intent = new Intent(NewMockActivity.this, ExamScoreActivity.class);
                    intent.putExtra("result_id", resultId);
                    intent.putExtra("tv_subject", title);
                    startActivity(intent);
                    finish();
                } else {
                    keep(score);
                }
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                keep(score);
            }
        });
    }

    /** Marks each question (0 not answered, 1 right, 2 wrong), keeps the wrong ones as errors, and scores out of 100. */
    private ExamScore score() {
        ExamScore score = new ExamScore();
        List<QuestionModel> data = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            QuestionModel model = new QuestionModel();
            model.setQid(question.getQid());
            // Mirrors the questions/unzip/<cid>/<sid>/ layout that the offline download unpacks
            // into.
            model.setBaseDir("questions/unzip/" + question.getCid() + "/" + question.getSid() + "/");
            model.setQuestionPath(question.getQid() + "_01.html");
            if (answers[i].isEmpty()) {
                score.setNo_score_count(score.getNo_score_count() + 1);
            } else if (answers[i].equals(answerOf(question))) {
                model.setUserAnswerCorrect(1);
                score.setCorrect_count(score.getCorrect_count() + 1);
            } else {
                model.setUserAnswerCorrect(2);
                score.setError_count(score.getError_count() + 1);
                // A wrong answer is written to the error questions on every scoring, not once per
                // question.
                ShareInstance.dbUtil().addErrorQuestion(question.getCid(), question.getSid(), question.getQid());
            }
            data.add(model);
        }
        score.setExamData(data);
        score.setAnswerList(Arrays.asList(answers));
        score.setTotal_question(questions.size());
        score.setQuestion_total_score(100);
        // Integer division truncates: 7 right out of 9 gives 700 / 9 = 77. questions is never
        // empty here, because onCreate finishes on an empty exam.
        score.setTotal_score(score.getCorrect_count() * 100 / questions.size());
        score.setStartTime(startTime);
        score.setEndTime(System.currentTimeMillis());
        score.setRESULT_ID(resultId);
        return score;
    }

    /** The answers as the service takes them: {"result":{qid: answer}, "BTime", "ETime", "RESULT_ID"}. */
    private static String submission(ExamScore score) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject result = new JSONObject(true);
        for (int i = 0; i < score.getExamData().size(); i++) {
            // Only answered questions (mark 1 or 2) are sent; unanswered ones are left out of
            // result.
            if (score.getExamData().get(i).getUserAnswerCorrect() != 0) {
                // The ordered JSONObject keeps the qids in question order.
                result.put(String.valueOf(score.getExamData().get(i).getQid()), score.getAnswerList().get(i));
            }
        }
        JSONObject json = new JSONObject(true);
        json.put("result", result);
        // Times are formatted in the device's default time zone.
        json.put("BTime", format.format(score.getStartTime()));
        json.put("ETime", format.format(score.getEndTime()));
        json.put("RESULT_ID", score.getRESULT_ID());
        return json.toJSONString();
    }

    private void keep(ExamScore score) {
        // A single slot: a later failed submission overwrites the score kept by an earlier one.
        getSharedPreferences("examScore", Context.MODE_PRIVATE).edit().putString("examScore", JSON.toJSONString(score)).apply();
        showScore(score, "\n成绩提交失败，请在网络良好时点击在线考试重新提交");
    }

    /**
     * The dialog cannot be cancelled, so its button, which finishes the activity, is the only way
     * out.
     */
    private void showScore(ExamScore score, String note) {
        new AlertDialog.Builder(this)
                .setTitle("考试成绩")
                .setMessage("得分：" + score.getTotal_score() + "\n答对" + score.getCorrect_count() + "题，答错"
                        + score.getError_count() + "题，未答" + score.getNo_score_count() + "题" + note)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so the handler does not update a destroyed screen.
        clock.removeCallbacks(tick);
    }
}
