/*
 * Lists the user's records page by page with pull-to-refresh and load-more, filtered by a status
 * picker and a keyword field. Every full reload goes through autoRefresh: on each resume after 500
 * ms, after a status pick, and after the search button. The frame's refresh handler sets page to
 * 1, and load-more advances it; both then call requestDataList. The reply's data reaches the
 * Handler as a JSON string, with the requested page number as the message code. The handler
 * replaces or appends rows in recordPageDtoList, which the wrapped adapter displays. page and
 * statusId are shared by these paths and read when each request is built.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.RecordDetailAdapter;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserRecordActivity extends BaseActivity {

    RecyclerView recyclerView;
    RecyclerAdapterWithHF refreshAdapter;
    RecordDetailAdapter recordUploadAdapter;


    PtrClassicFrameLayout ptrClassicFrameLayout;
    Handler handler;
    List<RecordPageDto> recordPageDtoList;
    EditText keyword;
    Button scan_btn;
    TextView status;

    /**
     * Starts null, so requests send a null statusId until the picker sets one of idList's values.
     */
    Integer statusId;
    int page;

    List<Integer> idList;
    List<String> nameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_record_activity);
        statusId = null;
        init();
        initHandler();
    }

    boolean isResumed = false;


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen reloads page
        // one. autoRefresh ends up in onRefreshBegin, which resets the page and sends the request.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);

    }

    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // The page's rows are parsed from the bundled JSON before the branch, so both
                // cases work on the same list.
                List<RecordPageDto> list = JSON.parseArray(bundle.get("data").toString(), RecordPageDto.class);
                // what holds the requested page number: 1 replaces the list, others append
                switch (msg.what) {
                    case 1 :
                        recordPageDtoList.clear();
                        recordPageDtoList.addAll(list);
                        refreshAdapter.notifyDataSetChanged();
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                        break;
                    default :
                        recordPageDtoList.addAll(list);
                        refreshAdapter.notifyDataSetChanged();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                }

                // Fewer rows than the page size of 10 means the last page was reached, and
                // load-more is turned off. Example: a page of 7 rows disables it. A full page of
                // exactly 10 keeps it on, and the next load-more then returns 0 rows, which
                // disables it.
                if (list.size() < 10) {
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                } else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };

        // These views are looked up here rather than in init; keyword must be found before the
        // first request reads it.
        status = findViewById(R.id.status);
        keyword = findViewById(R.id.keyword);
        scan_btn = findViewById(R.id.scan_btn);

        // nameList and idList are parallel: the index the picker returns selects both the shown
        // label and the status id. The first entry maps to -1.
        nameList = new ArrayList<>();
        nameList.add("全部");
        nameList.add("待审核");
        nameList.add("通过");
        nameList.add("拒绝");

        idList = new ArrayList<>();
        idList.add(-1);
        idList.add(0);
        idList.add(1);
        idList.add(2);
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsPickerView pvOptions = new OptionsPickerBuilder(UserRecordActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        status.setText(nameList.get(options1));
                        statusId = idList.get(options1);
                        // Reloads from page one so the new status filter replaces the current
                        // list.
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }).build();
                pvOptions.setPicker(nameList);
                pvOptions.show();
            }
        });
        scan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from page one with whatever the keyword field holds now.
                ptrClassicFrameLayout.autoRefresh(true);
            }
        });

    }
    public void init() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recordPageDtoList = new ArrayList<>();
        recordUploadAdapter = new RecordDetailAdapter(this, recordPageDtoList, 2);
        // The record adapter is wrapped for header and footer support, so notifyDataSetChanged is
        // called on the wrapper. Both adapters see the same recordPageDtoList, so clearing or
        // appending it changes what is shown.
        refreshAdapter = new RecyclerAdapterWithHF(recordUploadAdapter);
        recyclerView.setAdapter(refreshAdapter);
        ptrClassicFrameLayout = findViewById(R.id.refresh);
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
                // The page advances before the request is sent and is rolled back if it fails.
                setPage(getPage() + 1);
                requestDataList(getPage());
            }
        });

    }

    /**
     * num becomes both pageNum and the message code. Example: load-more after page 1 sends pageNum
     * "2" and what 2, which takes the handler's default branch and appends.
     */
    public void requestDataList(int num) {
        String url = Resource.url + "record/findStudentRecordList";
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(loginDto.getUserId()));
        params.put("pageNum", String.valueOf(num));
        params.put("pageSize", String.valueOf(10));
        params.put("level", String.valueOf(2));
        params.put("keyword", keyword.getText().toString());
        // Added as an Integer, unlike the other parameters, which are all strings, and may be
        // null.
        params.put("statusId", statusId);
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                DataResult dataResult = JSON.parseObject(o.toString(), DataResult.class);
                if (dataResult.getCode().intValue() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message = Message.obtain();
                    message.what = num;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    // A non-zero code is handled exactly like a transport failure, passing the
                    // server's msg along.
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String e) {
                // The refresh or load-more ends, and the page that did not load is asked for again.
                setPage(RefreshUtil.loadFailed(ptrClassicFrameLayout, num));
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message, so no reply is handled after this screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Read and written by the refresh and load-more listeners and by the failure callback.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

}
