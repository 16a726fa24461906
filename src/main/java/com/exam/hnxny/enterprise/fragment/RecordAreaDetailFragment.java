/*
 * Shows the student record list from recordArea/findStudentRecordList as a paged pull-to-refresh
 * list with a status picker and a keyword filter. Refresh and load-more listeners set page and
 * call requestDataList. Each successful reply becomes a Message tagged with its page in what, and
 * handleMessage replaces the list for page 1 or appends otherwise. init builds the RecyclerView,
 * adapters and refresh layout. initHandler builds the handler and also binds the filter views, so
 * both must run in onCreateView before onResume's delayed refresh reads keyword and statusId.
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
import com.exam.hnxny.enterprise.adapter.RecordAreaDetailAdapter;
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
 * 记分区详情
 *
 */
public class RecordAreaDetailFragment extends BaseFragment {
    View view;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Current page starting at 1: reset on refresh, incremented on load more, and replaced by
     * RefreshUtil.loadFailed's result when a request fails.
     */
    int page;
    SharePreferencesUtil sharePreferencesUtil;
    /**
     * When the stored "userInfo" cannot be turned into a LoginDto this stays null, and
     * requestDataList then sends no request.
     */
    LoginDto loginDto;
    RecyclerAdapterWithHF refreshAdapter;
    /**
     * Shared with RecordAreaDetailAdapter by reference, so the handler edits it in place and then
     * notifies refreshAdapter.
     */
    List<RecordPageDto> recordPageDtoList;
    RecyclerView recyclerView;
    Handler handler;
    RecordAreaDetailAdapter recordUploadAdapter;
    boolean isResumed = false;
    TextView status;
    EditText keyword;
    Button scan_btn;
    /**
     * Null means no status has been picked yet; otherwise it holds the id paired with the picked
     * label.
     */
    Integer statusId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.record_upload_list_fragment, container, false);

        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        // Login data is read once per view creation; later changes to the stored preference are
        // not picked up until the view is rebuilt.
        loginDto = JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"), LoginDto.class);
        statusId = null;
        init();
        // Must run here because it finds keyword, which requestDataList reads during the refresh
        // that onResume starts.
        initHandler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delayed autoRefresh fires onRefreshBegin, reloading page 1 each time the fragment
        // resumes.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }


    /**
     * 处理请求返回的列表数据，并初始化筛选控件
     */
    public void initHandler() {
        // Built on the thread that runs onCreateView, so list and refresh-layout changes happen
        // there; the request callback only posts messages to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<RecordPageDto> recordPageDtoList1 = JSON.parseArray(msg.getData().get("data").toString(), RecordPageDto.class);
                // Page 1 is a refresh and swaps in the new items; any other page is appended.
                // Example: 10 items shown, page 2 reply of 10 makes 20.
                if (msg.what != 1) {
                    recordPageDtoList.addAll(recordPageDtoList1);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                } else {
                    recordPageDtoList.clear();
                    recordPageDtoList.addAll(recordPageDtoList1);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
                // A reply shorter than the page size of 10 means no more pages: page 2 returning 4
                // items turns load more off, while 10 items keep it on.
                if (recordPageDtoList1.size() < 10) {
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                } else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };

        // The filter views are looked up here, after init, so they also exist before the first
        // refresh.
        status = (TextView) view.findViewById(R.id.status);
        keyword = (EditText) view.findViewById(R.id.keyword);
        scan_btn = (Button) view.findViewById(R.id.scan_btn);

        // Parallel lists: the picker shows nameList, and the index chosen there picks the id from
        // idList, e.g. index 0 gives -1.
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
                OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String text = nameList.get(options1);
                        status.setText(text);
                        // The new statusId takes effect through the refresh that follows, which
                        // reloads from page 1.
                        statusId = idList.get(options1);
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }).build();
                pvOptions.setPicker(nameList);//一级选择器
                pvOptions.show();
            }
        });

        scan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the typed keyword by refreshing; the text is read when the request is
                // built.
                ptrClassicFrameLayout.autoRefresh(true);
            }
        });
    }

    List<String> nameList;
    List<Integer> idList;

    public void init() {
        /**
         * 加载RecyclerView通知item适配器
         */
        recyclerView =  (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recordPageDtoList = new ArrayList<>();
        recordUploadAdapter = new RecordAreaDetailAdapter(getActivity(), recordPageDtoList, 1);
        refreshAdapter = new RecyclerAdapterWithHF(recordUploadAdapter);
        recyclerView.setAdapter(refreshAdapter);
        /**
         * 加载刷新通知的适配器
         */
        ptrClassicFrameLayout =  (PtrClassicFrameLayout) view.findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh always asks for page 1, so the handler replaces rather than appends.
                setPage(1);
                requestDataList(getPage());
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The incremented page is what the reply carries back in msg.what.
                setPage(getPage() + 1);
                requestDataList(getPage());
            }
        });
    }


    /**
     * Sends one page request with the user id, page number, a page size of 10 that the handler's
     * size check depends on, level 1, the keyword and the possibly null statusId.
     */
    public void requestDataList(int page) {
        if (loginDto == null) {
            return;
        }
        String url = Resource.url + "recordArea/findStudentRecordList";
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(loginDto.getUserId()));
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));
        params.put("level", String.valueOf(1));
        params.put("keyword", keyword.getText().toString());
        params.put("statusId", statusId);
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                DataResult dataResult = JSON.parseObject(result.toString(), DataResult.class);
                // A non-zero code is handled like a failed request, passing the server's message
                // to onRequestFailed.
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message = new Message();
                    // Uses the page captured for this request, so the handler appends or replaces
                    // according to the page that was actually asked for.
                    message.what = page;
                    message.setData(bundle);

                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String ex) {
                // The refresh or load-more ends, and the page that did not load is asked for again.
                setPage(RefreshUtil.loadFailed(ptrClassicFrameLayout, page));
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears messages still waiting on handler when the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
