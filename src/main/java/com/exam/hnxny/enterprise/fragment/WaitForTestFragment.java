/*
 * Lists exams for the current user in a ListView, with behavior chosen by the title argument given
 * to newInstance. The 待考 title loads tests still to be taken, and any other title loads exams
 * already taken. Both loaders append the server result to resultList and notify the adapter, so
 * the list must be cleared before a reload, as refresh and onActivityResult do. Tapping a row
 * opens the exam details screen for the 待考 title and the score screen otherwise, passing ids from
 * the tapped row.
 */
package com.exam.hnxny.enterprise.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.ExamScoreActivity;
import com.exam.hnxny.enterprise.activity.OnlineExaminationDetailsActivity;
import com.exam.hnxny.enterprise.adapter.WaitForTestAdapter;
import com.exam.hnxny.enterprise.bean.GetListOfTestsToBeTestedBean;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WaitForTestFragment extends Fragment implements View.OnClickListener {

    private String title = "";
    private ListView test_list;
    private List<GetListOfTestsToBeTestedBean.ResultBean> resultList;
    private WaitForTestAdapter waitForTestAdapter;
    private int startIndex = 1;
    private int endIndex = 10;

    public WaitForTestFragment() {

    }

    /**
     * Stores the title in the fragment arguments so that it survives re-creation. onCreateView
     * reads it back and keeps the empty string when there are no arguments.
     */
    public static WaitForTestFragment newInstance(String title) {
        WaitForTestFragment fragment = new WaitForTestFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_for_test, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = (String) bundle.get("title");

        }

        // A new list is created each time the view is created and shared with WaitForTestAdapter,
        // which also receives the title.
        resultList = new ArrayList<GetListOfTestsToBeTestedBean.ResultBean>();
        test_list = (ListView) view.findViewById(R.id.test_list);
        waitForTestAdapter = new WaitForTestAdapter(getActivity(), R.layout.item_wait_for_test, resultList, title);
        test_list.setAdapter(waitForTestAdapter);
        test_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Under the 待考 title, a tap opens OnlineExaminationDetailsActivity with kaoshiID,
                // RESULT_ID and SJSHORTCUTLEI_ID from the tapped row and closes the host activity.
                // Any other title opens ExamScoreActivity with the row's result id and subject
                // name and keeps the host open.
                if ("待考".equals(title)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("kaoshiID", resultList.get(position).getKaoshi_ID());
                    bundle.putInt("RESULT_ID", resultList.get(position).getRESULT_ID());
                    bundle.putInt("SJSHORTCUTLEI_ID", resultList.get(position).getSJSHORTCUTLEI_ID());
                    Intent intent = new Intent(getActivity(), OnlineExaminationDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("result_id", resultList.get(position).getRESULT_ID());
                    bundle.putString("tv_subject", resultList.get(position).getSJ_Name());
                    Intent intent = new Intent(getActivity(), ExamScoreActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // The first load uses the same title test as the click handler, so the rows shown match
        // the screen that a tap opens.
        if ("待考".equals(title)) {
            getListOfTestsToBeTested();
        } else {
            getTheListOfExams();
        }
        return view;
    }

    /**
     * Chooses the loader by tab index, not by title: 0 loads tests to be taken and any other index
     * loads exams already taken. Clearing first keeps the appending loaders from duplicating rows.
     */
    public void refresh(int currentItem) {
        resultList.clear();
        if (currentItem == 0) {
            getListOfTestsToBeTested();
        } else {
            getTheListOfExams();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 获取待考试题列表
     */
    private void getListOfTestsToBeTested() {
        // The uid is sent as a string. On SUCCESS the result rows are appended, code 10001 shows a
        // short toast and leaves the list as it is, and any other code or a failure changes
        // nothing.
        ShareInstance.serviceAPI().getListOfTestsToBeTested(ShareInstance.cache().getUserInfo().getUid() + "",
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code,Object response) {
                        super.onSuccess(code,response);
                        if(code == HttpServiceAPI.SUCCESS){
                            GetListOfTestsToBeTestedBean bean = (GetListOfTestsToBeTestedBean) response;
                            resultList.addAll(bean.getResult());
                            waitForTestAdapter.notifyDataSetChanged();
                        }else if(code == 10001){
                            ToastUtil.showTextToast(getActivity(),"暂无数据",ToastUtil.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onFailure(int code,String message,Object response) {
                        super.onFailure(code,message,response);

                    }
                });
    }

    /**
     * 获取已考列表
     */
    private void getTheListOfExams() {
        // Follows the same flow as getListOfTestsToBeTested, but calls getTheListOfExams. Its
        // response is cast to the same GetListOfTestsToBeTestedBean type, and its rows are
        // appended to the shared resultList.
        ShareInstance.serviceAPI().getTheListOfExams(ShareInstance.cache().getUserInfo().getUid() + "",
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code,Object response) {
                        super.onSuccess(code,response);
                        if(code == HttpServiceAPI.SUCCESS){
                            GetListOfTestsToBeTestedBean bean = (GetListOfTestsToBeTestedBean) response;
                            resultList.addAll(bean.getResult());
                            waitForTestAdapter.notifyDataSetChanged();
                        }else if(code == 10001){
                            ToastUtil.showTextToast(getActivity(),"暂无数据",ToastUtil.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onFailure(int code,String message,Object response) {
                        super.onFailure(code,message,response);

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only on RESULT_OK for request code 1. The list is cleared and this tab's list is
        // fetched again, as onCreateView chooses it by title.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            resultList.clear();
            if ("待考".equals(title)) {
                getListOfTestsToBeTested();
            } else {
                getTheListOfExams();
            }
        }
    }
}
