/*
 * Lists training-need surveys for one tab and opens the investigation screen for a tapped row. The
 * tab title, passed in through newInstance, picks the type code sent to getcananswer. Loading
 * works on a 1-based window of ten rows: startIndex and endIndex reset on pull-down and move ahead
 * by ten on pull-up. Rows that arrive are appended to voteList, the list the adapter shows.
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
import com.exam.hnxny.enterprise.activity.TrainingNeedInvestigationActivity;
import com.exam.hnxny.enterprise.adapter.TrainingNeedAdapter;
import com.exam.hnxny.enterprise.bean.GetAllTrainingRequestionVoteBean;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 培训需求调查的fragment
 */

public class TrainingNeedFragment extends Fragment implements View.OnClickListener{

    /**
     * Shared with TrainingNeedAdapter, which reads it directly. Changes only show after
     * notifyDataSetChanged.
     */
    private List<GetAllTrainingRequestionVoteBean.ResultBean> voteList;

    private String title;

    private TrainingNeedAdapter trainingNeedAdapter;

    private PullToRefreshListView lv_can_answer;
    /**
     * The inclusive row window sent to the server. It starts at 1..10, and every field change
     * keeps endIndex nine above startIndex.
     */
    private int startIndex=1;
    private int endIndex=10;
    private int UP=1;
    private int DOWN=2;

    public TrainingNeedFragment() {

    }

    /**
     * The title is the only argument. It must be one of the three tab titles checked in
     * onCreateView, or no data is ever requested.
     */
    public static TrainingNeedFragment newInstance(String param1) {
        TrainingNeedFragment fragment = new TrainingNeedFragment();
        Bundle args = new Bundle();
        args.putString("title", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_course_list, container, false);

        // With no arguments, title stays null, none of the title checks match, and the list stays
        // empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = (String) bundle.get("title");
        }

        voteList = new ArrayList<>();
        // The new, empty list starts again from the first window.
        startIndex = 1;
        endIndex = 10;

        lv_can_answer = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_can_answer_list);

        trainingNeedAdapter = new TrainingNeedAdapter(getActivity(), R.layout.item_training_needs, voteList);

        lv_can_answer.setAdapter(trainingNeedAdapter);
        lv_can_answer.setOnItemClickListener(new OnItemClickListenerList());
        lv_can_answer.setOnRefreshListener(new OnItemRefreshListenerListh());

        // Maps the tab title to the type documented on getcananswer: 全部 gives 2, 已投票 gives 1, 未投票
        // gives 0.
        if("全部".equals(title)){
            getcananswer(startIndex,endIndex,2);
        }else if("已投票".equals(title)){
            getcananswer(startIndex,endIndex,1);
        }
        else if("未投票".equals(title)){
            getcananswer(startIndex,endIndex,0);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    private class OnItemClickListenerList implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            // Opens the investigation screen for the tapped item, passing its id. The list's own
            // header rows come before the items.
            bundle.putInt("id",voteList.get(position - lv_can_answer.getRefreshableView().getHeaderViewsCount()).getId());
            intent.setClass(getActivity(), TrainingNeedInvestigationActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private class OnItemRefreshListenerListh implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The window and the list are cleared before the request, so rows from the new request
            // are not added after the old ones.
            startIndex = 1;
            endIndex = 10;
            voteList.clear();
            trainingNeedAdapter.notifyDataSetChanged();//更新适配器
            if("全部".equals(title)){
                getcananswer(startIndex,endIndex,2);
            }else if("已投票".equals(title)){
                getcananswer(startIndex,endIndex,1);
            }
            else if("未投票".equals(title)){
                getcananswer(startIndex,endIndex,0);
            }
            // 下拉刷新更改刷新标签
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Ends the pull animation after a fixed 500 ms, whether or not the request has
            // finished.
            lv_can_answer.postDelayed(new Runnable(){

                @Override
                public void run() {
                    lv_can_answer.onRefreshComplete();
                }

            }, 500);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Moves to the next window of ten. For example, 1..10 becomes 11..20, and the new rows
            // are appended after the current ones.
            startIndex += 10;
            endIndex += 10;
            if("全部".equals(title)){
                getcananswer(startIndex,endIndex,2);
            }else if("已投票".equals(title)){
                getcananswer(startIndex,endIndex,1);
            }
            else if("未投票".equals(title)){
                getcananswer(startIndex,endIndex,0);
            }
            // 上拉加载更多
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

            lv_can_answer.postDelayed(new Runnable(){

                @Override
                public void run() {
                    lv_can_answer.onRefreshComplete();
                }

            }, 500);
        }

    }



    /**
     *  type 0：未投票   1:已投票  2: 全部
            * */
    public void getcananswer(final int start, final int end, int type){
        // start and end are sent as strings together with the cached user's uid and the type. The
        // callbacks change the fields, not these parameters.
        ShareInstance.serviceAPI().getAllTrainingRequestionVote(""+ShareInstance.cache().getUserInfo().getUid(),""+start,""+end,""+type, new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object obj) {
                super.onSuccess(code, obj);
                if(code==HttpServiceAPI.SUCCESS){
                    // obj is cast straight to a collection of ResultBean and appended. Only a
                    // pull-down clears the list.
                    voteList.addAll((Collection<? extends GetAllTrainingRequestionVoteBean.ResultBean>) obj);
                    trainingNeedAdapter.notifyDataSetChanged();
                }else if(code==10001){
                    ToastUtil.showTextToast(getActivity(),"没有更多问题", ToastUtil.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int code, String msg, Object extObj) {
                super.onFailure(code, msg, extObj);
                // A pull-up that failed moves the window back, so the next one asks for the same rows.
                ToastUtil.showTextToast(getActivity(),"加载失败", ToastUtil.LENGTH_SHORT);
                // For example, a failed request for 21..30 puts the window back to 11..20, and the
                // next pull-up asks for 21..30 again. If the window is 1..10 it is left unchanged.
                if (startIndex > 1) {
                    startIndex -= 10;
                    endIndex -= 10;
                }
            }
        });
    }
}
