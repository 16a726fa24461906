/*
 * Shows a paged list of UserRankDto rows fetched by POST from userPoint/findUserYearRankList, ten
 * rows per page, with pull-to-refresh and load-more. onCreateView inflates the layout and reads
 * the saved login info, then sets up the list and refresh layout (init) and the handler that
 * receives results (initHandler). After each resume a refresh starts 500 ms later. Refresh loads
 * page 1 and load-more the following page. A good reply is handed to handleMessage as a Message
 * carrying its page in what, and the rows are then replaced or extended, with the page field
 * recording the paging position.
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

public class UserRankYearFragment extends BaseFragment {
    View view;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerView recyclerView;
    List<UserRankDto> recordPageDtoList;
    UserRankAdapter recordUploadAdapter;
    RecyclerAdapterWithHF refreshAdapter;
    Handler handler;
    SharePreferencesUtil sharePreferencesUtil;
    /**
     * Parsed from the saved "userInfo" preference string; requestDataList returns without sending
     * while this is null.
     */
    LoginDto loginDto;
    /**
     * Page most recently requested: 1 on refresh, incremented by load-more, and set from
     * RefreshUtil.loadFailed when loading fails.
     */
    int page;

    boolean isResumed = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before init(), which finds the list and refresh views within this layout.
        view=inflater.inflate(R.layout.comment_list_layout,container,false);
        sharePreferencesUtil=new SharePreferencesUtil(getActivity());
        loginDto= JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"),LoginDto.class);
        init();
        initHandler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Happens on every resume, so returning to the fragment always reloads page 1 and replaces
        // the rows.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        },500);
    }
    public void initHandler() {
        // Made in onCreateView on the main thread, so handleMessage runs there and can safely
        // change views and the adapter's data.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The "data" entry is the reply's JSON array as a string, parsed into UserRankDto
                // rows.
                List<UserRankDto> dtoList=JSON.parseArray(msg.getData().get("data").toString(),UserRankDto.class);

                // A reply for page 1 rebuilds the list from scratch, and a reply for any later
                // page is appended.
                if (msg.what == 1) {
                    recordPageDtoList.clear();
                    recordPageDtoList.addAll(dtoList);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                } else {
                    recordPageDtoList.addAll(dtoList);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }

                // A short page ends paging. For example, page 1 with 10 rows keeps load-more on,
                // and page 2 with 6 rows gives 16 rows in total and switches it off.
                if (dtoList.size() < 10) {
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                } else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
    }
    public void init() {
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recordPageDtoList=new ArrayList<UserRankDto>();
        recordUploadAdapter=new UserRankAdapter(getActivity(),recordPageDtoList);
        refreshAdapter=new RecyclerAdapterWithHF(recordUploadAdapter);
        recyclerView.setAdapter(refreshAdapter);
        ptrClassicFrameLayout=(PtrClassicFrameLayout)view.findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh resets paging to page 1, which the handler takes as a full replacement.
                setPage(1);
                requestDataList(getPage());
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is raised before the request; a failure moves it back through
                // onRequestFailed.
                setPage(getPage()+1);
                requestDataList(getPage());
            }
        });
    }
    public void requestDataList(final int page) {
        if (loginDto == null) {
            return;
        }
        String requestUrl = Resource.url+"userPoint/findUserYearRankList";
        HashMap<String, Object> parmMap = new HashMap<>();
        // Sent as strings; the page size of 10 matches the threshold handleMessage uses to tell
        // whether more rows remain.
        parmMap.put("pageNum",String.valueOf(page));
        parmMap.put("pageSize",String.valueOf(10));
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(requestUrl, parmMap, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult dataResult= JSON.parseObject(data.toString(), DataResult.class);
                // Only a code of 0 reaches the handler; other codes follow the failed-request
                // path.
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data",dataResult.getData().toString());
                    Message message = new Message();
                    // Uses the final parameter, so the message names the page that was requested,
                    // whatever the field holds when the reply comes back.
                    message.what = page;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }
            @Override
            public void onRequestFailed(String data) {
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
