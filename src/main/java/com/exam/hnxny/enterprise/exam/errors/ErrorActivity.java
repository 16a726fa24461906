/*
 * Loads the wrongly answered questions of one course's subject from the local database and passes
 * them to the shared exam screen of BaseExamActivity. An empty set closes the screen at once with
 * a short toast.
 */
package com.exam.hnxny.enterprise.exam.errors;

import android.os.Bundle;

import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.Question;
import com.exam.hnxny.enterprise.db.Subject;
import com.exam.hnxny.enterprise.exam.BaseExamActivity;
import com.exam.hnxny.enterprise.uikit.ToastUtil;

import java.util.List;

/** The wrongly answered questions of one subject (extras "course_id", "subject_id"), one by one. */
public class ErrorActivity extends BaseExamActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes 0, and that 0 goes to the query as it is.
        int cid = getIntent().getIntExtra("course_id", 0);
        int sid = getIntent().getIntExtra("subject_id", 0);
        List<Question> errors = ShareInstance.dbUtil().getErrorQuestions(cid, sid);
        // finish followed by return keeps setUpExam from ever running on an empty list.
        if (errors.isEmpty()) {
            ToastUtil.showTextToast(this, "该科目没有错题", ToastUtil.LENGTH_SHORT);
            finish();
            return;
        }
        // The subject may be missing; the title is then just 错题, otherwise 错题- followed by its
        // name.
        Subject subject = ShareInstance.dbUtil().getSubject(cid, sid);
        setUpExam(subject == null ? "错题" : "错题-" + subject.getName(), errors);
    }
}
