/*
 * Shows a paged list of users' yearly point ranking in a RecyclerView inside a pull-to-refresh
 * layout that also supports load-more. Pull-to-refresh resets the page to 1 and load-more advances
 * it, and both call requestDataList. Each successful page goes to a Handler as a JSON string, with
 * the page number in msg.what. The handler replaces the list for page 1 and appends for later
 * pages, then turns load-more on or off from the page's size. onCreateView must run first, since
 * it builds the views, adapters and handler that onResume and the refresh callbacks use.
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
import com.exam.hnxny.enterprise.adapter.UserRankAdapter;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.entity.dto.UserRankDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserYearRankFragment extends BaseFragment {

    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerView recyclerView;
    SharePreferencesUtil sharePreferencesUtil;
    LoginDto loginDto;

    View view;

    RecyclerAdapterWithHF refreshAdapter;
    UserRankAdapter recordUploadAdapter;

    /**
     * Page last requested: 1 after a refresh, raised by one on load-more, and set from
     * RefreshUtil.loadFailed when a request fails.
     */
    int page;

    Handler handler;

    /**
     * The same list object is passed to UserRankAdapter. The handler changes it in place and then
     * notifies refreshAdapter.
     */
    List<UserRankDto> recordPageDtoList;

    boolean isResumed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.comment_list_layout, container,false);

        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        // The stored userInfo JSON becomes loginDto. If this yields null, requestDataList returns
        // without sending any request.
        loginDto = JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"), LoginDto.class);

        init();
        initHandler();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts a refresh 500 ms later. autoRefresh fires onRefreshBegin, so page
        // goes back to 1 and the first page is fetched again and replaces what is shown.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        },500);



    }

    public void initHandler(){
        // The handler is created with no Looper argument, so it is bound to the thread running
        // onCreateView, the main thread. The network callback posts here so that list and view
        // changes happen on that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                List<UserRankDto> dtoList = JSON.parseArray(msg.getData().get("data").toString(), UserRankDto.class);
                // msg.what holds the requested page. Any page other than 1 is appended and ends
                // the load-more footer, while page 1 replaces the list and ends the
                // pull-to-refresh.
                if(msg.what!=1) {
                    recordPageDtoList.addAll(dtoList);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }else {

                    recordPageDtoList.clear();
                    recordPageDtoList.addAll(dtoList);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);

                }

                // A page shorter than the page size of 10 means there are no more rows. For
                // example, page 3 returning 7 items turns load-more off, while 10 items keeps it
                // on. This check runs after both branches, so it overrides the
                // setLoadMoreEnable(true) in the refresh branch.
                if (dtoList.size() < 10) {
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                } else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
    }


    public void init() {

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        recordPageDtoList = new ArrayList<>();
        recordUploadAdapter = new UserRankAdapter(getActivity(),recordPageDtoList);
        // The rank adapter is wrapped in RecyclerAdapterWithHF, and change notifications go
        // through this wrapper, not recordUploadAdapter.
        refreshAdapter = new RecyclerAdapterWithHF(recordUploadAdapter);
        recyclerView.setAdapter(refreshAdapter);



        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setPage(1);
                requestDataList(getPage());
            }

        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more raises page before requesting, for example 2 to 3. If that request
                // fails, onRequestFailed sets page from RefreshUtil.loadFailed.
                setPage(getPage() + 1);
                requestDataList(getPage());
            }
        });



    }


    public void requestDataList(final int page) {

        if(loginDto==null) {
            return;
        }

        // pageNum and pageSize are sent as strings. The pageSize of 10 must match the size check
        // of 10 in the handler.
        String url = Resource.url + "userPoint/findUserYearPoint";
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum",String.valueOf(page));
        params.put("pageSize",String.valueOf(10));

        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult result = JSON.parseObject(data.toString(), DataResult.class);
                // Only code 0 results are posted to the handler. Failed requests and other codes
                // leave the list as it is.
                if (result.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", result.getData().toString());
                    Message msg = new Message();
                    // page comes from the final parameter, not the field, so the handler sees the
                    // page this response belongs to even if the field changed while the request
                    // was in flight.
                    msg.what = page;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                    onRequestFailed(result.getMsg());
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

    public void setPage(int page) {
        this.page = page;
    }
}
