/*
 * Shows a saved list of exam answers as a five-column grid and opens the detail screen for a
 * tapped entry. The list is read as a JSON string from the "answerList" preference, parsed once in
 * onCreate and handed to the adapter. The back button returns RESULT_OK to the caller with an
 * empty intent.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.NewAnswerListAdapter;
import com.exam.hnxny.enterprise.entity.dto.ExamQuetionRedisDto;
import com.exam.hnxny.enterprise.listener.ItemSelect;

import java.util.List;

public class ScoreAnswerListActivity extends BaseActivity {

    NewAnswerListAdapter answerListAdapter;
    RecyclerView answerListRecyclerView;
    List<ExamQuetionRedisDto> answerDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_list_layout);
        // Read only once, so later changes to the preference are not shown until the screen is
        // created again.
        answerDetailList = JSON.parseArray(sharePreferencesUtil.doSearchString("answerList"), ExamQuetionRedisDto.class);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        answerListRecyclerView = findViewById(R.id.answer_list_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        answerListRecyclerView.setLayoutManager(layoutManager);
        answerListAdapter = new NewAnswerListAdapter(this, answerDetailList);
        // Only the tapped position is passed on, under the "index" extra.
        answerListAdapter.setItemSelect(new ItemSelect() {
            @Override
            public void itemSelect(int index) {
                Intent intent = new Intent(ScoreAnswerListActivity.this, NewAnsweDetailActivity.class);
                intent.putExtra("index", index);
                startActivity(intent);
            }
        });
        answerListRecyclerView.setAdapter(answerListAdapter);

    }
}
