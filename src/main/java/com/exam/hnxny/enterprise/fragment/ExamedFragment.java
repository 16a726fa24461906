/*
 * Shows the exams the user has already taken, ten per page, in a SmartRefreshLayout over a
 * RecyclerView. The refresh and load-more listeners set the page and call requestExamedList, which
 * posts the user id, taken from loginDto inherited from BaseFragment, with the paging values. On
 * success the data string and the page number travel in a Message to the Handler. The Handler
 * replaces the list for page 1 or appends for a later page, then ends the indicators. initView
 * must run before initHandler and before any refresh, because both use the list, the adapter and
 * the layout it creates.
 */
package com.exam.hnxny.enterprise.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.OnlineExamedAdapter;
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

//已经考试的考试
public class ExamedFragment extends BaseFragment {
    View view;
    SmartRefreshLayout refreshLayout;
    OnlineExamedAdapter onlineExamedAdapter;
    /**
     * The single list the adapter reads. It is changed in place and never reassigned.
     */
    List<OnlineExamUserDto> onlineExamUserDtoList;
    Handler handler;
    /**
     * The 1-based page last requested. Refresh sets it to 1 and load-more adds 1 before each
     * request (and takes it back if that fails).
     */
    int page;
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.online_examed_fragment, container, false);
        initView();
        initHandler();
        return view;
    }

    public void initView() {
        onlineExamUserDtoList = new ArrayList<>();
        onlineExamedAdapter = new OnlineExamedAdapter(getActivity(), onlineExamUserDtoList);
        refreshLayout = view.findViewById(R.id.refresh);
        recyclerView = view.findViewById(R.id.recycler_view);
        // UnscrollManager is used as the RecyclerView's LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = new UnscrollManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(onlineExamedAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                setPage(1);
                requestExamedList(getPage());
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                setPage(getPage() + 1);
                requestExamedList(getPage());
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a refresh, whose listener resets page to 1.
        refreshLayout.autoRefresh();
    }

    public void initHandler() {
        // Created in onCreateView, so messages are handled on that thread and can touch the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<OnlineExamUserDto> _list = JSON.parseArray(msg.getData().get("data").toString(), OnlineExamUserDto.class);

                // Page 1 replaces the rows and ends both indicators. setNoMoreData(false) clears
                // an end state left by an earlier short page.
                if (msg.what == 1) {
                    onlineExamUserDtoList.clear();
                    onlineExamUserDtoList.addAll(_list);
                    onlineExamedAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(false);
                } else {
                    // Any page after the first, for example 2, adds its rows after the ones
                    // already shown.
                    onlineExamUserDtoList.addAll(_list);
                    onlineExamedAdapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();
                }

                // Ten matches the pageSize in requestExamedList. A short page marks the end and
                // stops further load-more.
                if (_list.size() < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setNoMoreData(false);
                }
            }
        };
    }

    public void requestExamedList(final int page) {
        // For page 1 only the refresh animation is shown, so the refresh listener is not triggered
        // a second time.
        if (page == 1) {
            refreshLayout.autoRefreshAnimationOnly();
        }

        String url = Resource.url + "onlineExamUser/findExamedList";
        HashMap<String, Object> params = new HashMap<>();
        // The user id is put as its own value, while the paging values are put as strings.
        params.put("userId", loginDto.getUserId());
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));

        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object response) {
                DataResult dataResult = JSON.parseObject(response.toString(), DataResult.class);
                // Only code 0 counts as success. Other codes go through onRequestFailed with the
                // server's message.
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message = new Message();
                    // Lets the handler choose between replacing and appending.
                    message.what = page;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String errorMsg) {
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
