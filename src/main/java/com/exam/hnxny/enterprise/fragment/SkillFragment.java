/*
 * Builds a page of a banner, a four-column grid of news types, a short list of learning news and a
 * short list of videos, all filled by one pull-to-refresh. A refresh fires four POST requests with
 * the stored token. Each success puts the response's data, as JSON text, into a Message with its
 * own what code and sends it to one Handler. The Handler parses that text into the matching list,
 * notifies its adapter and ends the refresh; a failure or a non-zero code goes to
 * RefreshUtil.loadFailed instead. Once the fragment has resumed, each visibility change starts
 * such a refresh, and pending messages are dropped in onDestroy.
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
import android.widget.ImageView;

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

public class SkillFragment extends Fragment {
    View skillView;
    Banner banner;
    RecyclerView newsTypeRecyclerView;
    NewsTypeAdapter newsTypeAdapter;
    List<NewsType> newsTypeList;

    LearnAdapter learnAdapter;
    List<NewsDto> newsDtoList;
    RecyclerView learnRecyclerView;
    VideoAdapter videoAdapter;
    List<VideoNewsDto> videoNewsDtoList;

    /**
     * Created in initHandler on the thread that runs onCreateView. handleMessage, and with it
     * every change to the lists and adapters, therefore runs on that thread.
     */
    Handler handler;
    RecyclerView videoRecyclerView;

    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Message what codes, one per request; each one picks the list that handleMessage refills.
     */
    final int NEWS_TYPE = 1;
    final int LEARN = 2;
    final int VIDEO = 3;
    final int BANNER=4;

    SplitView learnSplitView;
    SplitView videoSplitView;
    ImageView imageView;
    /**
     * Only ever set to true, in onResume, so setUserVisibleHint starts refreshes only after the
     * fragment has resumed once.
     */
    boolean isResumed = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        skillView = inflater.inflate(R.layout.skill_layout, container, false);
        initView();
        initHandler();
        return skillView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once resumed, this runs on both showing and hiding. The refresh starts 500 ms later
        // through autoRefresh(true), which leads to onRefreshBegin and so to all four requests.
        if (isResumed) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 500);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    /*
   初始化控件
   */
    public void initView() {
        banner = (Banner) skillView.findViewById(R.id.skill_banner);

        newsTypeRecyclerView = (RecyclerView) skillView.findViewById(R.id.type_recycler_view);
        // Four columns, so the types show in rows of four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        newsTypeRecyclerView.setLayoutManager(gridLayoutManager);
        newsTypeList = new ArrayList<>();
        // Each adapter keeps the list object created here; handleMessage clears and refills these
        // same lists rather than replacing them.
        newsTypeAdapter = new NewsTypeAdapter(getActivity(), newsTypeList);
        newsTypeRecyclerView.setAdapter(newsTypeAdapter);

        learnRecyclerView = (RecyclerView) skillView.findViewById(R.id.learn_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        learnRecyclerView.setLayoutManager(layoutManager);
        newsDtoList = new ArrayList<>();
        learnAdapter = new LearnAdapter(getActivity(), newsDtoList);
        learnRecyclerView.setAdapter(learnAdapter);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) skillView.findViewById(R.id.refresh);
        // One pull starts all four requests at once; each answers on its own, and they may arrive
        // in any order.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestTypeList();
                requestNewsList();
                requestVideoList();
                requestBannerList();
            }
        });

        videoRecyclerView = (RecyclerView) skillView.findViewById(R.id.video_recycler_view);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        videoRecyclerView.setLayoutManager(layoutManager2);
        videoNewsDtoList = new ArrayList<>();
        videoAdapter = new VideoAdapter(getActivity(), videoNewsDtoList);
        videoRecyclerView.setAdapter(videoAdapter);


        learnSplitView = (SplitView) skillView.findViewById(R.id.learn_split);
        learnSplitView.setToAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllLearnActivity.class);
                // Both "see all" links pass type 1, the same parent id the requests below use.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        videoSplitView = (SplitView) skillView.findViewById(R.id.video_spilit);
        videoSplitView.setToAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllVideoActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        imageView = (ImageView) skillView.findViewById(R.id.scan_code);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    public void initHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each case replaces its list wholesale with the parsed JSON array, so repeated
                // refreshes never duplicate rows.
                switch (msg.what) {
                    case NEWS_TYPE:
                        newsTypeList.clear();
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

                        // Banner data is a JSON array of relative paths, and each one gets
                        // Resource.url in front, e.g. "a.png" becomes Resource.url + "a.png".
                        List<String> temp=JSON.parseArray(msg.getData().get("data").toString(),String.class);
                        List<String> urls=new ArrayList<>();
                        for(String imgUrl : temp){
                            urls.add(Resource.url+imgUrl);
                        }
                        // A new GlideImageLoader is set on every banner refresh, before the image
                        // list is handed over.
                        banner.setImageLoader(new GlideImageLoader());
                        banner.setImages(urls);
                        //banner设置方法全部调用完毕时最后调用
                        banner.start();
                        break;

                }
                // Runs after any of the four messages, so the first answer to arrive ends the
                // refresh indicator even while the others are still pending.
                ptrClassicFrameLayout.refreshComplete();
            }
        };
    }

    public void requestTypeList() {
        // Asks for the child types of parent 1.
        String url = Resource.url + "newsType/findNewsTypeByParent";
        HashMap map = new HashMap();
        map.put("parentId", String.valueOf(1));
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                // Code 0 means success. The data part is turned back into JSON text because the
                // Bundle carries it as a string, and handleMessage parses it again.
                DataResult dataResult = JSON.parseObject(o.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message = new Message();
                    message.what = NEWS_TYPE;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    // A non-zero code takes the same path as a failed request, passing the
                    // server's message.
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String s) {
                // The refresh ends.
                RefreshUtil.loadFailed(ptrClassicFrameLayout, 1);
            }
        });
    }


    public void requestNewsList() {
        String url = Resource.url + "news/findNewsListByParentType";
        HashMap map = new HashMap();
        // Only the first page of five news items under parent type 1 is loaded.
        map.put("parentTypeId", String.valueOf(1));
        map.put("pageNum", String.valueOf(1));
        map.put("pageSize", String.valueOf(5));
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                DataResult dataResult = JSON.parseObject(o.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message = new Message();
                    message.what = LEARN;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String s) {
                // The refresh ends.
                RefreshUtil.loadFailed(ptrClassicFrameLayout, 1);
            }
        });
    }

    public void requestVideoList() {
        String url = Resource.url + "videoNews/findVideoNewsPageByParentType";
        HashMap map = new HashMap();
        // Same paging as the news request: page 1, five videos under parent type 1.
        map.put("parentTypeId", String.valueOf(1));
        map.put("pageNum", String.valueOf(1));
        map.put("pageSize", String.valueOf(5));
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                DataResult dataResult = JSON.parseObject(o.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message = new Message();
                    message.what = VIDEO;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String s) {
                // The refresh ends.
                RefreshUtil.loadFailed(ptrClassicFrameLayout, 1);
            }
        });
    }
    public void requestBannerList(){
        String url = Resource.url + "fileUpload/findBannerImageList";
        HashMap map = new HashMap();
        // Requests the banner image list with bannerId 1.
        map.put("bannerId", String.valueOf(1));
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, map, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                DataResult dataResult = JSON.parseObject(o.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());
                    Message message = new Message();
                    message.what = BANNER;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String s) {
                // The refresh ends.
                RefreshUtil.loadFailed(ptrClassicFrameLayout, 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback on this Handler, so no parsed
        // data reaches the views after the fragment is destroyed. The delayed runnables posted on
        // ptrClassicFrameLayout are not on this Handler.
        handler.removeCallbacksAndMessages(null);
    }
}
