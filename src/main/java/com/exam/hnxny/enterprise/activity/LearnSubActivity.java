/*
 * Shows a tabbed pager of news categories under the parent type passed in the intent, with the
 * activity title taken from the intent. onCreate runs init (views and an adapter over an initially
 * empty list), then initHandler, then requestTypeList, in that order, because the network callback
 * needs both the handler and the list. A successful reply is passed as a string in a Message to
 * the main-thread handler, which fills the shared list, refreshes the adapter and names each tab.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.LearnFragmentAdapter;
import com.exam.hnxny.enterprise.entity.NewsType;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.view.TitleView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnSubActivity extends AppCompatActivity{

    ViewPager viewPager;

    TabLayout tabLayout;

    LearnFragmentAdapter learnFragmentAdapter;

    List<NewsType> newsTypeList;
    Handler handler;

    int newType;
    String typeName;

    final int NEWS_TYPE = 1;

    TitleView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mix_layout);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.tab_select),0);

        // A missing "type" extra falls back to 0, which is then sent as parentId "0".
        newType = getIntent().getIntExtra("type",0);
        typeName = getIntent().getStringExtra("typeName");

        init();
        initHandler();
        requestTypeList();
    }

    public void init(){
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitleString(typeName);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        newsTypeList = new ArrayList<NewsType>();
        // The adapter and this activity share the same list object, so filling newsTypeList later
        // is what gives the pager its pages.
        learnFragmentAdapter = new LearnFragmentAdapter(getSupportFragmentManager(),newsTypeList);
        viewPager.setAdapter(learnFragmentAdapter);
    }


    /**
     * 功能：处理消息
     */
    public void initHandler(){
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so the view updates below run on the UI thread even though the reply arrives
        // through an async callback.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case NEWS_TYPE:
                        // addAll appends, so a second NEWS_TYPE message would add the same
                        // categories again instead of replacing them.
                        newsTypeList.addAll(JSON.parseArray(msg.getData().get("data").toString(),NewsType.class));
                        learnFragmentAdapter.notifyDataSetChanged();
                        // setupWithViewPager builds one tab per adapter page, so tab i and
                        // newsTypeList element i match; the loop then overwrites each tab's text
                        // with that category's name.
                        tabLayout.setupWithViewPager(viewPager);
                        for(int i = 0; i < newsTypeList.size(); i ++){
                            tabLayout.getTabAt(i).setText(newsTypeList.get(i).getNewsTypeName());
                        }
                        break;
                }
            }
        };

    }

    /**
     * 功能：获取新闻类型列表
     */
    public void requestTypeList(){

        String urlRequest = Resource.url + "newsType/findNewsTypeByParent";

        Map<String, Object> map = new HashMap<String, Object>();
        // The int type is sent as a string, e.g. type 5 becomes parentId "5".
        map.put("parentId", String.valueOf(newType));
        RequestManager.getInstance().addToken(this).requestPostByAsyn(urlRequest, map,
                new RequestCallBack<Object>(){
                    @Override
                    public void onRequestSuccess(Object result) {

                        DataResult dataResult = JSON.parseObject(result.toString(),DataResult.class);

                        // Only code 0 is treated as success; any other code, and a failed request,
                        // leave the list empty with no message shown.
                        if(dataResult.getCode() == 0){

                            Bundle data = new Bundle();
                            // The data payload is turned back into text here and parsed again in
                            // the handler as an array of NewsType.
                            data.putString("data",dataResult.getData().toString());
                            Message message = Message.obtain();
                            message.what = NEWS_TYPE;
                            message.setData(data);
                            handler.sendMessage(message);
                        }

                    }

                    @Override
                    public void onRequestFailed(String errorMsg) {

                    }
                }
        );
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(null);
    }
}
