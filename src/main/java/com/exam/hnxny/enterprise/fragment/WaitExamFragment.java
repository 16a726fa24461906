/*
 * Shows the current user's waiting exams in a RecyclerView inside a SmartRefreshLayout, 10 per
 * page. Pull-to-refresh sets page to 1 and load-more raises it, and both go through
 * requestWaitingExamList. Its successful responses reach a main-thread Handler as a JSON string
 * tagged with the page number. The handler replaces the list for page 1 and appends for later
 * pages, then marks whether more data exists. onResume starts an automatic refresh, so the first
 * page is reloaded each time the fragment comes back to the foreground.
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
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.WaitingExamAdapter;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamUserDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.UnscrollManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaitExamFragment extends BaseFragment {

    SmartRefreshLayout refreshLayout;

    View view;

    RecyclerView recyclerView;
    int page;
    Handler handler;

    /**
     * The same list object is given to WaitingExamAdapter, and the handler changes it in place.
     */
    List<OnlineExamUserDto> onlineExamUserDtoList;

    WaitingExamAdapter waitingExamAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.wating_exam_fragment, container, false);

        initView();
        initHandler();

        return view;
    }

    public void initView() {
        onlineExamUserDtoList =new ArrayList<>();
        waitingExamAdapter = new WaitingExamAdapter(getActivity(),onlineExamUserDtoList);


        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new UnscrollManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(waitingExamAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                setPage(1);

                requestWaitingExamList(getPage());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more moves to the next page, for example 1 to 2. A failed request resets
                // page through RefreshUtil.loadFailed.
                setPage(getPage() + 1);
                requestWaitingExamList(getPage());
            }
        });
    }


    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<OnlineExamUserDto> dtoList = JSON.parseArray(msg.getData().get("data").toString(), OnlineExamUserDto.class);

                // Page 1 replaces the list and ends both the refresh and the load-more, clearing
                // any earlier no-more-data mark. Later pages are appended, and only the load-more
                // is finished.
                if (msg.what != 1) {
                    onlineExamUserDtoList.addAll(dtoList);
                    waitingExamAdapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();
                } else {
                    onlineExamUserDtoList.clear();
                    onlineExamUserDtoList.addAll(dtoList);
                    waitingExamAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(false);
                }

                // Fewer than 10 rows ends paging. For example, page 1 with 4 rows shows the
                // no-more-data footer, so load-more does not fire again, while a full page of 10
                // keeps it open.
                if (dtoList.size() < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setNoMoreData(false);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRefresh triggers the OnRefreshListener, so every resume resets page to 1 and reloads
        // the first page.
        refreshLayout.autoRefresh();
    }

    public void requestWaitingExamList(final int page) {
        // For page 1 only the refresh header animation starts. It does not call the refresh
        // listener, so no second request is sent.
        if (page == 1)
            refreshLayout.autoRefreshAnimationOnly();
        String url = Resource.url + "onlineExamUser/findWaitingExamList";
        HashMap<String, Object> params = new HashMap<>();
        // userId is read from loginDto, which must be set before any request. pageNum and pageSize
        // go as strings, and the pageSize of 10 matches the handler's size check.
        params.put("userId",loginDto.getUserId());
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));

        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult result = JSON.parseObject(data.toString(), DataResult.class);
                if (result.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", result.getData().toString());
                    Message msg = new Message();
                    // The page from the final parameter tags the message, and the handler uses it
                    // to choose between replacing and appending.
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
                setPage(RefreshUtil.loadFailed(refreshLayout, page));
            }
        });
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
