/*
 * Lists the course evaluation records of one training class, taken from the pxbID argument, in a
 * pull-to-refresh ListView. Rows are fetched through a window of startIndex and endIndex that lie
 * ten apart. A pull-down resets the window to 1–10, clears the list and reloads. A pull-up moves
 * the window on by ten and appends the result. Tapping a row or the evaluate view opens
 * CourseListActivity with the class id and the EVALUATE_RECORD flag. The refresh indicator closes
 * after a fixed 500 ms, whatever the state of the request.
 */
package com.exam.hnxny.enterprise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.CourseListActivity;
import com.exam.hnxny.enterprise.adapter.EvaluationRecordAdapter;
import com.exam.hnxny.enterprise.bean.AcquisitionOfClassEvaluationRecordsBean;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class EvaluationRecordFragment extends Fragment implements View.OnClickListener {
    private String title = "";

    private PullToRefreshListView lv_can_answer;

    private EvaluationRecordAdapter evaluationRecordAdapter;

    private List<AcquisitionOfClassEvaluationRecordsBean.ResultBean> resultList;

    /**
     * The title and class id travel in the arguments bundle, so they are read back in
     * onCreateView.
     */
    public static EvaluationRecordFragment newInstance(String param1, int pxbID) {
        EvaluationRecordFragment fragment = new EvaluationRecordFragment();
        Bundle args = new Bundle();
        args.putString("title", param1);
        args.putInt("pxbID", pxbID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_evaluation_record, container, false);
        Bundle extras = getArguments();
        if (null != extras) {
            title = (String) extras.get("title");
            // A missing pxbID reads as 0.
            pxbID = extras.getInt("pxbID", 0);
        }
        resultList = new ArrayList<>();
        // The new, empty list starts again from the first window.
        startIndex = 1;
        endIndex = 10;
        lv_can_answer = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_can_answer_list);
        // The adapter shares resultList, so appending to it and calling notifyDataSetChanged is
        // enough to show new rows.
        evaluationRecordAdapter = new EvaluationRecordAdapter(getActivity(), R.layout.item_evaluation_record, resultList);
        lv_can_answer.setAdapter(evaluationRecordAdapter);
        lv_can_answer.setOnRefreshListener(new OnItemRefreshListenerListh());
        // Every row opens the same screen for the whole class, because position and id are not
        // used.
        lv_can_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CourseListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pxbID", pxbID);
                intent.setFlags(CourseListActivity.EVALUATE_RECORD);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.sign_up).setOnClickListener(this);
        view.findViewById(R.id.sign_in).setOnClickListener(this);
        view.findViewById(R.id.evaluate).setOnClickListener(this);
        // First load, for the window 1–10.
        requestEvaluationRecords();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.evaluate:
                Intent intent = new Intent(getActivity(), CourseListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pxbID", pxbID);
                intent.putExtras(bundle);
                intent.setFlags(CourseListActivity.EVALUATE_RECORD);
                startActivity(intent);
                break;
        }
    }

    //培训班课程评价详情
    private void requestEvaluationRecords() {
        // The user id from the shared cache and pxbID are sent as strings together with the
        // current window.
        ShareInstance.serviceAPI().acquisitionOfClassEvaluationRecords(ShareInstance.cache().getUserInfo().getUid() + "", pxbID + "", startIndex, endIndex, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Object addition) {
                super.onSuccess(statusCode, addition);
                // On SUCCESS the rows are appended. Status 10001 only shows a "no data" toast and
                // leaves the list as it is. Any other status changes nothing.
                if (statusCode == HttpServiceAPI.SUCCESS) {
                    AcquisitionOfClassEvaluationRecordsBean bean = (AcquisitionOfClassEvaluationRecordsBean) addition;
                    // Appending is why a pull-down must clear the list before it requests again.
                    resultList.addAll(bean.getResult());
                    evaluationRecordAdapter.notifyDataSetChanged();
                } else if (statusCode == 10001) {
                    ToastUtil.showTextToast(getActivity(), "暂无数据", ToastUtil.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Object addition) {
                super.onFailure(statusCode, error_msg, addition);
                // A pull-up that failed moves the window back, so the next one asks for the same rows.
                ToastUtil.showTextToast(getActivity(), "加载失败", ToastUtil.LENGTH_SHORT);
                // The window moves back only when it is past the first one. For example, 21–30
                // becomes 11–20, but a failed first load keeps 1–10.
                if (startIndex > 1) {
                    startIndex = startIndex - 10;
                    endIndex = endIndex - 10;
                }
            }
        });
    }

    /**
     * These are the starting values. onCreateView sets them again for each new view.
     */
    private int startIndex = 1, endIndex = 10;
    private int pxbID;

    private class OnItemRefreshListenerListh implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //默认数据 10条
            startIndex = 1;
            endIndex = 10;
            // The list is cleared before the request so the new first window replaces the old rows
            // instead of being added to them.
            resultList.clear();
            evaluationRecordAdapter.notifyDataSetChanged();
            requestEvaluationRecords();

            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Closes the refresh indicator 500 ms later, whether or not the response has arrived.
            lv_can_answer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_can_answer.onRefreshComplete();
                }
            }, 500);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // For example, the window 1–10 becomes 11–20.
            startIndex = startIndex + 10;
            endIndex = endIndex + 10;
            requestEvaluationRecords();
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
            lv_can_answer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_can_answer.onRefreshComplete();
                }
            }, 500);
        }
    }
}
