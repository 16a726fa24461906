/*
 * Builds a mixed page for the fixed parent type 2: a four-column grid of news types, an image
 * banner, and first-page lists of news and video news, all inside a pull-to-refresh layout.
 * onCreateView sets up the views and the Handler, then sends four independent POST requests. Each
 * successful reply is posted as a JSON string in a Message, and the Message's what code picks the
 * grid, list or banner to update on the Handler's thread. Pulling down repeats only the news and
 * video requests, and the two "all" links open the full lists for type 2.
 */
package com.exam.hnxny.enterprise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.activity.AllLearnActivity;
import com.exam.hnxny.enterprise.activity.AllVideoActivity;
import com.exam.hnxny.enterprise.adapter.LearnAdapter;
import com.exam.hnxny.enterprise.adapter.NewsTypeAdapter;
import com.exam.hnxny.enterprise.adapter.VideoAdapter;
import com.exam.hnxny.enterprise.entity.NewsType;
import com.exam.hnxny.enterprise.entity.dto.NewsDto;
import com.exam.hnxny.enterprise.entity.dto.VideoNewsDto;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.view.SplitView;
import com.exam.hnxny.enterprise.viewUtil.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewMixFragment extends Fragment {

    View mixView;
    Handler handler;
    RecyclerView newsTypeRecyclerView;
    NewsTypeAdapter newsTypeAdapter;
    /**
     * Backing list shared with newsTypeAdapter; it is cleared and refilled in place so the adapter
     * keeps the same object.
     */
    List<NewsType> newsTypeList;
    /**
     * Filled only when the banner reply arrives; until then it shows nothing.
     */
    Banner banner;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerView learnRecyclerView;
    LearnAdapter learnAdapter;
    RecyclerView videoRecyclerView;
    SplitView videoSplitView;

    SplitView learnSplitView;

    /**
     * Backing lists for learnAdapter and videoAdapter, refilled in place the same way as
     * newsTypeList.
     */
    List<NewsDto> newsDtoList;
    List<VideoNewsDto> videoNewsDtoList;

    VideoAdapter videoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mixView = inflater.inflate(R.layout.new_mix_fragment_layout, container, false);
        // Order matters: every request callback uses handler, and the handler uses the lists,
        // adapters and banner, so initView and initHandler run before any request is sent.
        initView();  //初始化控件
        initHandler();     //初始化handler
        requestTypeList();     //请求新闻类型数据
        requestNewsList();          //请求数据
        requestVideoList();
        requestBannerList();    //请求banner数据列表
        return mixView;
    }

    public void initView() {

        banner = (Banner) mixView.findViewById(R.id.skill_banner);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) mixView.findViewById(R.id.refresh);
        // Only the news and video lists reload here; the type grid and the banner keep what the
        // first load gave them.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestNewsList();
                requestVideoList();
            }
        });

        newsTypeRecyclerView = (RecyclerView) mixView.findViewById(R.id.type_recycler_view);
        // Lays the news types out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        newsTypeRecyclerView.setLayoutManager(gridLayoutManager);
        newsTypeList = new ArrayList<>();
        newsTypeAdapter = new NewsTypeAdapter(getActivity(), newsTypeList);
        newsTypeRecyclerView.setAdapter(newsTypeAdapter);

        learnRecyclerView = (RecyclerView) mixView.findViewById(R.id.learn_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        learnRecyclerView.setLayoutManager(linearLayoutManager);
        // Each list starts empty on every view creation and is filled by its handler case.
        newsDtoList = new ArrayList<>();
        learnAdapter = new LearnAdapter(getActivity(), newsDtoList);
        learnRecyclerView.setAdapter(learnAdapter);

        videoRecyclerView = (RecyclerView) mixView.findViewById(R.id.video_recycler_view);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        videoRecyclerView.setLayoutManager(linearLayoutManager1);
        videoNewsDtoList = new ArrayList<>();
        videoAdapter = new VideoAdapter(getActivity(), videoNewsDtoList);
        videoRecyclerView.setAdapter(videoAdapter);

        learnSplitView = (SplitView) mixView.findViewById(R.id.learn_split);
        learnSplitView.setToAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllLearnActivity.class);
                // Fixed type 2, matching the parentTypeId used by the news and video requests.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        videoSplitView = (SplitView) mixView.findViewById(R.id.video_spilit);
        videoSplitView.setToAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllVideoActivity.class);
                // Same fixed type 2 for the full video list.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

    }

    /**
     * what codes, one for each of the four requests, dispatched by handleMessage.
     */
    final int NEWS_TYPE = 1;
    final int LEARN = 2;
    final int VIDEO = 3;
    final int BANNER = 4;

    public void initHandler() {
        // Created without a Looper argument, so it runs on the looper of the thread that called
        // onCreateView; all list, adapter and banner updates happen there.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case NEWS_TYPE:
                        newsTypeList.clear();
                        // Parses the payload into NewsType items for the grid; an empty JSON array
                        // leaves the grid empty.
                        newsTypeList.addAll(JSON.parseArray(msg.getData().get("data").toString(), NewsType.class));
                        newsTypeAdapter.notifyDataSetChanged();
                        break;
                    case LEARN:
                        newsDtoList.clear();
                        newsDtoList.addAll(JSON.parseArray(msg.getData().get("data").toString(), NewsDto.class));
                        learnAdapter.notifyDataSetChanged();
                        break;
                    case VIDEO:
                        videoNewsDtoList.clear();
                        videoNewsDtoList.addAll(JSON.parseArray(msg.getData().get("data").toString(), VideoNewsDto.class));
                        videoAdapter.notifyDataSetChanged();
                        break;
                    case BANNER:
                        // Each string in the payload gets Resource.url prepended; for example, an
                        // entry "img/a.jpg" becomes Resource.url + "img/a.jpg".
                        List<String> list = JSON.parseArray(msg.getData().get("data").toString(), String.class);
                        List<String> urlList = new ArrayList<>();
                        for (String string : list) {
                            urlList.add(Resource.url + string);
                        }
                        // The loader and image list are set before start(); a later banner message
                        // would repeat all three steps with the new list.
                        banner.setImageLoader(new GlideImageLoader());
                        banner.setImages(urlList);
                        banner.start();
                        break;
                }
                // Runs after all four codes, so a type or banner reply can also end a refresh that
                // was started for the news lists.
                ptrClassicFrameLayout.refreshComplete();
            }
        };
    }

    //获取新闻类型
    public void requestTypeList() {
        // Asks for the news types under parent 2; only a reply with code 0 posts a message.
        String url = Resource.url + "newsType/findNewsTypeByParent";
        HashMap<String, Object> params = new HashMap<>();
        params.put("parentId", String.valueOf(2));

        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult dataResult = JSON.parseObject(data.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message msg = new Message();
                    msg.what = NEWS_TYPE;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }

            // A failure, like a non-zero code above, is ignored: the grid keeps its contents and
            // the refresh indicator is not ended here.
            @Override
            public void onRequestFailed(String err) {
            }
        });
    }

    //根据父类型查询新闻列表(第一页)
    public void requestNewsList() {
        // Always page 1 with a page size of 5 for type 2, sent as the strings "2", "1" and "5".
        String url = Resource.url + "news/findNewsListByParentType";
        HashMap<String, Object> params = new HashMap<>();
        params.put("parentTypeId", String.valueOf(2));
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
                    msg.what = LEARN;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                    // A non-zero code goes through the failure path so the refresh indicator still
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


    //根据父类型查询视频新闻列表(第一页)
    public void requestVideoList() {
        // Same fixed paging as requestNewsList, but against the video news endpoint and posted
        // with the VIDEO code.
        String url = Resource.url + "videoNews/findVideoNewsPageByParentType";
        HashMap<String, Object> params = new HashMap<>();
        params.put("parentTypeId", String.valueOf(2));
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
                    handler.sendMessage(msg);
                } else {
                    // As with news, a non-zero code ends the refresh through the failure path.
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

    /***
     * 获取上传后的图片
     */
    public void requestBannerList() {
        // Requests the banner images for banner id 2; as with the type request, a non-zero code or
        // a failure leaves the banner unchanged and the refresh indicator untouched.
        String url = Resource.url + "fileUpload/findBannerImageList";
        HashMap<String, Object> params = new HashMap<>();
        params.put("bannerId", String.valueOf(2));
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult dataResult = JSON.parseObject(data.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message msg = new Message();
                    msg.what = BANNER;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onRequestFailed(String err) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
    }

}
