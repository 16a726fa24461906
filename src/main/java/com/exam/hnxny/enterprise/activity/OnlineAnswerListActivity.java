/*
 * Lists an exam's questions in a five-column grid, reading them from the JSON saved in preferences
 * under "answerList" by the screen that opened it. Tapping a cell opens NewAnsweDetailActivity
 * with the tapped position as "index". The back button returns RESULT_OK with an empty intent.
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

public class OnlineAnswerListActivity extends BaseActivity {

    RecyclerView answerListRecyclerView;

    NewAnswerListAdapter answerListAdapter;

    List<ExamQuetionRedisDto> answerDetailList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_list_layout);
        // Read once at creation, so a list stored later under the same key is only seen after the
        // activity is recreated.
        answerDetailList= JSON.parseArray(sharePreferencesUtil.doSearchString("answerList"),ExamQuetionRedisDto.class);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                setResult(OnLineExamResultActivity.RESULT_OK,intent);
                finish();
            }
        });
        answerListRecyclerView=findViewById(R.id.answer_list_recycler);
        // Five columns, so questions are laid out row by row, five per row.
        GridLayoutManager layoutManager=new GridLayoutManager(this,5);
        answerListRecyclerView.setLayoutManager(layoutManager);
        answerListAdapter=new NewAnswerListAdapter(this,answerDetailList);
        answerListAdapter.setItemSelect(new ItemSelect() {
            @Override
            public void itemSelect(int position) {
                Intent intent = new Intent(OnlineAnswerListActivity.this,NewAnsweDetailActivity.class);
                // Only the position is passed; the detail screen gets no question data in this
                // intent.
                intent.putExtra("index",position);
                startActivity(intent);
            }
        });
        answerListRecyclerView.setAdapter(answerListAdapter);
    }

}
