/*
 * Shows a paged list of records loaded from the record/findCommentRecordList endpoint, with
 * pull-to-refresh, load-more, a keyword box and a status picker as filters. onCreateView reads the
 * stored user info, wires the views in init and creates the result handler, and onResume then
 * starts a refresh half a second later. Each refresh or load-more sets page and calls
 * requestDataList, whose callback posts the JSON text to handler with the page number as msg.what.
 * The handler replaces the list for page 1 and appends for any other page, changing the same list
 * the adapter was given.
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
import com.exam.hnxny.enterprise.adapter.RecordCommentAdapter;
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

public class RecordCommentFragment extends BaseFragment {

    View view;
    /**
     * Parsed from the userInfo preference; when it is null, requestDataList sends nothing.
     */
    LoginDto loginDto;
    RecyclerView recyclerView;
    /**
     * The one list instance handed to the adapter in init, so results are written into it with
     * clear and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    List<RecordPageDto> recordPageDtoList;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecordCommentAdapter recordUploadAdapter;
    /**
     * Wraps recordUploadAdapter and is the adapter actually set on the RecyclerView, so change
     * notifications go to this wrapper.
     */
    RecyclerAdapterWithHF refreshAdapter;
    Handler handler;
    /**
     * Holds the last page requested. Refresh resets it to 1, and load-more increments it before
     * sending (and takes it back if that fails).
     */
    int page;
    SharePreferencesUtil sharePreferencesUtil;
    EditText keyword;
    TextView status;
    /**
     * Status filter sent with every request; null until the picker is used, then the idList entry
     * at the chosen position.
     */
    Integer statusId;
    Button scan_btn;

    /**
     * nameList and idList are parallel: the picker shows nameList, and the same index picks the
     * id, e.g. position 2 gives id 1.
     */
    List<String> nameList;
    List<Integer> idList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.record_upload_list_fragment,container,false);
        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        String stringUserInfo = sharePreferencesUtil.doSearchString("userInfo");
        loginDto = JSON.parseObject(stringUserInfo,LoginDto.class);
        statusId = null;
        init();
        initHandler();
        return view;
    }
    boolean isResumed = false;
    @Override
    public void onResume() {
        super.onResume();
        // The delayed autoRefresh runs on every resume, not only the first, so coming back to this
        // screen reloads page 1 with the current filters.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    public void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what carries the page number from requestDataList, so 1 means a fresh
                // refresh and anything larger a further page.
                String data = msg.getData().get("data").toString();
                List<RecordPageDto> temp = JSON.parseArray(data,RecordPageDto.class);
                if(msg.what == 1){
                    recordPageDtoList.clear();
                    recordPageDtoList.addAll(temp);
                    //刷新RecyclerView
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }else{
                    recordPageDtoList.addAll(temp);
                    //刷新RecyclerView
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true); // 调用加载更多完成的方法
                }
                // Page size is 10, so a short page means no more rows: e.g. page 3 returning 7
                // items appends them and turns load-more off, while a full page of 10 keeps it on;
                // an empty page also turns it off.
                if(temp.size()<10){ // 如果数据加载完毕就禁止加载更多
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                }else{
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
    }

    public void init(){
        recyclerView= view.findViewById(R.id.recycler_view);
        //为RecyclerView添加布局管理器
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        //设置RecyclerView的方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recordPageDtoList = new ArrayList<>();
        recordUploadAdapter = new RecordCommentAdapter(getActivity(), recordPageDtoList,1);
        refreshAdapter = new RecyclerAdapterWithHF(recordUploadAdapter);
        recyclerView.setAdapter(refreshAdapter);
        ptrClassicFrameLayout = view.findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull-down, including autoRefresh from onResume, the picker and the search
                // button, restarts at page 1.
                setPage(1);
                requestDataList(getPage());
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                setPage(getPage()+1);
                requestDataList(getPage());
            }
        });
        status = view.findViewById(R.id.status);
        keyword = view.findViewById(R.id.keyword);
        scan_btn = view.findViewById(R.id.scan_btn);
        nameList= new ArrayList<>();
        nameList.add("全部");
        nameList.add("待审核");
        nameList.add("通过");
        nameList.add("拒绝");
        idList= new ArrayList<>();
        idList.add(-1);
        idList.add(0);
        idList.add(1);
        idList.add(2);

        status.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A new picker is built on each tap; a choice stores the label and matching id,
                // then autoRefresh reloads page 1 with the new filter.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String text = nameList.get(options1);
                        status.setText(text);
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
                // The keyword is read only when a request is built, so the button just triggers a
                // refresh from page 1 with the current text.
                ptrClassicFrameLayout.autoRefresh(true);
            }
        });

    }
    /**
     * page is final so the callback tags its result with the page it asked for, even if the page
     * field has changed before the response arrives.
     */
    public void requestDataList(final int page){
        if(loginDto == null){
            return;
        }
        String url = Resource.url+"record/findCommentRecordList";
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId",String.valueOf(loginDto.getUserId()));
        map.put("pageNum",String.valueOf(page));
        map.put("pageSize",String.valueOf(10));
        map.put("level",String.valueOf(1));
        map.put("keyword",keyword.getText().toString());
        // statusId goes in as an Integer or null, while the other values are strings; level is
        // fixed at 1.
        map.put("statusId",statusId);
        //调用封装好的post请求方法
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url,map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object t) {
                // Only code 0 is treated as success; any other code goes through the same failure
                // path with the server's message.
                DataResult dataResult = JSON.parseObject(t.toString(),DataResult.class);
                if(dataResult.getCode()==0){
                    Bundle bundle = new Bundle();
                    // The payload travels as JSON text in a Bundle; the handler, created in
                    // onCreateView on the main thread, parses it there, where the views may be
                    // touched.
                    bundle.putString("data",dataResult.getData().toString());
                    Message msg = new Message();
                    msg.what = page;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }else{
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String msg) { // 请求失败
                // The refresh or load-more ends, and the page that did not load is asked for again.
                setPage(RefreshUtil.loadFailed(ptrClassicFrameLayout, page));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued page results so handleMessage does not touch the views after the fragment
        // is gone.
        handler .removeCallbacksAndMessages(null);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
