/*
 * Builds a two-level browser of error questions stored in the local database. Each resume reloads
 * every error question, groups them by course and subject into listAllData, and collects each
 * group's parent subject into listParentData; the list then shows the parent rows. Tapping a
 * parent row swaps in the groups under it, and tapping a group opens ErrorActivity for that course
 * and subject. The level field tells the click listener which of the two lists listData currently
 * holds, and the adapter always reads listData.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.ErrorQuestion;
import com.exam.hnxny.enterprise.db.Subject;
import com.exam.hnxny.enterprise.exam.errors.ErrorActivity;
import com.exam.hnxny.enterprise.exam.errors.ErrorQuestionAdapter;
import com.exam.hnxny.enterprise.exam.errors.ErrorQuestionListModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ErrorsActivity extends AppCompatActivity {
    /**
     * Page name reported to the analytics library in onResume.
     */
    private final String mPageName = "ErrorsFragment";

    private RelativeLayout layout_notice;
    private TextView tv_notice;
    private ErrorQuestionAdapter errorQuestionAdapter;

    /**
     * Rows currently shown. The adapter holds this same list, so it is cleared and refilled in
     * place and then notified.
     */
    private List<ErrorQuestionListModel> listData = new ArrayList<>();
    /**
     * One row per course and subject pair, with psid set to the parent subject's sid, or 0 when
     * there is no parent.
     */
    private List<ErrorQuestionListModel> listAllData = new ArrayList<>();
    /**
     * One row per parent subject, with no duplicates.
     */
    private List<ErrorQuestionListModel> listParentData = new ArrayList<>();
    private ListView listView;
    int level = 0;//0代表父级科目  1 代表具体的题目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_errors);

        listView = (ListView) findViewById(R.id.listView);
        layout_notice = (RelativeLayout) findViewById(R.id.layout_notice);
        tv_notice = (TextView) layout_notice.findViewById(R.id.tv_notice);
        //listData保存不同level的数据
        errorQuestionAdapter = new ErrorQuestionAdapter(this, R.layout.list_item_error, listData);
        listView.setAdapter(errorQuestionAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorsActivity.this.finish();
            }
        });
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("错题重做");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面开始统计
        MobclickAgent.onPageStart(mPageName);
        //更新数据
        loadData();
        // loadData runs first so the parent rows exist before loadParentData copies them. Every
        // resume, including a return from ErrorActivity, rebuilds the data and goes back to the
        // parent level.
        loadParentData();
    }

    //有无错题时的显示切换
    private void noticeDataNone(boolean hasData) {
        if (hasData) {
            listView.setVisibility(View.VISIBLE);
            layout_notice.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            layout_notice.setVisibility(View.VISIBLE);
            tv_notice.setText("您还没有做错的题");
        }
    }

    /**
     * Linear search that returns the index of the group with this course and subject, or -1.
     * Because loadData calls it once per question, grouping costs the number of questions times
     * the number of groups.
     */
    private int findErrorsBySubjectID(int courseID, int subjectID) {
        int count = listAllData.size();
        for (int i = 0; i < count; i++) {
            ErrorQuestionListModel model = listAllData.get(i);
            if (model.getCid() == courseID && model.getSid() == subjectID) {
                return i;
            }
        }

        return -1;
    }

    //添加父级数据，已存在则跳过
    private void addParentData(Subject subject) {
        // Duplicates are matched on cid and sid, so each parent subject gets one row; the row's
        // psid is the subject's own pid.
        int count = listParentData.size();
        for (int i = 0; i < count; i++) {
            ErrorQuestionListModel model = listParentData.get(i);
            if (model.getCid() == subject.getCid() && model.getSid() == subject.getSid()) {
                return;
            }
        }

        ErrorQuestionListModel model = new ErrorQuestionListModel();
        model.setTitle(subject.getName());
        model.setCid(subject.getCid());
        model.setPsid(subject.getPid());
        model.setSid(subject.getSid());
        listParentData.add(model);
    }

    //加载父级数据
    private void loadParentData() {
        listData.clear();
        listData.addAll(listParentData);
        errorQuestionAdapter.notifyDataSetChanged();
        level = 0;
    }

    //加载具体错误的数据
    private void loadErrorData(int cid, int psid) {
        // A parent's children are the groups with the same course whose psid equals the parent's
        // sid.
        listData.clear();
        for (ErrorQuestionListModel model : listAllData) {
            if (model.getCid() == cid && model.getPsid() == psid) {
                listData.add(model);
            }
        }
        //如果没有数据，则显示上一级数据
        if (listData.size() == 0) {
            loadParentData();
        }
        errorQuestionAdapter.notifyDataSetChanged();
        level = 1;
    }

    //加载错题数据
    private void loadData() {
        listAllData.clear();
        listParentData.clear();
        List<ErrorQuestion> errorQuestionList = ShareInstance.dbUtil().getAllErrorQuestion();
        // When the query returns null, neither the list's nor the notice's visibility is changed,
        // so the layout keeps its previous state.
        if (errorQuestionList != null) {
            for (ErrorQuestion dbErrorQuestion : errorQuestionList) {
                // Suppose the questions are (cid 1, sid 10), (1, 10) and (1, 11), and subjects 10
                // and 11 both have pid 5. The first creates group (1, 10) with psid 5 and parent
                // row (1, 5). The second joins that group. The third creates group (1, 11) with
                // psid 5, and parent row (1, 5) is skipped as a duplicate.
                int num = findErrorsBySubjectID(dbErrorQuestion.getCid(), dbErrorQuestion.getSid());
                if (num < 0) {
                    Subject subject = ShareInstance.dbUtil().getSubject(dbErrorQuestion.getCid(), dbErrorQuestion.getSid());
                    // If the subject is not found, the group gets the title "科目" and psid 0, and
                    // no parent row is added; a subject whose parent is not found gets psid 0 too.
                    // Such groups are therefore never reached by drilling down.
                    String title = "科目";
                    int psid = 0;
                    if (subject != null) {
                        title = subject.getName();
                        // Looks up the parent subject by the child's pid within the same course.
                        subject = ShareInstance.dbUtil().getSubject(subject.getCid(), subject.getPid());
                        if (subject != null) {
                            psid = subject.getSid();
                            addParentData(subject);
                        }
                    }

                    ErrorQuestionListModel questionList = new ErrorQuestionListModel();
                    questionList.setTitle(title);
                    questionList.getErrorQuestionList().add(dbErrorQuestion);
                    questionList.setCid(dbErrorQuestion.getCid());
                    questionList.setSid(dbErrorQuestion.getSid());
                    questionList.setPsid(psid);
                    listAllData.add(questionList);
                } else {
                    listAllData.get(num).getErrorQuestionList().add(dbErrorQuestion);
                }
            }

            // The notice appears only when the database has no error questions at all, even if
            // grouping produces no parent rows.
            if (errorQuestionList.size() > 0) {
                noticeDataNone(true);
            } else {
                noticeDataNone(false);
            }
        }
    }

    private int clickCid, clickPsid, clickSid;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // At level 1 the rows are question groups; otherwise they are parent subjects.
            if (level == 1) {
                goError(position);
            } else {
                // Positions at or past the list size are ignored.
                if (position < listData.size()) {
                    clickCid = listData.get(position).getCid();
                    clickPsid = listData.get(position).getPsid();
                    clickSid = listData.get(position).getSid();
                    // The parent row's sid is passed as the psid to match, because child groups
                    // store their parent's sid in psid. In the example above, tapping row (1, 5)
                    // shows groups (1, 10) and (1, 11).
                    loadErrorData(clickCid, clickSid);
                }
            }
        }
    };

    /**
     * Opens ErrorActivity for the tapped group, passing its course and subject ids as extras;
     * positions outside listData are ignored.
     */
    public void goError(int position) {
        if (position < listData.size()) {
            Intent intent = new Intent(this, ErrorActivity.class);
            intent.putExtra("course_id", listData.get(position).getCid());
            intent.putExtra("subject_id", listData.get(position).getSid());
            startActivity(intent);
        }
    }

}
