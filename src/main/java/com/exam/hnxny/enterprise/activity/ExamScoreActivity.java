/*
 * Starts with the result id from the intent and posts it as RESULT_ID to GetExamDetail at the
 * cached second address. The reply is parsed in two steps, and its answer rows are summed into a
 * score and a count of right answers. The answer-sheet button passes the same result id on to
 * AnswerListActivity, so both screens show the same taken exam.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.model.AnswerDetail;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.math.BigDecimal;
import java.util.List;

/**
 * The score of one exam taken (extras "result_id" and "tv_subject"), from the second address's
 * GetExamDetail, and its answer sheet (AnswerListActivity).
 */
public class ExamScoreActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_info_layout);
        // A missing extra gives 0, which is then both posted and handed to the answer sheet
        // unchanged.
        final int resultId = getIntent().getIntExtra("result_id", 0);
        ((TextView) findViewById(R.id.title_text)).setText("考试成绩");
        ((TextView) findViewById(R.id.tv_subject)).setText(getIntent().getStringExtra("tv_subject"));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView answerSheet = (TextView) findViewById(R.id.btn_go);
        answerSheet.setText("答题卡");
        answerSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamScoreActivity.this, AnswerListActivity.class);
                intent.putExtra("result_id", resultId);
                startActivity(intent);
            }
        });
        RequestParams params = new RequestParams();
        params.put("RESULT_ID", String.valueOf(resultId));
        // The request runs asynchronously, so the views keep their layout text until it answers; a
        // reply with any StatusCode other than 10000 leaves them unchanged.
        new AsyncHttpClient().post(this, ShareInstance.cache().getSecondAddress() + "/GetExamDetail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded as GB2312, not UTF-8. Its "result" field is itself JSON text
                // whose "ds" field is an array of AnswerDetail rows, hence the nested parse.
                JSONObject reply = JSON.parseObject(new String(responseBody, java.nio.charset.Charset.forName("GB2312")));
                if (reply.getIntValue("StatusCode") == 10000) {
                    showScore(JSON.parseArray(JSON.parseObject(reply.getString("result")).getString("ds"), AnswerDetail.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ((TextView) findViewById(R.id.tv_detail)).setText("成绩获取失败");
            }
        });
    }

    /**
     * Rows with a null Defen add nothing to the score, and only rows whose YuejuanResult is
     * exactly "√" count as right. Example: Defen 2.50, 2.50 and null with results √, √ and ×: the
     * score is 5.00, shown as "5", and the detail reads 作答3题，答对2题. toPlainString keeps a total of
     * 10.0 as "10" instead of the 1E+1 that stripTrailingZeros alone yields.
     */
    private void showScore(List<AnswerDetail> answers) {
        BigDecimal score = BigDecimal.ZERO;
        int right = 0;
        for (AnswerDetail answer : answers) {
            if (answer.getDefen() != null) {
                score = score.add(answer.getDefen());
            }
            if ("√".equals(answer.getYuejuanResult())) {
                right++;
            }
        }
        ((TextView) findViewById(R.id.tv_score)).setText("得分：" + score.stripTrailingZeros().toPlainString());
        ((TextView) findViewById(R.id.tv_detail)).setText("作答" + answers.size() + "题，答对" + right + "题");
    }
}
