/*
 * Screen that shows only the shared title bar layout, titled by library_experts. Its back button
 * finishes the activity.
 */
package com.exam.hnxny.enterprise.exam.expert_consult;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.TitleUtil;

/**
 * Questions put to the experts. It shows its title bar.
 */
public class ExpertQuestionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_bar);
        // The decor view given to TitleUtil holds the title_bar layout only after setContentView,
        // hence that call comes first.
        new TitleUtil(getWindow().getDecorView()).changeTitle(getString(R.string.library_experts)).backAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
