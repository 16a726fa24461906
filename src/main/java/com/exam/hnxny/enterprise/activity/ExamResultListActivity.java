/*
 * Fills the same result layout as the exam result screen, but reads its data from the "paperList"
 * key in shared preferences and opens OnlineAnswerListActivity for the review. The stored JSON is
 * parsed in onCreate before initView reads its counts.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.entity.dto.ExamPaperRedisDto;

public class ExamResultListActivity extends BaseActivity {

    ExamPaperRedisDto examPaperRedisDto;
    TextView correct_score;
    TextView correct;
    TextView uncorrect;
    TextView unanswer;
    TextView total;
    TextView answer_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_result_activity);
        examPaperRedisDto= JSON.parseObject(sharePreferencesUtil.doSearchString("paperList"),ExamPaperRedisDto.class);
        initView();
    }

    public void initView(){
        correct_score=(TextView)findViewById(R.id.correct_score);
        // correct_score and correct both display getCorrect.
        correct_score.setText(String.valueOf(examPaperRedisDto.getCorrect()));
        correct=(TextView)findViewById(R.id.correct);
        correct.setText(String.valueOf(examPaperRedisDto.getCorrect()));
        uncorrect=(TextView)findViewById(R.id.uncorrect);
        uncorrect.setText(String.valueOf(examPaperRedisDto.getUncorrect()));
        unanswer=(TextView)findViewById(R.id.unanswer);
        unanswer.setText(String.valueOf(examPaperRedisDto.getUnanswer()));
        total=(TextView)findViewById(R.id.total);
        total.setText(String.valueOf(examPaperRedisDto.getTotal()));
        answer_list=(TextView)findViewById(R.id.answer_list);
        answer_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ExamResultListActivity.this,OnlineAnswerListActivity.class);
                // Stores the question list as JSON under "answerList" before the next activity is
                // started.
                sharePreferencesUtil.doStoreString("answerList", JSON.toJSONString(examPaperRedisDto.getQuestionList()));
                startActivity(intent);
            }
        });
    }
}
