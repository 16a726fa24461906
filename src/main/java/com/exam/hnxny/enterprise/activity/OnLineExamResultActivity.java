/*
 * Shows the totals of a finished online exam, read from the JSON stored in preferences under
 * "result", and shows an optional notice passed in the "ungoal" extra. Tapping the answer list
 * saves the paper's question list under "answerList" and opens OnlineAnswerListActivity, which
 * reads that same key.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamPaperRedisDto;

public class OnLineExamResultActivity extends BaseActivity{
    TextView correct;
    TextView correct_score;
    TextView uncorrect;
    TextView unanswer;
    TextView answered;
    TextView total;
    TextView answer_list;
    OnlineExamPaperRedisDto examPaperRedisDto;
    String ungoal="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_exam_result_activity);
        // Must run before initView, which dereferences examPaperRedisDto for every count it shows.
        examPaperRedisDto = JSON.parseObject(sharePreferencesUtil.doSearchString("result"), OnlineExamPaperRedisDto.class);
        ungoal = getIntent().getStringExtra("ungoal");
        // The notice appears only when the extra is present and non-empty; its single button does
        // nothing but close the dialog.
        if(ungoal!=null&&!ungoal.equals("")){
            new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(ungoal).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
        initView();
    }

    public void initView(){
        correct = findViewById(R.id.correct);
        // Each count is shown as the plain decimal text of the stored value, with no labels or
        // formatting added.
        correct.setText(String.valueOf(examPaperRedisDto.getCorrect()));
        correct_score = findViewById(R.id.correct_score);
        correct_score.setText(String.valueOf(examPaperRedisDto.getCorrectScore()));
        uncorrect = findViewById(R.id.uncorrect);
        uncorrect.setText(String.valueOf(examPaperRedisDto.getUncorrect()));
        unanswer = findViewById(R.id.unanswer);
        unanswer.setText(String.valueOf(examPaperRedisDto.getUnanswer()));
        answered = findViewById(R.id.answered);
        answered.setText(String.valueOf(examPaperRedisDto.getAnswered()));
        total = findViewById(R.id.total);
        total.setText(String.valueOf(examPaperRedisDto.getTotal()));
        answer_list = findViewById(R.id.answer_list);
        answer_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnLineExamResultActivity.this,OnlineAnswerListActivity.class);
                // Stored before startActivity so the next screen finds this paper's questions
                // rather than an older list saved under the same key.
                sharePreferencesUtil.doStoreString("answerList",JSON.toJSONString(examPaperRedisDto.getQuestionList()));
                startActivity(intent);
            }
        });
    }
}
