/*
 * Shows the signed-in student's training classes in a list with pull-to-refresh and load-more,
 * fetching them ten at a time from the server. The refresh handler and the load-more listener both
 * set the shared page counter and call requestDataList. The network callback hands the returned
 * JSON to a Handler, and the Handler decides from the message's what value whether to replace the
 * list or append to it. The Handler also re-enables or disables load-more depending on whether a
 * full page came back. The user comes from the JSON saved under "userInfo" in shared preferences.
 */
package com.exam.hnxny.enterprise.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.StudentTrainingClassAdapter;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.entity.dto.TrainingClassStudentPageDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainingFragment extends BaseFragment {


    /**
     * Set in onResume and never cleared. Visibility changes only start an automatic refresh once
     * the fragment has been resumed at least once.
     */
    boolean isResumed=false;
    View view;

    SharePreferencesUtil sharePreferencesUtil;
    LoginDto loginDto;
    Handler handler;

    RecyclerView recyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;

    StudentTrainingClassAdapter studentTrainingClassAdapter;
    List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList;
    RecyclerAdapterWithHF refreshAdapter;


    /**
     * The last page requested, starting at 1. The refresh handler and the load-more listener both
     * change it, and a failed request resets it through RefreshUtil.
     */
    int page;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.training_class_activity_layout, container, false);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.tab_select), 0);
        sharePreferencesUtil=new SharePreferencesUtil(getActivity());
        // Stays null if nothing is saved under "userInfo" or it does not parse. requestDataList
        // then returns without sending a request.
        loginDto= JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"),LoginDto.class);
        initHandler();
        init();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisibleToUser is not checked, so every visibility change after the first resume
        // schedules a refresh. The 500 ms post runs autoRefresh, which reaches onRefreshBegin and
        // reloads page 1.
        if(isResumed){

            ptrClassicFrameLayout.postDelayed(new Runnable() {

                @Override

                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }

            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed=true;
    }

    public void initHandler(){
        // Created with no Looper argument, so it binds to the thread running onCreateView.
        // Messages sent from the network callback are therefore handled on that thread, where the
        // list and the refresh views can be changed.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<TrainingClassStudentPageDto> list= JSON.parseArray(msg.getData().get("data").toString(), TrainingClassStudentPageDto.class);
                // what holds the page number that was requested. Page 1 comes from a refresh and
                // replaces the whole list; any other page is a load-more and is appended.
                if(msg.what==1){
                    trainingClassStudentPageDtoList.clear();
                    trainingClassStudentPageDtoList.addAll(list);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }else {
                    trainingClassStudentPageDtoList.addAll(list);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                // Ten is the pageSize sent in requestDataList, so a shorter page means the server
                // has no more rows. For example, a page 3 that returns 4 items is appended, and
                // load-more is then switched off.
                if(list.size()<10){
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                }else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };

    }

    public void init(){
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        LinearLayoutManager cmanager=new LinearLayoutManager(getActivity());
        cmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(cmanager);

        trainingClassStudentPageDtoList=new ArrayList<>();
        studentTrainingClassAdapter=new StudentTrainingClassAdapter(getActivity(),trainingClassStudentPageDtoList);
        /**这样使用装饰者模式*/
        refreshAdapter=new RecyclerAdapterWithHF(studentTrainingClassAdapter);
        // The base adapter is wrapped in RecyclerAdapterWithHF, and change notifications go to
        // this wrapper, not to the inner adapter. trainingClassStudentPageDtoList is the same list
        // the adapter reads, so the Handler only edits that list and notifies.
        recyclerView.setAdapter(refreshAdapter);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh);
        // A pull-down or autoRefresh always starts again from page 1.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setPage(1);
                requestDataList(getPage());
            }
        });
        // Asks for the page after the last one requested. For example, after pages 1 and 2 have
        // loaded, the next call asks for page 3.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                setPage(getPage() + 1);
                requestDataList(getPage());
            }
        });
    }

    public void requestDataList(final int page) {
        if(loginDto==null){
            return;
        }
        String url = Resource.url+"trainingClass/findStudentTrainingClass";
        HashMap<String,Object>  map=new HashMap<>();
        map.put("userId",String.valueOf(loginDto.getUserId()));
        map.put("pageNum",String.valueOf(page));
        // Must agree with the threshold of 10 in the Handler, or load-more will be switched on or
        // off at the wrong time.
        map.put("pageSize",String.valueOf(10));

        RequestManager.getInstance().addToken(getActivity())
                .requestPostByAsyn(url, map, new RequestCallBack<Object>() {

                    @Override
                    public void onRequestSuccess(Object data) {
                        DataResult dataResult = JSON.parseObject(data.toString(), DataResult.class);
                        // Code 0 means success. The data is passed on as a string in a Bundle,
                        // because the list is only changed inside the Handler.
                        if(dataResult.getCode()==0){
                            Bundle bundle = new Bundle();
                            bundle.putString("data", dataResult.getData().toString());
                            Message msg = new Message();
                            // The page captured when the request was made, not the current field
                            // value. This lets the Handler tell a refresh from a load-more even if
                            // page has changed since.
                            msg.what = page;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }else {
                            // A non-zero code is handled the same way as a network failure.
                            onRequestFailed(dataResult.getMsg());
                        }
                    }

                    @Override
                    public void onRequestFailed(String failMsg) {
                        // The refresh or load-more ends, and the page that did not load is asked
                        // for again.
                        setPage(RefreshUtil.loadFailed(ptrClassicFrameLayout, page));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
