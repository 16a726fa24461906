/*
 * Screen that shows only the shared title bar layout, titled by library_questions. Its back button
 * finishes the activity.
 */
package com.exam.hnxny.enterprise.exam.question_answer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.TitleUtil;

/**
 * The library's questions and answers. It shows its title bar.
 */
public class QuestionAndAnswerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_bar);
        // The decor view given to TitleUtil holds the title_bar layout only after setContentView,
        // hence that call comes first.
        new TitleUtil(getWindow().getDecorView()).changeTitle(getString(R.string.library_questions)).backAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
