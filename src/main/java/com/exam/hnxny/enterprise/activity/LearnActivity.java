/*
 * Shows a section page with up to five articles and five videos for one parent type, taken from
 * the "parentId" extra (default 1), with the title from "typeName". Both lists are requested on
 * create and again on every pull-to-refresh. Each network callback passes the response data as a
 * JSON string in a Bundle to the handler. The handler replaces the matching list, notifies its
 * adapter and ends the refresh. The two see-all headers open full list screens for the same type.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.LearnAdapter;
import com.exam.hnxny.enterprise.adapter.VideoAdapter;
import com.exam.hnxny.enterprise.entity.dto.NewsDto;
import com.exam.hnxny.enterprise.entity.dto.VideoNewsDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.view.SplitView;
import com.exam.hnxny.enterprise.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnActivity extends BaseActivity {

    View learnView;

    RecyclerView learnRecyclerView;

    RecyclerView videoRecyclerView;

    List<NewsDto> newsDtoList;

    List<VideoNewsDto> videoNewsDtoList;

    LearnAdapter learnAdapter;

    VideoAdapter videoAdapter;

    PtrClassicFrameLayout ptrClassicFrameLayout;

    Button searchButton;

    SplitView learnSplitView;

    SplitView videoSplitView;

    TitleView titleView;

    /**
     * Parent type sent with both requests and forwarded to the see-all screens as the "type"
     * extra.
     */
    int parentId;

    /**
     * Message codes that tell the handler which list a response belongs to.
     */
    final int LEARN = 2;
    final int VIDEO = 3;


    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_fragment_layout);
        parentId = getIntent().getIntExtra("parentId",1);
        init();
        initHandler();
        requestNewsList();
        requestVideoList();


    }


    public void init() {
        titleView = findViewById(R.id.title);
        titleView.setTitleString(getIntent().getStringExtra("typeName"));
        learnRecyclerView = findViewById(R.id.learn_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        learnRecyclerView.setLayoutManager(linearLayoutManager);
        newsDtoList = new ArrayList<>();
        // The handler clears and refills these same list objects and then notifies the adapters,
        // so the lists are created once here and never reassigned.
        learnAdapter = new LearnAdapter(this, newsDtoList);
        learnRecyclerView.setAdapter(learnAdapter);
        videoRecyclerView = findViewById(R.id.video_recycler_view);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        videoRecyclerView.setLayoutManager(linearLayoutManager1);
        videoNewsDtoList = new ArrayList<>();
        videoAdapter = new VideoAdapter(this, videoNewsDtoList);
        videoRecyclerView.setAdapter(videoAdapter);

        ptrClassicFrameLayout = findViewById(R.id.refresh);
        // Pull-to-refresh reloads both lists. Whichever response reaches the handler first ends
        // the refresh animation.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestNewsList();
                requestVideoList();
            }
        });

        learnSplitView = findViewById(R.id.learn_split);
        learnSplitView.setToAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LearnActivity.this, AllLearnActivity.class);
                intent.putExtra("type",parentId);
                startActivity(intent);
            }
        });
        videoSplitView = findViewById(R.id.video_spilit);
        videoSplitView.setToAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LearnActivity.this, AllVideoActivity.class);
                intent.putExtra("type",parentId);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the UI thread where it was created, so the adapters are only touched there, never
     * from the network callbacks.
     */
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replaces the whole list with the parsed page, so repeated refreshes never append
                // duplicates.
                switch (msg.what) {
                    case VIDEO:
                        videoNewsDtoList.clear();
                        videoNewsDtoList.addAll(JSON.parseArray(msg.getData().get("data").toString(), VideoNewsDto.class));
                        videoAdapter.notifyDataSetChanged();
                        break;
                    case LEARN:
                        newsDtoList.clear();
                        newsDtoList.addAll(JSON.parseArray(msg.getData().get("data").toString(), NewsDto.class));
                        learnAdapter.notifyDataSetChanged();
                        break;
                }
                // Runs for both codes, so the indicator stops after either list arrives.
                ptrClassicFrameLayout.refreshComplete();
            }
        };
    }

    /**
     * Asks for page 1 with a page size of 5. The see-all screen is where the longer list is shown.
     */
    public void requestNewsList() {
        String url = Resource.url + "news/findNewsListByParentType";
        Map<String, Object> map = new HashMap<>();
        map.put("parentTypeId", String.valueOf(parentId));
        map.put("pageNum", String.valueOf(1));
        map.put("pageSize", String.valueOf(5));
        RequestManager.getInstance().addToken(this)
                .requestPostByAsyn(url, map, new RequestCallBack<Object>() {
                    @Override
                    public void onRequestSuccess(Object obj) {

                        DataResult result = JSON.parseObject(obj.toString(), DataResult.class);
                        // Only code 0 carries data. Any other code goes down the same path as a
                        // network failure.
                        if (result.getCode() == 0) {
                            Bundle bundle = new Bundle();
                            // The data travels as its string form and is parsed again inside the
                            // handler into NewsDto objects.
                            bundle.putString("data", result.getData().toString());
                            Message msg = Message.obtain();
                            msg.what = LEARN;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else {
                            onRequestFailed(result.getMsg());
                        }

                    }

                    @Override
                    public void onRequestFailed(String message) {
                        // The refresh ends; the next one asks for the list again.
                        RefreshUtil.loadFailed(ptrClassicFrameLayout, 1);
                    }
                });
    }

    /**
     * Same shape as requestNewsList, but against the video endpoint, and delivered with the VIDEO
     * code so the handler fills the video list.
     */
    public void requestVideoList() {
        String url = Resource.url + "videoNews/findVideoNewsPageByParentType";
        Map<String, Object> map = new HashMap<>();
        map.put("parentTypeId", String.valueOf(parentId));
        map.put("pageNum", String.valueOf(1));
        map.put("pageSize", String.valueOf(5));
        RequestManager.getInstance().addToken(this)
                .requestPostByAsyn(url, map, new RequestCallBack<Object>() {
                    @Override
                    public void onRequestSuccess(Object obj) {

                        DataResult result = JSON.parseObject(obj.toString(), DataResult.class);
                        if (result.getCode() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", result.getData().toString());
                            Message msg = Message.obtain();
                            msg.what = VIDEO;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else {
                            // A non-zero code ends the refresh the same way a failed request does,
                            // leaving the current video list unchanged.
                            onRequestFailed(result.getMsg());
                        }

                    }

                    @Override
                    public void onRequestFailed(String message) {
                        // The refresh ends; the next one asks for the list again.
                        RefreshUtil.loadFailed(ptrClassicFrameLayout, 1);
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
