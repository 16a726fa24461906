/*
 * Reloads the MySubject rows from the database on each onResume, so subjects downloaded meanwhile
 * appear. The one matching both the cached default course and subject is marked 当前科目. models feeds
 * the adapter and subjects holds the rows in the same order, so a tapped position indexes both.
 * choose stores the default subject in the cache before starting the next screen and finishing.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.MySubject;
import com.exam.hnxny.enterprise.exam.ExamInfoAdapter;
import com.exam.hnxny.enterprise.exam.ExamInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的科目: the downloaded subjects. Choosing one makes it the default course and subject, then
 * goes on as the extra asks: operate=10003 the skill exam (job tickets, then the mock exam; an exam
 * given by the service brings its kaoshiID, RESULT_ID, examTime and title along), operate=10001
 * the exams taken, else (del=1) practice.
 */
public class NewMySubjectActivity extends BaseActivity {
    private final List<ExamInfoModel> models = new ArrayList<>();
    /**
     * Replaced on every onResume; its order must match models.
     */
    private List<MySubject> subjects = new ArrayList<>();
    private ExamInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_errors);
        ((TextView) findViewById(R.id.title_text)).setText("我的科目");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ExamInfoAdapter(this, R.layout.list_item_exam_info, models);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(subjects.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        subjects = ShareInstance.dbUtil().getAllMySubject();
        // models is cleared and refilled in place because the adapter holds this list object.
        models.clear();
        for (MySubject subject : subjects) {
            ExamInfoModel model = new ExamInfoModel();
            model.setSubject(subject.getName());
            model.setTotal(subject.getTotal());
            model.setCreateTime(subject.getCreateTime());
            // Both ids must match, since a subject id alone can recur under another course.
            model.setDownloaded(subject.getSid() == ShareInstance.cache().getDefaultSubjectId()
                    && subject.getCid() == ShareInstance.cache().getDefaultCourseId() ? "当前科目" : "已下载");
            models.add(model);
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.listView).setVisibility(subjects.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_notice).setVisibility(subjects.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_notice)).setText("您还没有下载科目，请先离线下载");
    }

    private void choose(MySubject subject) {
        ShareInstance.cache().setDefaultSubject(subject.getCid(), subject.getSid());
        int operate = getIntent().getIntExtra("operate", 0);
        Intent intent;
        if (operate == 10003) {
            intent = new Intent(this, ChooseJobTicketActivity.class);
            // Copies every extra this screen received, so the values of a service-given exam pass
            // through; cid is then set from the chosen subject.
            intent.putExtras(getIntent());
            intent.putExtra("cid", subject.getCid());
            // The subject name is used only when the caller gave no title.
            if (!intent.hasExtra("title")) {
                intent.putExtra("title", subject.getName());
            }
        } else if (operate == 10001) {
            intent = new Intent(this, OnlineExaminationActivity.class);
        } else {
            intent = new Intent(this, NewBrowseActivity.class);
        }
        startActivity(intent);
        // Finishing here makes Back from the next screen skip this list.
        finish();
    }
}
