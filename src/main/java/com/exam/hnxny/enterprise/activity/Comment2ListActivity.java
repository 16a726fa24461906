/*
 * Shows a paged, pull-to-refresh list of training classes for the signed-in user, fetched from
 * trainingClass/findComment2TrainingClass. onCreate parses the saved user info, creates the
 * Handler, then builds the list and the refresh and load-more listeners. Refresh sets page to 1
 * and load-more raises it by one before calling requestDataList. A successful reply reaches the
 * Handler as JSON text in a Bundle, tagged with the page in message.what. The Handler replaces the
 * rows for page 1, appends them for later pages, and disables load-more after a short page.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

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
import java.util.Map;

public class Comment2ListActivity extends BaseActivity {

    Handler handler;
    /**
     * Page last requested. Refresh sets it to 1, load-more adds one, and RefreshUtil supplies the
     * value after a failed request.
     */
    int page;
    RecyclerView recyclerView;
    Comment2Adapter studentTrainingClassAdapter;
    /**
     * Shared with the adapter and changed in place by the Handler, which then notifies the
     * wrapping adapter.
     */
    List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList;
    RecyclerAdapterWithHF refreshAdapter;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    SharePreferencesUtil sharePreferencesUtil;
    LoginDto loginDto;
    boolean isResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment2_list_activity);

        sharePreferencesUtil = new SharePreferencesUtil(Comment2ListActivity.this);
        // JSON user info saved under userInfo. If it yields null, requestDataList returns without
        // a request.
        loginDto = JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"),LoginDto.class);

        initHandler();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh starts 500 ms after every resume, the first one included, so the list reloads
        // each time the screen is shown.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    /**
     * 初始化handler
     */
    public void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // The payload is parsed before branching because both paths use it. what equal to
                // 1 marks a refresh, and any higher page marks a load-more.
                List<TrainingClassStudentPageDto> list = JSON.parseArray(message.getData().get("data").toString(),TrainingClassStudentPageDto.class);
                if(message.what ==1){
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

                // With a page size of 10, fewer rows mean the end of the data. For example, 4 rows
                // on page 2 disable load-more, while a full 10 leave it on.
                if(list.size()<10){
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                }else{
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
    }

    /**
     * 初始化
     */
    public void init(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        trainingClassStudentPageDtoList = new ArrayList<>();
        studentTrainingClassAdapter = new Comment2Adapter(this,trainingClassStudentPageDtoList);
        refreshAdapter = new RecyclerAdapterWithHF(studentTrainingClassAdapter);
        recyclerView.setAdapter(refreshAdapter);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Restarting at page 1 also makes the Handler clear the old rows.
                setPage(1);
                requestDataList(getPage());
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page advances before the request. For example, after page 1, load-more
                // requests page 2 and the reply carries what 2.
                setPage(getPage()+1);
                requestDataList(getPage());
            }
        });
    }

    /**
     * 请求列表
     */
    public void requestDataList(final int page){
        // No parsed user means no user id, so nothing is sent and no callback runs.
        if (loginDto == null) {
            return;
        }

        String url = Resource.url+"trainingClass/findComment2TrainingClass";
        Map<String,Object> param = new HashMap<>();
        param.put("userId",String.valueOf(loginDto.getUserId()));
        param.put("pageNum",String.valueOf(page));
        param.put("pageSize",String.valueOf(10));
        // page is final so the callback tags the reply with the page it asked for, independent of
        // the page field.
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, param, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object response) {
                DataResult dataResult = JSON.parseObject(response.toString(),DataResult.class);
                // Any non-zero code is handled like a failed request.
                if(dataResult.getCode()==0){
                    Bundle data = new Bundle();
                    data.putString("data",dataResult.getData().toString());
                    Message message = Message.obtain();
                    message.what = page;
                    message.setData(data);
                    handler.sendMessage(message);
                }else{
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
