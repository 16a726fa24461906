/*
 * Shows the trainings the logged-in user has already commented on, in a pull-to-refresh list of
 * ten rows per page. The pull-down and load-more listeners set the page and call requestDataList,
 * which posts userId, pageNum and pageSize to the server. On success the JSON data travels as a
 * string in a Message whose what is the page number. The Handler parses it, replaces the list for
 * page 1 and appends for any later page. The list, adapters and frame layout are shared by these
 * steps, so init must build them before any refresh can run, and onResume starts a refresh half a
 * second after each resume.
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
import com.exam.hnxny.enterprise.adapter.Comment2Adapter;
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

//已经评论的培训
public class Comment2edListFragment extends BaseFragment {
    /**
     * Kept so that init can find the child views of the inflated layout.
     */
    View view;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    Handler handler;
    RecyclerView recyclerView;
    /**
     * Wraps studentTrainingClassAdapter, and it is the adapter actually set on the RecyclerView,
     * so the handler sends its change notifications through this wrapper.
     */
    RecyclerAdapterWithHF refreshAdapter;
    Comment2Adapter studentTrainingClassAdapter; //适配器

    SharePreferencesUtil sharePreferencesUtil;
    LoginDto loginDto;

    /**
     * The 1-based page last requested. Refresh resets it to 1 and load-more adds 1 before each
     * request (and takes it back if that fails), so 1 means the first page.
     */
    int page;
    /**
     * The single list shared with Comment2Adapter. It is cleared and filled in place and never
     * reassigned, so the adapter keeps reading the same object.
     */
    List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList;
    boolean isResumed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.comment_list_layout, container, false);
        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        // The user comes from the JSON stored under "userInfo". When this yields no object,
        // requestDataList returns at once and no request is sent.
        loginDto = JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"), LoginDto.class);
        // init must run first, because the handler's code uses the list, the adapter and the frame
        // layout that init creates.
        init();
        initHandler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the start. autoRefresh leads to onRefreshBegin, which sets
        // page to 1 before requesting.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    public void initHandler() {
        // Created in onCreateView, so it is bound to that thread's Looper and handleMessage can
        // update the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The server data arrives as a JSON array string under "data" and becomes a fresh
                // list of page rows.
                List<TrainingClassStudentPageDto> _list = JSON.parseArray(msg.getData().get("data").toString(), TrainingClassStudentPageDto.class);

                // msg.what carries the requested page. Page 1 replaces the rows. Any other page,
                // for example 3, is added after the rows already shown.
                if (msg.what == 1) {
                    trainingClassStudentPageDtoList.clear();
                    trainingClassStudentPageDtoList.addAll(_list);
                    refreshAdapter.notifyDataSetChanged();
                    //执行下拉刷新完成，更改状态
                    ptrClassicFrameLayout.refreshComplete();
                    // A refresh turns load-more on again, even if an earlier short page had turned
                    // it off.
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                } else {
                    trainingClassStudentPageDtoList.addAll(_list);
                    refreshAdapter.notifyDataSetChanged();
                    //执行上拉加载完成，更改状态
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }

                // Ten is the pageSize sent in requestDataList. For example, page 2 returning 4
                // rows turns load-more off, while a full 10 rows leaves it on.
                if (_list.size() < 10) {
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                } else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
    }

    public void init() {
        //第一步：拿到RecyclerView控件的引用
        recyclerView = view.findViewById(R.id.recycler_view);
        //第二步：指定一个布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        //设置RecyclerView为垂直布局
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        //第三步：创建Adapter，并将数据传递过去
        trainingClassStudentPageDtoList = new ArrayList<>();
        // The adapter receives the same list object that the handler later clears and fills.
        studentTrainingClassAdapter = new Comment2Adapter(getActivity(), trainingClassStudentPageDtoList);
        //第四部：绑定适配器
        refreshAdapter = new RecyclerAdapterWithHF(studentTrainingClassAdapter);
        recyclerView.setAdapter(refreshAdapter);

        ptrClassicFrameLayout = view.findViewById(R.id.refresh);
        // A pull-down always restarts from the first page.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                                                @Override
                                                public void onRefreshBegin(PtrFrameLayout frame) {
                                                    setPage(1);
                                                    requestDataList(getPage());
                                                }
                                            }
        );
        // Advances the page before the request. The failure callback resets it if the load does
        // not succeed.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                setPage(getPage() + 1);
                requestDataList(getPage());
            }
        });
    }

    /**
     * page is the 1-based page number. It is sent as pageNum and comes back as msg.what to choose
     * between replacing and appending.
     */
    public void requestDataList(final int page) {
        // Without a logged-in user no request is made.
        if (loginDto == null) {
            return;
        }
        String url = Resource.url + "trainingClass/findComment2edTrainingClass";
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(loginDto.getUserId()));
        params.put("pageNum", String.valueOf(page));
        // Must stay equal to the 10 that handleMessage compares against to detect the last page.
        params.put("pageSize", String.valueOf(10));

        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object response) {
                DataResult dataResult = JSON.parseObject(response.toString(), DataResult.class);
                // Only code 0 counts as success. Any other code goes to the same failure path as a
                // network error, with the server's message.
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message = new Message();
                    // Lets the handler tell a first-page refresh from an appended page.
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
