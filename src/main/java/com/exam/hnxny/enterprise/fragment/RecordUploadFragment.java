/*
 * Shows a paged list of records from record/findUploadRecordList, with pull-to-refresh, load-more,
 * keyword and status filters, and a delete action on each item. Paging runs through
 * requestDataList and handler: the requested page number travels as msg.what, and page 1 replaces
 * the list while later pages append to the list the adapter holds. A delete goes from the
 * adapter's position click to delete, which shows loadingDialog and posts to record/deleteRecord;
 * deleteHandler then closes the dialog and either reloads the list or shows a toast. Both handlers
 * are created in onCreateView, before onResume schedules the first refresh.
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
import com.exam.hnxny.enterprise.adapter.RecordUploadAdapter;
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

public class RecordUploadFragment extends BaseFragment {

    View view;
    LoginDto loginDto;
    RecyclerView recyclerView;
    /**
     * Same instance the adapter holds, and item positions from the adapter index into it, so it is
     * only cleared and refilled, never replaced.
     */
    List<RecordPageDto> recordPageDtoList;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecordUploadAdapter recordUploadAdapter;
    RecyclerAdapterWithHF refreshAdapter;
    Handler handler;
    /**
     * Receives delete outcomes: what 1 for success, what 0 with a message in obj for a server
     * error or a failed request.
     */
    Handler deleteHandler;
    int page;
    SharePreferencesUtil sharePreferencesUtil;
    EditText keyword;
    TextView status;
    /**
     * Status filter; null until a picker choice sets it from idList.
     */
    Integer statusId;
    Button scan_btn;

    /**
     * Parallel lists: the picker position selects both the label from nameList and the id from
     * idList, e.g. position 3 gives id 2.
     */
    List<String> nameList;
    List<Integer> idList;
    boolean isResumed = false;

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

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so coming back to this screen reloads page 1 with the current
        // filters.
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
                String data = msg.getData().get("data").toString();
                List<RecordPageDto> temp = JSON.parseArray(data,RecordPageDto.class);
                // what is the requested page number: 1 clears the old rows first, higher pages are
                // added after them.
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
                // With 10 rows per page, fewer than 10 means no further page: e.g. 4 rows on page
                // 2 are appended and load-more is switched off.
                if(temp.size()<10){ // 如果数据加载完毕就禁止加载更多
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                }else{
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
        deleteHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog opened in delete is closed for every outcome before the result is
                // handled.
                loadingDialog.dismiss();
                // what 0 shows the text in obj; what 1 means the record was removed, so the list
                // is reloaded from page 1.
                if(msg.what!=1)
                    Toast.makeText(getContext(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
                else{
                    ptrClassicFrameLayout.autoRefresh();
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
        recordUploadAdapter = new RecordUploadAdapter(getActivity(), recordPageDtoList);
        refreshAdapter = new RecyclerAdapterWithHF(recordUploadAdapter);
        recordUploadAdapter.setPositionClick(new ItemPositionClick() {
            @Override
            public void positionClick(int position) {
                // The click gives the adapter position, used to look up the record in the shared
                // list and delete it by recordId.
                delete(recordPageDtoList.get(position).getRecordId());
            }
        });
        recyclerView.setAdapter(refreshAdapter);
        ptrClassicFrameLayout = view.findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull-down, including those started by onResume, the picker, the search
                // button and a successful delete, restarts at page 1.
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
                // then reloads page 1 with the new filter.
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
                // refresh with the current text.
                ptrClassicFrameLayout.autoRefresh(true);
            }
        });

    }

    /**
     * Deletes one record by id and reports back only through deleteHandler; the list is not
     * changed locally but reloaded after success.
     */
    public void delete(Integer recordId){
        String url = Resource.url+"record/deleteRecord";
        HashMap<String, Object> map = new HashMap<>();
        map.put("recordId",recordId);
        // The dialog stays up until deleteHandler runs, which a server response or a failed request
        // posts to.
        loadingDialog.show();
        //调用封装好的post请求方法
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url,map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object t) {
                DataResult dataResult = JSON.parseObject(t.toString(),DataResult.class);
                // Code 0 from the server counts as success; any other code forwards the server's
                // message for the toast.
                if(dataResult.getCode()==0){
                    Message message = Message.obtain();
                    message.what = 1;
                    deleteHandler.sendMessage(message);
                }else{
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = dataResult.getMsg();
                    deleteHandler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String msg) { // 请求失败
                Message message = Message.obtain();
                message.what = 0;
                // A request that got no usable response shows a fixed network-error text instead
                // of a server message.
                message.obj = "网络异常";
                deleteHandler.sendMessage(message);
            }
        });
    }

    /**
     * As in RecordCommentFragment but on the upload endpoint and without a level field; page is
     * final so the response is tagged with the page it asked for.
     */
    public void requestDataList(final int page){
        if(loginDto == null){
            return;
        }
        String url = Resource.url+"record/findUploadRecordList";
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId",String.valueOf(loginDto.getUserId()));
        map.put("pageNum",String.valueOf(page));
        map.put("pageSize",String.valueOf(10));
        map.put("keyword",keyword.getText().toString());
        map.put("statusId",statusId);
        //调用封装好的post请求方法
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url,map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object t) {
                DataResult dataResult = JSON.parseObject(t.toString(),DataResult.class);
                // Non-zero codes take the failure path with the server's message.
                if(dataResult.getCode()==0){
                    Bundle bundle = new Bundle();
                    bundle.putString("data",dataResult.getData().toString());
                    Message msg = new Message();
                    msg.what = page;
                    msg.setData(bundle);
                    // The handler, built on the main thread in onCreateView, parses the JSON text
                    // there and updates the list and refresh layout.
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
        // Clears pending list results. deleteHandler is not cleared here.
        handler .removeCallbacksAndMessages(null);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
