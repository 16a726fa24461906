/*
 * Shows a paged list of comment records, ten per page, with pull-to-refresh and load-more and no
 * filters. onCreateView reads the stored login, init builds the list, adapter and refresh
 * callbacks, and initHandler builds the Handler that applies results. Each request sends the
 * userId, page number, page size and a level of 2. The answer's JSON rows go to the handler with
 * the page number in what, which replaces the list for page 1 and appends for later pages. Each
 * resume reloads page 1 after 500 ms.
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
import com.exam.hnxny.enterprise.adapter.RecordCommentAdapter;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论列表
 */

public class RecordComment2Fragment extends BaseFragment {
    View view;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecordCommentAdapter recordUploadAdapter;
    RecyclerAdapterWithHF refreshAdapter;
    SharePreferencesUtil sharePreferencesUtil;
    RecyclerView recyclerView;
    // 需要一个页数
    int page;
    LoginDto loginDto;
    List<RecordPageDto> recordPageDtoList;

    boolean isResumed = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        view = inflater.inflate(R.layout.comment_list_layout, container, false);
        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        String stringUserInfo = sharePreferencesUtil.doSearchString("userInfo");
        loginDto = JSON.parseObject(stringUserInfo, LoginDto.class);

        // init runs first because onResume and the handler use the ptrClassicFrameLayout and list
        // it sets up.
        init();
        initHandler();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After 500 ms a refresh starts, which runs onRefreshBegin and reloads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    Handler handler;

    public void initHandler(){
        // The handler is created on the thread running onCreateView, so results from the request
        // callback change the list and views on that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String objString = data.get("data").toString();
                List<RecordPageDto> beanList = JSON.parseArray(objString, RecordPageDto.class);
                // what carries the requested page. Page 1 clears and refills the list and ends the
                // refresh; any other page is appended and ends the load-more.
                if (msg.what!=1){
                    recordPageDtoList.addAll(beanList);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }else {
                    recordPageDtoList.clear();
                    recordPageDtoList.addAll(beanList);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
                // The threshold matches the page size of 10. For example, a page with 4 rows turns
                // load-more off, while a full page of 10 leaves it on.
                if (beanList.size()<10){
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                }else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
    }


    public void init(){
        recyclerView = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recordPageDtoList = new ArrayList<>();
        // The 2 passed to the adapter matches the level of 2 sent with each request.
        recordUploadAdapter = new RecordCommentAdapter(getActivity(), recordPageDtoList,2);
        refreshAdapter = new RecyclerAdapterWithHF(recordUploadAdapter);
        recyclerView.setAdapter(refreshAdapter);

        ptrClassicFrameLayout = view.findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, which the handler treats as replacing the
                // whole list.
                setPage(1);
                requestDataList(getPage());
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more moves the page counter ahead before requesting; a failed request then
                // resets it through RefreshUtil.loadFailed.
                setPage(getPage() + 1);
                requestDataList(getPage());
            }
        });
    }


    public void requestDataList(final int page) {
        // Without stored user info no request is sent.
        if (loginDto == null) {
            return;
        }
        String url = Resource.url + "record/findCommentRecordList";
        HashMap<String, Object> paramsMap = new HashMap();
        paramsMap.put("userId", String.valueOf(loginDto.getUserId()));
        paramsMap.put("pageNum", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(10));
        paramsMap.put("level", String.valueOf(2));
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, paramsMap, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object object) {
                DataResult dataResult = JSON.parseObject(object.toString(), DataResult.class);
                // Only result code 0 reaches the handler. Other codes end as a failed request does.
                if (dataResult.getCode()==0){
                    Bundle bundle = new Bundle();
                    bundle.putString("data",dataResult.getData().toString());
                    Message message = new Message();
                    // The page number travels in what so handleMessage knows whether to replace or
                    // append.
                    message.what = page;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String error) {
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

    public void setPage(int page) {
        this.page = page;
    }
}
