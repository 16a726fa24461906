/*
 * Lists the courses of one training class, fetched by pxbID, and handles a tapped course according
 * to a mode value carried in the launching intent's flags. onCreate sets up the back button,
 * title, list and adapter, reads pxbID from the intent and calls trainingDetail. The success
 * callback of trainingDetail appends the courses and refreshes the adapter. In SIGN_IN mode a tap
 * calls courseCheck with the user id, class id and course id and shows the server's reply. Any
 * other mode opens EvaluateListActivity with both ids and the same flags.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.CourseListAdapter;
import com.exam.hnxny.enterprise.bean.InquireOfClassCoursesBean;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseListActivity extends AppCompatActivity {
    /**
     * Mode codes compared with getIntent().getFlags(). 100 makes a tap call courseCheck; any other
     * value, such as EVALUATE_RECORD, opens the evaluation list.
     */
    public static  int SIGN_IN = 100;
    public static  int EVALUATE_RECORD = 101;
    private ListView listView;
    /**
     * Backing list of the adapter. Only trainingDetail adds to it, appending the results of each
     * load.
     */
    private List<InquireOfClassCoursesBean.ResultBean> resultList;
    private int pxbID;
    private CourseListAdapter courseListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        /**
         * 0、初始化返回监听器
         */
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /**
         * 1、初始化顶部文字
         */
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("课程列表");

        /**
         * 2、获取UI
         */
        listView = findViewById(R.id.list);

        /**
         *3、初始化数据
         */
        resultList = new ArrayList<>();
        // The adapter receives the same mode value that the click handler checks.
        courseListAdapter = new CourseListAdapter(this, R.layout.item_course_list, resultList, getIntent().getFlags());
        listView.setAdapter(courseListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (getIntent().getFlags() == SIGN_IN){
                    // pxbID is assigned later in onCreate, but taps only arrive after onCreate
                    // returns, so the field is set by then.
                    courseCheck(pxbID, resultList.get(position).getKcID());
                }else {
                    Intent intent = new Intent(CourseListActivity.this, EvaluateListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("pxbID",pxbID);
                    bundle.putInt("kcID",resultList.get(position).getKcID());
                    intent.putExtras(bundle);
                    // Forwarding the flags carries the same mode into the next screen.
                    intent.setFlags(getIntent().getFlags());
                    startActivity(intent);
                }
            }
        });

        /**
         * 4、获取课程列表
         */
        pxbID = getIntent().getIntExtra("pxbID", 0);
        trainingDetail();
    }

    private void trainingDetail(){
        ShareInstance.serviceAPI().inquireOfClassCourses("" + pxbID, new HttpResponseHandler() {
            @Override
            public void onSuccess(int type, Object object) {
                super.onSuccess(type, object);
                // Only a SUCCESS result fills the list. 10001 shows a no-data toast, and other
                // codes and failures leave the list unchanged.
                if (type == HttpServiceAPI.SUCCESS){
                    InquireOfClassCoursesBean inquireOfClassCoursesBean = (InquireOfClassCoursesBean) object;
                    resultList.addAll(inquireOfClassCoursesBean.getResult());
                    courseListAdapter.notifyDataSetChanged();
                }else if (type == 10001){
                    ToastUtil.showTextToast(CourseListActivity.this, "暂无数据", ToastUtil.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int type, String errorMsg, Object object) {
                super.onFailure(type, errorMsg, object);

            }
        });
    }

    private void courseCheck(int pxbID, int kcID){
        // The user id comes from the shared cache, and all three ids are sent as decimal strings.
        ShareInstance.serviceAPI().courseCheck(""+ShareInstance.cache().getUserInfo().getUid(),""+pxbID, ""+kcID,new HttpResponseHandler() {
            @Override
            public void onSuccess(int type, Object object) {
                super.onSuccess(type, object);
                // On SUCCESS the payload is a server string shown as is; 10001 shows a
                // server-error toast.
                if (type == HttpServiceAPI.SUCCESS){
                    String courseCheck = (String) object;
                    ToastUtil.showTextToast(CourseListActivity.this, courseCheck, ToastUtil.LENGTH_SHORT);
                }else if (type == 10001){
                    ToastUtil.showTextToast(CourseListActivity.this, "服务器异常", ToastUtil.LENGTH_SHORT);
                }}

            @Override
            public void onFailure(int type, String errorMsg, Object object) {
                super.onFailure(type, errorMsg, object);

            }
        });
    }
}
