/*
 * Shows the first page of news and of video news for one parent type, taken from the fragment's
 * "parentId" argument, in two vertical lists inside a pull-to-refresh layout. onCreateView builds
 * the views, then the Handler, and then sends both POST requests. Each successful response is
 * posted as a JSON string in a Message. The Handler replaces the matching list on its own thread
 * and notifies that list's adapter. Pulling down repeats both requests, and the two "all" links
 * open the full lists for the same type.
 */
package com.exam.hnxny.enterprise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.activity.AllLearnActivity;
import com.exam.hnxny.enterprise.activity.AllVideoActivity;
import com.exam.hnxny.enterprise.adapter.LearnAdapter;
import com.exam.hnxny.enterprise.adapter.VideoAdapter;
import com.exam.hnxny.enterprise.entity.dto.NewsDto;
import com.exam.hnxny.enterprise.entity.dto.VideoNewsDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.view.SplitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LearnFragment extends Fragment {

    View learnView;
    SplitView learnSplitView;
    RecyclerView learnRecyclerView;
    LearnAdapter learnAdapter;
    Handler handler;
    /**
     * Backing list shared with learnAdapter; it is cleared and refilled in place and never
     * replaced, so the adapter keeps reading the same object.
     */
    List<NewsDto> newsDtoList;

    PtrClassicFrameLayout ptrClassicFrameLayout;
    Button searchButton;

    SplitView videoSplitView;
    RecyclerView videoRecyclerView;
    /**
     * Backing list shared with videoAdapter, refilled in place the same way as newsDtoList.
     */
    List<VideoNewsDto> videoNewsDtoList;
    VideoAdapter videoAdapter;

    /**
     * Parent type read once in onCreate; it is sent as parentTypeId in both requests and as the
     * "type" extra to both full-list activities.
     */
    int parentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; if the "parentId" key is absent,
        // getInt returns 0 and that value is then used as the type.
        this.parentId = getArguments().getInt("parentId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        learnView = inflater.inflate(R.layout.learn_fragment_layout, container, false);

        // Order matters: the request callbacks use handler, the two lists and
        // ptrClassicFrameLayout, so init and initHandler must both run before either request is
        // sent.
        init();  //初始化控件
        initHandler();     //初始化handler
        requestNewsList();          //请求数据
        requestVideoList();
        return learnView;
    }

    public void init() {
        learnRecyclerView = (RecyclerView) learnView.findViewById(R.id.learn_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        learnRecyclerView.setLayoutManager(linearLayoutManager);
        // A new empty list is made each time the view is built, so this section stays blank until
        // its first response arrives.
        newsDtoList = new ArrayList<>();
        learnAdapter = new LearnAdapter(getActivity(), newsDtoList);
        learnRecyclerView.setAdapter(learnAdapter);

        videoRecyclerView = (RecyclerView) learnView.findViewById(R.id.video_recycler_view);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        videoRecyclerView.setLayoutManager(linearLayoutManager1);
        videoNewsDtoList = new ArrayList<>();
        videoAdapter = new VideoAdapter(getActivity(), videoNewsDtoList);
        videoRecyclerView.setAdapter(videoAdapter);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) learnView.findViewById(R.id.refresh);
        // Pulling down reloads both sections; each response or failure then ends the indicator.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestNewsList();
                requestVideoList();
            }
        });

        learnSplitView = (SplitView) learnView.findViewById(R.id.learn_split);
        learnSplitView.setToAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllLearnActivity.class);
                // Passes the same parentId so the full list shows the same type as this preview.
                intent.putExtra("type", parentId);
                startActivity(intent);
            }
        });

        videoSplitView = (SplitView) learnView.findViewById(R.id.video_spilit);
        videoSplitView.setToAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllVideoActivity.class);
                intent.putExtra("type", parentId);
                startActivity(intent);
            }
        });
    }

    /**
     * Message codes that tell handleMessage which list a response belongs to.
     */
    final int LEARN = 2;   //学法新闻列表请求
    final int VIDEO = 3;    //视频新闻列表请求

    public void initHandler() {
        // Created without a Looper argument, so it binds to the looper of the thread running
        // onCreateView; all list edits and adapter notifications run there, whichever thread the
        // request callback used.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LEARN:
                        newsDtoList.clear();
                        // The payload is the response's data field re-serialised as a string, and
                        // parseArray turns it into NewsDto items; for example, a two-element JSON
                        // array gives two rows.
                        newsDtoList.addAll(JSON.parseArray(msg.getData().get("data").toString(), NewsDto.class));
                        learnAdapter.notifyDataSetChanged();
                        break;
                    case VIDEO:
                        videoNewsDtoList.clear();
                        videoNewsDtoList.addAll(JSON.parseArray(msg.getData().get("data").toString(), VideoNewsDto.class));
                        videoAdapter.notifyDataSetChanged();
                        break;
                }
                // Runs after either message type, so the first of the two responses to arrive ends
                // the refresh indicator.
                ptrClassicFrameLayout.refreshComplete();
            }
        };
    }


    //根据父类型查询新闻列表(第一页)
    public void requestNewsList() {
        // Always asks for page 1 with a page size of 5 for this parentId; for example, parentId 3
        // sends parentTypeId "3", pageNum "1" and pageSize "5", all as strings.
        String url = Resource.url + "news/findNewsListByParentType";
        HashMap<String, Object> params = new HashMap<>();
        params.put("parentTypeId", String.valueOf(parentId));
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(5));

        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                // Only code 0 posts a message. Any other code leaves the list as it was and ends
                // the refresh indicator as a failure does.
                DataResult dataResult = JSON.parseObject(data.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message msg = new Message();
                    msg.what = LEARN;
                    msg.setData(bundle);
                    // Hands the result to the handler instead of changing the list or views inside
                    // the callback.
                    handler.sendMessage(msg);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String err) {
                // The refresh ends.
                RefreshUtil.loadFailed(ptrClassicFrameLayout, 1);
            }
        });
    }


    //根据父类型查询视频新闻列表(分页)
    public void requestVideoList() {
        // Uses the same paging and parentTypeId as requestNewsList but calls the video news
        // endpoint; a successful result is posted with the VIDEO code.
        String url = Resource.url + "videoNews/findVideoNewsPageByParentType";
        HashMap<String, Object> params = new HashMap<>();
        params.put("parentTypeId", String.valueOf(parentId));
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(5));

        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult dataResult = JSON.parseObject(data.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message msg = new Message();
                    msg.what = VIDEO;
                    msg.setData(bundle);
                    // The VIDEO code routes this payload to videoNewsDtoList and videoAdapter.
                    handler.sendMessage(msg);
                } else {
                    // A non-zero code goes through the same failure path, so the refresh still
                    // ends.
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String err) {
                // The refresh ends.
                RefreshUtil.loadFailed(ptrClassicFrameLayout, 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
    }
}
