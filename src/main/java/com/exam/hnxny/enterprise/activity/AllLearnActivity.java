/*
 * Shows a searchable, paged list of news items for one parent type in a pull-to-refresh
 * RecyclerView. onCreate reads the type, builds the handler, then init wires the views and starts
 * a first refresh after 500 ms. A refresh resets page to 1 and load-more raises it by one, and
 * both go through requestNewsList, which posts the keyword, type and page with a page size of 10.
 * A reply with code 0 reaches the handler with the page number in msg.what, and the handler
 * replaces or extends the shared list and turns load-more on or off.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.LearnAdapter;
import com.exam.hnxny.enterprise.entity.dto.NewsDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllLearnActivity extends AppCompatActivity {

    /**
     * Parent type id sent as parentTypeId, taken from the "type" extra with 1 as the default.
     */
    int type;
    EditText keywordEt;
    /**
     * Sent as newsTitle; it changes only when the search button is pressed, so text typed without
     * pressing it does not affect refreshes or load-more.
     */
    String keyword;
    Button search;
    LearnAdapter learnAdapter;
    RecyclerAdapterWithHF refreshAdapter;
    RecyclerView recyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Current page: set to 1 by refresh, raised by load-more, and set again from
     * RefreshUtil.loadFailed when a request fails.
     */
    int page;
    Handler handler;
    /**
     * The handler clears and refills this same instance rather than replacing it, because it is
     * the list handed to LearnAdapter.
     */
    List<NewsDto> newsDtoList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_learn_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_select), 0);
        type=getIntent().getIntExtra("type",1);
        // keyword must be non-null before init() schedules the first refresh, because
        // requestNewsList puts it straight into the params.
        keyword="";
        initHandler();
        init();
    }

    public void initHandler(){
        // Built on the main thread in onCreate, so handleMessage runs there and can touch views
        // when the network callback sends it a result.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<NewsDto> list=JSON.parseArray(msg.getData().get("data").toString(),NewsDto.class);
                // Any page other than 1 is appended: a reply for page 3 with 10 items goes after
                // the 20 rows already shown.
                if(msg.what!=1) {
                    newsDtoList.addAll(list);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                else{
                    newsDtoList.clear();
                    newsDtoList.addAll(list);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);

                }
                // A page of fewer than 10 items is taken as the last one, so 7 items turns
                // load-more off. A full last page leaves it on until a later page comes back
                // shorter, as an empty one would.
                if(list.size()<10){
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                }
                else{
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
    }

    public void init(){
        keywordEt=findViewById(R.id.keyword);
        search=findViewById(R.id.scan_btn);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is read at click time, and the refresh that follows starts again
                // from page 1.
                keyword=keywordEt.getText().toString();
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }, 500);
            }
        });
        recyclerView=findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(AllLearnActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newsDtoList=new ArrayList<>();
        learnAdapter=new LearnAdapter(AllLearnActivity.this,newsDtoList);
        // Wraps LearnAdapter so the layout can add its load-more footer, which is why
        // notifications go through refreshAdapter.
        refreshAdapter=new RecyclerAdapterWithHF(learnAdapter);
        recyclerView.setAdapter(refreshAdapter);
        ptrClassicFrameLayout=findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 makes the handler take the replace branch instead of appending.
                setPage(1);
                requestNewsList(getPage());
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is raised before the request; if it fails, onRequestFailed sets it
                // again.
                setPage(getPage()+1);
                requestNewsList(getPage());
            }
        });
        // The first load goes through the same refresh path, so it also asks for page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    /**
     * The page argument, not the field, is used in the callback, so the reply is matched to the
     * page it asked for even if the field has changed meanwhile.
     */
    public void requestNewsList(final int page){
        String url= Resource.url+"news/findNewsListByParentType";
        HashMap<String,Object> objectHashMap=new HashMap<>();
        objectHashMap.put("newsTitle",keyword);
        objectHashMap.put("parentTypeId",String.valueOf(type));
        objectHashMap.put("pageNum",String.valueOf(page));
        // Must match the size test of 10 in the handler that decides whether more pages exist.
        objectHashMap.put("pageSize",String.valueOf(10));
        //创建请求并发送POST请求
        RequestManager requestManager = RequestManager.getInstance().addToken(AllLearnActivity.this);
        requestManager.requestPostByAsyn(url, objectHashMap, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object response) {
                //这里处理请求成功后的逻辑
                DataResult dataResult= JSON.parseObject(response.toString(),DataResult.class);

                // Only code 0 posts to the handler. Other codes end the refresh as failed requests do.
                if (dataResult.getCode()==0){
                    //请求成功，这里展示返回的数据
                    Bundle bundle=new Bundle();
                    bundle.putString("data",dataResult.getData().toString());
                    Message message=Message.obtain();
                    // what carries the requested page, which the handler uses to choose between
                    // replacing and appending.
                    message.what=page;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else{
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
