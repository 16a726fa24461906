/*
 * Shows a pull-to-refresh, load-more list of training-class records for the stored user, fetched
 * ten at a time from the trainingClass/findComment1TrainingClass endpoint. onCreateView reads the
 * user, then init wires the list and the refresh and load-more listeners, and initHandler builds
 * the main-thread handler. Each resume triggers a refresh that resets the page to 1. Load-more
 * raises it by one, and requestDataList posts that page. A successful reply reaches the handler as
 * a Message whose what is the page number. The handler replaces the list for page 1 and appends
 * for later pages, and the page field and item list are state shared across these steps.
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
import com.exam.hnxny.enterprise.adapter.Comment1Adapter;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.entity.dto.TrainingClassStudentPageDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *   未点评
 */
public class Comment1ListFragment extends BaseFragment {
    View view;

    RecyclerView recyclerView;

    PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * The same list object is handed to the adapter in init and is only changed in place
     * afterwards, so the adapter sees every clear and add.
     */
    List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList;
    Comment1Adapter studentTrainingClassAdapter;
    RecyclerAdapterWithHF refreshAdapter;

    LoginDto loginDto;

    Handler handler;

    /**
     * Holds the page currently being fetched or last fetched, starting at 1 on each refresh.
     */
    int page;

    boolean isResumed = false;

    SharePreferencesUtil sharePreferencesUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.comment_list_layout, container, false);

        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        // If no user was stored, loginDto may be null, and requestDataList then returns without
        // sending anything.
        loginDto=JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"),LoginDto.class);

        init();

        // The handler is only used from request callbacks, which cannot start before onResume, so
        // building it after init is enough.
        initHandler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 through the refresh handler, so pages added by load-more are
        // dropped on return to this screen.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);

    }
    public void initHandler(){
        // A Handler built with no Looper argument is bound to the creating thread, here the main
        // thread, so list and view updates below run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The data string is the JSON array text that requestDataList put in the Bundle.
                List<TrainingClassStudentPageDto> list =JSON.parseArray(msg.getData().get("data").toString(),TrainingClassStudentPageDto.class);
                // what carries the page number, so 1 means a refresh replacing the list and any
                // other value means a load-more appending to it.
                if (msg.what==1){
                    trainingClassStudentPageDtoList.clear();
                    trainingClassStudentPageDtoList.addAll(list);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }else{
                    trainingClassStudentPageDtoList.addAll(list);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                // Pages hold at most 10 items, so a short page ends paging. For example, page 1
                // with 10 items keeps load-more on, and page 2 with 4 items makes 14 rows and
                // turns it off.
                if (list.size() < 10) {
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                } else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
    }

    public void init(){
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        trainingClassStudentPageDtoList = new ArrayList<>();
            studentTrainingClassAdapter = new Comment1Adapter(getActivity(), trainingClassStudentPageDtoList);
            refreshAdapter = new RecyclerAdapterWithHF(studentTrainingClassAdapter);
            recyclerView.setAdapter(refreshAdapter);

            ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh);
            ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A refresh always starts again from page 1, which makes the handler clear the
                    // old rows.
                    setPage(1);
                    requestDataList(getPage());
                }
            });

            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // The page is raised before the request, so the field already names the page
                    // being fetched. On failure it is overwritten with the value RefreshUtil
                    // returns.
                    setPage(getPage() + 1);
                    requestDataList(getPage());
                }
            });


    }
    /**
     * page is final so the callback can tag its Message with the page it asked for, even if the
     * field has changed by the time the reply arrives.
     */
    public void requestDataList(final int page) {
        if(loginDto==null) return;
        String url= Resource.url+"trainingClass/findComment1TrainingClass";
        HashMap<String,Object> map=new HashMap<>();
        map.put("userId",String.valueOf(loginDto.getUserId()));
        map.put("pageNum",String.valueOf(page));
        map.put("pageSize",String.valueOf(10));
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, map, new RequestCallBack<Object>() {


            @Override
            public void onRequestSuccess(Object json) {
                DataResult dataResult= JSON.parseObject(json.toString(),DataResult.class);

                // Only code 0 counts as success, and any other code goes through onRequestFailed
                // so both failure paths end the spinner the same way.
                if(dataResult.getCode()==0){
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message=new Message();
                    message.what = page;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else{
                    onRequestFailed(dataResult.getMsg());
                }

            }

            @Override
            public void onRequestFailed(String msg) {
                // The refresh or load-more ends, and the page that did not load is asked for again.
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

    /**
     * Called by the refresh and load-more listeners and by the failure callback, all of which
     * share this one field.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
