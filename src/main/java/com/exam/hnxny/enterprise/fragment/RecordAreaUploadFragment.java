/*
 * Shows a paged list of the user's area upload records, ten per page, with pull-to-refresh,
 * load-more, a status picker, a keyword search and a delete action on each item. onCreateView
 * reads the stored login. init then wires the list and the refresh callbacks, and initHandler
 * builds two Handlers plus the filter controls. Every request answer goes through a Handler.
 * handler receives a page of JSON rows, tagged with its page number in what, and either replaces
 * the list for page 1 or appends to it. deleteHandler closes the loading dialog and either
 * refreshes or shows the error. Each request reads the page, statusId and keyword fields at send
 * time, so every refresh uses the current filter.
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
import android.widget.Toast;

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
import com.exam.hnxny.enterprise.adapter.RecordAreaUploadAdapter;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地区上传记录
 */

public class RecordAreaUploadFragment extends BaseFragment {
    View view;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    TextView status;
    EditText keyword;
    Button scan_btn;
    RecordAreaUploadAdapter recordUploadAdapter;
    RecyclerAdapterWithHF refreshAdapter;
    SharePreferencesUtil sharePreferencesUtil;
    RecyclerView recyclerView;
    // 需要一个页数
    int page;
    LoginDto loginDto;
    List<RecordPageDto> recordPageDtoList;

    boolean isResumed = false;

    Handler deleteHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        view = inflater.inflate(R.layout.record_upload_list_fragment, container, false);
        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        String stringUserInfo = sharePreferencesUtil.doSearchString("userInfo");
        loginDto = JSON.parseObject(stringUserInfo, LoginDto.class);

        // statusId starts as null on each new view, and null is what goes into the statusId
        // parameter until a status is picked.
        statusId = null;
        // init creates ptrClassicFrameLayout and the backing list, which onResume and both
        // handlers use.
        init();
        initHandler();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, after 500 ms, a refresh starts; it runs onRefreshBegin and so reloads
        // page 1 with the current filters.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    Handler handler;

    public void initHandler(){
        // The handler is created on the thread running onCreateView, so handleMessage changes the
        // list and views on that thread whatever thread the request callback runs on.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String objString = data.get("data").toString();
                List<RecordPageDto> beanList = JSON.parseArray(objString, RecordPageDto.class);
                // msg.what holds the page number from requestDataList. Page 1 means a refresh, so
                // the list is cleared first and refreshComplete is called; any higher page is
                // appended and ends the load-more instead.
                if (msg.what!=1){
                    recordPageDtoList.addAll(beanList);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }else {
                    recordPageDtoList.clear();
                    recordPageDtoList.addAll(beanList);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
                // Ten matches the pageSize sent, and a short page means no more rows. For example,
                // page 3 returning 7 rows appends them and turns load-more off, while a full 10
                // leaves it on.
                if (beanList.size()<10){
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                }else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
        deleteHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadingDialog.dismiss();
                if (msg.what!=1){
                    // what 0 means a nonzero result code or a failed request, and obj holds the
                    // message.
                    Toast.makeText(getContext(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
                }else {
                    // A successful delete reloads from page 1 rather than removing the row
                    // locally, so the list shows what the server now holds.
                    ptrClassicFrameLayout.autoRefresh();
                }
            }
        };
        status = view.findViewById(R.id.status);
        keyword = view.findViewById(R.id.keyword);
        scan_btn = view.findViewById(R.id.scan_btn);
        // nameList and idList are parallel: the index picked in nameList selects the status value
        // at the same index in idList. Index 0 gives -1 and index 2 gives 1.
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
                        //返回的分别是三个级别的选中位置（int），这里我返回的是索引
                        String text = nameList.get(options1);
                        status.setText(text);
                        statusId = idList.get(options1);
                        // Picking a status sets statusId and refreshes at once, restarting at page
                        // 1 with the new filter.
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
                // The search button only triggers a refresh; requestDataList reads the keyword
                // text itself.
                ptrClassicFrameLayout.autoRefresh(true);
            }
        });
    }
    List<Integer> idList;
    List<String> nameList;
    Integer statusId;

    public void init(){
        recyclerView = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recordPageDtoList = new ArrayList<>();
        recordUploadAdapter = new RecordAreaUploadAdapter(getActivity(), recordPageDtoList);
        refreshAdapter = new RecyclerAdapterWithHF(recordUploadAdapter);
        recordUploadAdapter.setPositionClick(new ItemPositionClick() {
            @Override
            public void positionClick(int position) {
                // The clicked position is used as an index into recordPageDtoList, and that
                // record's recordId is sent for deletion straight away, with no confirmation step
                // in this path.
                delete(recordPageDtoList.get(position).getRecordId());
            }
        });
        recyclerView.setAdapter(refreshAdapter);

        ptrClassicFrameLayout = view.findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, which handleMessage treats as replacing the
                // whole list.
                setPage(1);
                requestDataList(getPage());
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more advances the shared page counter before requesting. If that request
                // fails, onRequestFailed sets page again from RefreshUtil.loadFailed.
                setPage(getPage() + 1);
                requestDataList(getPage());
            }
        });
    }

    /**
     * Posts recordId to the delete endpoint with the token added and reports through
     * deleteHandler. It sends what 1 for result code 0, what 0 with the server message for any
     * other code, and what 0 with a fixed network error text when the request fails.
     */
    public void delete(Integer recordId){
        String url = Resource.url+"recordArea/deleteRecord";
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("recordId",recordId);
        // Closed by deleteHandler once the server answers or the request fails.
        loadingDialog.show();
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, paramsMap, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object object) {
                DataResult dataResult = JSON.parseObject(object.toString(), DataResult.class);
                if (dataResult.getCode()==0){
                    Message message = Message.obtain();
                    message.what = 1;
                    deleteHandler.sendMessage(message);
                }else {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj=dataResult.getMsg();
                    deleteHandler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String error) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "网络异常";
                deleteHandler.sendMessage(message);
            }
        });
    }

    public void requestDataList(final int page) {
        // Without stored user info no request is sent.
        if (loginDto == null) {
            return;
        }
        String url = Resource.url + "recordArea/findUploadRecordList";
        HashMap<String, Object> paramsMap = new HashMap();
        paramsMap.put("userId", String.valueOf(loginDto.getUserId()));
        paramsMap.put("pageNum", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(10));
        paramsMap.put("keyword",keyword.getText().toString());
        // Unlike the other parameters, statusId goes in as an Integer or null, not as a String.
        paramsMap.put("statusId",statusId);
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, paramsMap, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object object) {
                DataResult dataResult = JSON.parseObject(object.toString(), DataResult.class);
                if (dataResult.getCode()==0){
                    Bundle bundle = new Bundle();
                    bundle.putString("data",dataResult.getData().toString());
                    Message message = new Message();
                    // The page number travels in what so handleMessage knows whether to replace or
                    // append.
                    message.what = page;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else {
                    // A nonzero result code takes the same path as a failed request.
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
