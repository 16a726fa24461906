/*
 * Shows a ranking list in a pull-to-refresh RecyclerView that reloads on every resume. A refresh
 * sets the page to 1 and posts to recordArea/findAreaRankList. A code-0 reply's data goes to the
 * main-thread handler as JSON text, with the page number in what, and the handler replaces the
 * list that the adapter reads. Load-more also sends a request and replaces the list, but the
 * handler switches load-more off after every reply. A rejected or failed request leaves the page
 * number to RefreshUtil.loadFailed.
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

public class AreaRankFragment extends BaseFragment {

    View view;


    boolean isResumed = false;

    RecyclerView recyclerView;
    RecyclerAdapterWithHF refreshAdapter;
    UserRankAdapter recordUploadAdapter;
    /**
     * This is the same list instance the adapter reads. The handler clears and refills it in
     * place, so reassigning it after init would leave the adapter showing the old list.
     */
    List<UserRankDto> recordPageDtoList;


    PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Page last asked for: 1 on refresh, one higher on each load-more, and whatever
     * RefreshUtil.loadFailed returns after a failure.
     */
    int page;

    Handler handler;

    SharePreferencesUtil sharePreferencesUtil;

    LoginDto loginDto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.comment_list_layout, container, false);
        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        loginDto = JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"),LoginDto.class);
        // init runs first because it finds the views the handler uses. The handler is only read
        // once a reply arrives, and the first refresh is posted from onResume, after this method
        // returns.
        init();
        initHandler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 500 ms after every resume, then starts a refresh, which runs onRefreshBegin and
        // reloads page 1 on each return to the screen.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    public void initHandler() {
        // Built without a Looper, so it binds to the thread running onCreateView, the main thread.
        // List and view changes happen there, whatever thread the request callback uses.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<UserRankDto> recordPageDtoList2 = JSON.parseArray(msg.getData().get("data").toString(), UserRankDto.class);
                // what is the page number of the request: 1 means a refresh, anything else a
                // load-more. Both branches here replace the whole list rather than append to it.
                if (msg.what != 1) {
                    recordPageDtoList.clear();
                    recordPageDtoList.addAll(recordPageDtoList2);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                } else {
                    recordPageDtoList.clear();
                    recordPageDtoList.addAll(recordPageDtoList2);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
                // Runs after both branches, so load-more is off after every reply, including the
                // refresh branch that has just enabled it.
                ptrClassicFrameLayout.setLoadMoreEnable(false);
            }
        };
    }

    public void init() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recordPageDtoList = new ArrayList<>();

        recordUploadAdapter = new UserRankAdapter(getActivity(), recordPageDtoList);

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
                setPage(getPage() + 1);
                requestDataList(getPage());
            }
        });

    }

    public void requestDataList(final int page) {
        if(loginDto==null){
            return;
        }
        String url = Resource.url+"recordArea/findAreaRankList";
        // Sent with no parameters. The page number never reaches the server and only comes back
        // through message.what.
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, hashMap, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                DataResult dataResult = JSON.parseObject(result.toString(), DataResult.class);
                // Only code 0 reaches the handler. Other codes fail as a failed request does.
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());

                    Message message = Message.obtain();
                    // Uses the final parameter captured when sending, not the page field, so a
                    // setPage between send and reply does not change the branch the handler takes.
                    message.what = page;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String errMsg) {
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
