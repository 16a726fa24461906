/*
 * Shows one exam from the signed-in user's list and lets the user start it. onCreate first wires
 * the back and start buttons, then asks the service for the user's exams by uid. The reply
 * callback scans that list for the Kaoshi_ID passed in, fills the three text views, and stores the
 * match in the exam field. The start button reads that field, so a tap does nothing until the
 * reply has found the exam. If the reply is not a success, or it holds no matching exam, a toast
 * says the exam is over and the text views stay unfilled.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.bean.GetListOfTestsToBeTestedBean;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.ToastUtil;

/**
 * An exam to take (extras "kaoshiID", "RESULT_ID", "SJSHORTCUTLEI_ID"), found in the user's list of
 * exams to take. 开始考试 goes to the subject choice of the skill exam with the exam's id, result
 * record, length and name.
 */
public class OnlineExaminationDetailsActivity extends BaseActivity {
    /**
     * Null until the service reply contains the exam this screen was opened for. It is the start
     * button's only guard.
     */
    private GetListOfTestsToBeTestedBean.ResultBean exam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_info_layout);
        // This is 0 when the extra is missing. It is final so both listeners can read it.
        final int kaoshiID = getIntent().getIntExtra("kaoshiID", 0);
        ((TextView) findViewById(R.id.title_text)).setText("考试详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView start = (TextView) findViewById(R.id.btn_go);
        start.setText("开始考试");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exam == null) {
                    return;
                }
                Intent intent = new Intent(OnlineExaminationDetailsActivity.this, NewMySubjectActivity.class);
                intent.putExtra("operate", 10003);
                intent.putExtra("kaoshiID", kaoshiID);
                // RESULT_ID is forwarded from this screen's own intent, defaulting to 0, rather
                // than taken from the matched exam.
                intent.putExtra("RESULT_ID", getIntent().getIntExtra("RESULT_ID", 0));
                intent.putExtra("examTime", exam.getKS_Time());
                intent.putExtra("title", exam.getSJ_Name());
                startActivity(intent);
                // Finishing removes the details page, so going back from the subject choice does
                // not return here.
                finish();
            }
        });
        ShareInstance.serviceAPI().getListOfTestsToBeTested(ShareInstance.cache().getUserInfo().getUid() + "", new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                // Any non-success code falls through to the toast below.
                if (code == HttpServiceAPI.SUCCESS) {
                    for (GetListOfTestsToBeTestedBean.ResultBean item : ((GetListOfTestsToBeTestedBean) data).getResult()) {
                        if (item.getKaoshi_ID() == kaoshiID) {
                            exam = item;
                            ((TextView) findViewById(R.id.tv_subject)).setText(item.getSJ_Name());
                            ((TextView) findViewById(R.id.tv_score)).setText("考试时长：" + item.getKS_Time() + "分钟");
                            ((TextView) findViewById(R.id.tv_detail)).setText("考试时间：" + item.getBTime() + " 至 " + item.getETime());
                            // Returning skips the toast, so only the first exam with a matching id
                            // is used.
                            return;
                        }
                    }
                }
                // Reached both when the call does not succeed and when no listed exam has this id.
                ToastUtil.showTextToast(OnlineExaminationDetailsActivity.this, "该考试已结束", ToastUtil.LENGTH_SHORT);
            }
        });
    }
}
