/*
 * Shows the ranking for one online exam in a RecyclerView with pull-to-refresh and load-more. init
 * builds the list and adapter, then starts an automatic refresh after 500 ms. A refresh sets page
 * to 1 and a load-more increments it, and both then call requestDataList. A successful reply is
 * forwarded to handler with the page number as the message's what. Page 1 replaces rankList, while
 * any other page appends to it.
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
import com.exam.hnxny.enterprise.adapter.ExamRankAdapter;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamUserPageDto;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamRankActivity extends BaseActivity {

    /**
     * Current page: 1 after each refresh, raised by one on each load-more.
     */
    int page;
    RecyclerView recyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    ExamRankAdapter examRankAdapter;
    List<OnlineExamUserPageDto> rankList;
    RecyclerAdapterWithHF refreshAdapter;
    /**
     * Read from the "examId" extra, 0 if absent, and sent as onlineExamId on every request.
     */
    int examId;
    int teacherId;
    SharePreferencesUtil sharePreferencesUtil;
    LoginDto loginDto;
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_rank_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_select), 0);
        sharePreferencesUtil = new SharePreferencesUtil(this);
        loginDto = JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"), LoginDto.class);
        examId = getIntent().getIntExtra("examId", 0);
        teacherId = getIntent().getIntExtra("teacherId", 0);
        init();
        // handler is built after init. The first request starts only from the delayed autoRefresh,
        // so handler already exists when a reply arrives.
        initHandler();

    }

    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The data string is parsed before the switch, so both branches work on the same
                // list.
                List<OnlineExamUserPageDto> list = JSON.parseArray(msg.getData().get("data").toString(), OnlineExamUserPageDto.class);
                switch (msg.what) {
                    // what carries the page, so page 1 clears the old rows before adding the new
                    // ones.
                    case 1:
                        rankList.clear();
                        rankList.addAll(list);
                        refreshAdapter.notifyDataSetChanged();
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                        break;
                    // Any page other than 1, such as page 2 from the first load-more, appends its
                    // rows to the end.
                    default:
                        rankList.addAll(list);
                        refreshAdapter.notifyDataSetChanged();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        break;
                }
                ptrClassicFrameLayout.setLoadMoreEnable(false);
            }
        };
    }

    public void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        rankList = new ArrayList<>();
        examRankAdapter = new ExamRankAdapter(this, rankList);
        refreshAdapter = new RecyclerAdapterWithHF(examRankAdapter);
        recyclerView.setAdapter(refreshAdapter);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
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
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after init; autoRefresh triggers onRefreshBegin, which requests page
                // 1.
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    public void requestDataList(final int page) {
        String url = Resource.url + "onlineExamUser/findOnlineExamUserRank";
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Only the exam ID is sent; page is used only to tag the reply message.
        map.put("onlineExamId", String.valueOf(examId));
        RequestManager.getInstance().addToken(ExamRankActivity.this).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                DataResult dataResult = JSON.parseObject(result.toString(), DataResult.class);
                // A non-zero code sends no message, so the list is left as it was.
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message = Message.obtain();
                    // The page number becomes what, which handleMessage switches on to choose
                    // between replacing and appending.
                    message.what = page;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

            }

            @Override
            public void onRequestFailed(String message) {

            }
        });
    }

    @Override
    protected void onDestroy() {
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
