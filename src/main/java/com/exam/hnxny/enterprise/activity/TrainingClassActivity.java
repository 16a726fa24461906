/*
 * Shows the signed-in student's training classes as a paged list with pull-to-refresh and
 * load-more. onCreate reads the stored login and builds the Handler. It then wires the list and
 * starts an automatic refresh after 500 ms. Each refresh or load-more sets the page field and
 * calls requestDataList. The network callback of that call posts the returned JSON array to the
 * Handler, with the page number as msg.what. On the main thread, the Handler replaces the rows for
 * page 1 or appends them for later pages, then turns load-more on or off by the size of the page.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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
import com.exam.hnxny.enterprise.adapter.StudentTrainingClassAdapter;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.entity.dto.TrainingClassStudentPageDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：培训班
 */

public class TrainingClassActivity extends AppCompatActivity{

    RecyclerView recyclerView;
    StudentTrainingClassAdapter studentTrainingClassAdapter;
    /**
     * The adapter holds this same list instance, so the Handler changes it in place and only
     * notifies. It is never reassigned after init.
     */
    List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList;
    RecyclerAdapterWithHF refreshAdapter;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    Handler handler;
    SharePreferencesUtil sharePreferencesUtil;
    LoginDto loginDto;
    /**
     * The last page asked for. It starts at 0 and each refresh sets it to 1, so a load-more right
     * after a refresh asks for page 2.
     */
    int page ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_class_activity_layout);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_select), 0);
        sharePreferencesUtil=new SharePreferencesUtil(this);
        // The login is parsed once from the stored "userInfo" JSON, and requestDataList reads its
        // user id for every request.
        loginDto=JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"), LoginDto.class);

        // initHandler runs before init, so handler exists before the auto-refresh that init
        // schedules can send a request.
        initHandler();
        init();


    }

    public void initHandler(){
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData(); // 获取代表包裹的Bundle对象
                String data = bundle.get("data").toString();//获取携带消息
                List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList1=JSON.parseArray(data,TrainingClassStudentPageDto.class);
                // msg.what carries the requested page number, so any page other than 1 is a
                // load-more: its rows are appended and the footer is closed.
                if(msg.what!=1){

                    trainingClassStudentPageDtoList.addAll(trainingClassStudentPageDtoList1);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }else{
                    // Page 1 always comes from a refresh, so the old rows are dropped before the
                    // new ones are added.
                    trainingClassStudentPageDtoList.clear();
                    trainingClassStudentPageDtoList.addAll(trainingClassStudentPageDtoList1);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
                // Pages are requested with size 10, so a shorter page is taken as the last one.
                // For example, page 3 returning 4 rows turns load-more off, while exactly 10 rows
                // leaves it on.
                if(trainingClassStudentPageDtoList1.size()<10){
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                }else{
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }


            }
        };
    }

    public void init(){
        //RecyclerView内嵌入头和尾的适配器
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        trainingClassStudentPageDtoList=new ArrayList<>();
        studentTrainingClassAdapter=new StudentTrainingClassAdapter(this,trainingClassStudentPageDtoList);
        // The RecyclerView shows this header/footer wrapper, so list changes are announced through
        // refreshAdapter and not through the inner adapter.
        refreshAdapter=new RecyclerAdapterWithHF(studentTrainingClassAdapter);


        recyclerView.setAdapter(refreshAdapter);

        //上拉下拉
        ptrClassicFrameLayout=(PtrClassicFrameLayout)findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1, which the Handler treats as a replace.
                setPage(1);
                requestDataList(getPage());
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the request is sent. The failure callback sets it
                // again from RefreshUtil's result.
                setPage(getPage()+1);
                requestDataList(getPage());
            }
        });
        // The first load is started as an automatic refresh after 500 ms, so it goes through
        // onRefreshBegin just like a manual pull.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);

    }

    /**
     * userId, pageNum and pageSize are all sent as strings. The callbacks use this page parameter,
     * not the field, so each reply is tied to the page it asked for.
     */
    public void requestDataList(int page){
        String url= Resource.url+"trainingClass/findStudentTrainingClass";
        HashMap<String,Object> map=new HashMap<>();
        map.put("userId",String.valueOf(loginDto.getUserId()));
        map.put("pageNum",String.valueOf(page));
        map.put("pageSize",String.valueOf(10));
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object t) {
                DataResult dataResult= JSON.parseObject(t.toString(),DataResult.class);
                // Code 0 is success. Any other code goes through the same failure path as a
                // network error, carrying the server's message.
                if(dataResult.getCode()==0){
                    Bundle bundle=new Bundle();
                    bundle.putString("data",dataResult.getData().toString());
                    Message message=Message.obtain();
                    // The page number doubles as the message type that the Handler branches on.
                    message.what=page;
                    message.setData(bundle);
                    // The reply is handed to the Handler, which was created on the main thread, so
                    // the list and the views change only there.
                    handler.sendMessage(message);
                }else{
                    onRequestFailed(dataResult.getMsg());
                }

            }

            @Override
            public void onRequestFailed(String s) {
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
