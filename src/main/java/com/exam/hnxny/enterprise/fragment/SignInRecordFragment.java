/*
 * Shows a class's sign-in records in a pull-to-refresh list, loaded ten rows at a time for the
 * current user and the class id from the arguments. newInstance packs the arguments and
 * onCreateView reads them back. onCreateView then wires the list and buttons and asks for the
 * first window. startIndex and endIndex are shared by the request and the refresh listener:
 * pull-down resets them and clears resultList, pull-up moves both forward by ten, and a failed
 * pull-up moves them back. Tapping a row or the sign_in button opens the course list in sign-in
 * mode for the same class id.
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

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.CourseListActivity;
import com.exam.hnxny.enterprise.adapter.SignInRecordAdapter;
import com.exam.hnxny.enterprise.bean.GetTheClassSignToRecordBean;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SignInRecordFragment extends Fragment implements View.OnClickListener {

    private PullToRefreshListView lv_can_answer;
    private String title = "";

    private SignInRecordAdapter signInRecordAdapter;
    /**
     * First and last row of the window asked for, counted from one; every change moves both by ten
     * together, so the window always spans ten rows, e.g. 1..10, then 11..20 after one pull-up.
     */
    private int startIndex = 1;
    private int endIndex = 10;

    /**
     * Backing list shared with signInRecordAdapter; it is only changed in place with addAll and
     * clear, so the adapter keeps seeing the same object.
     */
    private List<GetTheClassSignToRecordBean.ResultBean> resultList;
    private int pxbID;
    private int Row;

    /**
     * Puts the arguments in a Bundle so they survive the fragment being recreated; onCreateView
     * reads them back under the same keys.
     */
    public static SignInRecordFragment newInstance(String title,int pxbID,int Row) {
        SignInRecordFragment mFragment = new SignInRecordFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        mBundle.putInt("pxbID",pxbID);
        mBundle.putInt("Row",Row);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_record, container,
                false);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            title = (String) mBundle.get("title");
            // With no arguments at all, pxbID and Row stay 0 and title stays empty; a missing int
            // key also yields 0.
            pxbID = mBundle.getInt("pxbID",0);
            Row = mBundle.getInt("Row",0);
        }
        resultList = new ArrayList<>();
        // The new, empty list starts again from the first window.
        startIndex = 1;
        endIndex = 10;
        lv_can_answer = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_can_answer_list);
        // The adapter is given resultList itself, so later addAll and clear calls show up once
        // notifyDataSetChanged runs.
        signInRecordAdapter = new SignInRecordAdapter(getActivity(),R.layout.item_sign_in_record,resultList);
        lv_can_answer.setAdapter(signInRecordAdapter);
        lv_can_answer.setOnRefreshListener(new OnItemRefreshListenerListh());

        lv_can_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),CourseListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pxbID",pxbID);
                // Passes CourseListActivity.SIGN_IN through the intent flags, with the class id as
                // the only extra; which row was tapped is not sent.
                intent.setFlags(CourseListActivity.SIGN_IN);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.sign_up).setOnClickListener(this);
        view.findViewById(R.id.sign_in).setOnClickListener(this);
        view.findViewById(R.id.evaluate).setOnClickListener(this);

        // The first load runs with the window 1..10 set above.
        requestSignInRecords();
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sign_in){
            Intent intent = new Intent(getActivity(),CourseListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("pxbID",pxbID);
            intent.setFlags(CourseListActivity.SIGN_IN);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    private void requestSignInRecords() {
        // User id and class id are sent as strings and the window bounds as ints; the handler
        // below runs when the service answers.
        ShareInstance.serviceAPI().getTheClassSignToRecord(ShareInstance.cache().getUserInfo().getUid() + "", pxbID + "", startIndex, endIndex, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object responseObject) {
                        super.onSuccess(statusCode, responseObject);
                        if(statusCode == HttpServiceAPI.SUCCESS){
                            GetTheClassSignToRecordBean getTheClassSignToRecordBean = (GetTheClassSignToRecordBean) responseObject;
                            // Appends rather than replaces, so the pages loaded so far stay in the
                            // list. A refresh must clear resultList before calling
                            // requestSignInRecords(), or page one would be listed twice.
                            resultList.addAll(getTheClassSignToRecordBean.getResult());
                            signInRecordAdapter.notifyDataSetChanged();
                        }else if(statusCode == 10001){
                            ToastUtil.showTextToast(getActivity(),"暂无数据",ToastUtil.LENGTH_SHORT );
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg, Object responseObject) {
                        super.onFailure(statusCode, error_msg, responseObject);
                        // A pull-up that failed moves the window back, so the next one asks for the same rows.
                        ToastUtil.showTextToast(getActivity(),"加载失败",ToastUtil.LENGTH_SHORT );
                        // The guard keeps the window from going below the first page. A failed
                        // pull-up from 11..20 returns to 1..10, while a failed first load stays at
                        // 1..10.
                        if (startIndex > 1) {
                            startIndex = startIndex - 10;
                            endIndex = endIndex - 10;
                        }
                    }
        });
    }


    /**
     * Sends a course check for the user, class id and course id. On success the server's text
     * reply is shown as a toast, and status 10001 shows a server-error toast.
     */
    private void courseCheck(int int_pxbID, int int_kcID){
        ShareInstance.serviceAPI().courseCheck(ShareInstance.cache().getUserInfo().getUid() +"",int_pxbID +"" ,int_kcID +"", new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Object result) {
                super.onSuccess(statusCode, result);
                if(statusCode == HttpServiceAPI.SUCCESS){
                    String result_data = (String) result;
                    ToastUtil.showTextToast(getActivity(),result_data,ToastUtil.LENGTH_SHORT );
                }else if(statusCode == 10001){
                    ToastUtil.showTextToast(getActivity(),"服务器异常",ToastUtil.LENGTH_SHORT );
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Object responseObject) {
                super.onFailure(statusCode, error_msg, responseObject);
            }
        });
    }

    /**
     * Handles both pull directions and keeps startIndex and endIndex in step with what resultList
     * holds.
     */
    private class OnItemRefreshListenerListh implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // 下拉刷新操作
            startIndex = 1;
            endIndex = 10;
            // Clearing before the request keeps page one from being added twice. Notifying right
            // away empties the visible list while the reload is pending.
            resultList.clear();
            signInRecordAdapter.notifyDataSetChanged();
            requestSignInRecords();
            // The current time, shown in the header as the last update time.
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // The spinner is hidden after a fixed 500 ms, not when the request answers.
            lv_can_answer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_can_answer.onRefreshComplete();
                }
            }, 500);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Moves the window one page forward, e.g. from 1..10 to 11..20; the new rows come back
            // through the same append in requestSignInRecords.
            startIndex = startIndex + 10;
            endIndex = endIndex + 10;
            requestSignInRecords();
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);// 上拉刷新操作

            lv_can_answer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_can_answer.onRefreshComplete();
                }
            }, 500);
        }
    }
}
