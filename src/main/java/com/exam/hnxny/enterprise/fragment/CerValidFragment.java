/*
 * Lists the user's valid certificates in pages of 10 with pull-to-refresh and load-more, and
 * deletes an item's certificate when the adapter reports a click on it. Refresh and load-more both
 * go through requestDataList, whose code-0 reply reaches the main-thread handler as JSON text with
 * the requested page in what. Page 1 replaces the list, and later pages append to it. Delete shows
 * BaseFragment's loading dialog; deleteHandler closes it and then either toasts or starts a
 * refresh.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.CerAdapter;
import com.exam.hnxny.enterprise.entity.dto.CertificateQueryDto;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CerValidFragment extends BaseFragment {

    View view;


    boolean isResumed = false;

    RecyclerView recyclerView;
    RecyclerAdapterWithHF refreshAdapter;
    CerAdapter recordUploadAdapter;
    /**
     * Same list CerAdapter reads. The handler edits it in place, and click positions are looked up
     * in it.
     */
    List<CertificateQueryDto> recordPageDtoList;


    PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Page last requested: 1 after a refresh, raised by one per load-more, and set from
     * RefreshUtil.loadFailed when a request fails.
     */
    int page;

    Handler handler;

    SharePreferencesUtil sharePreferencesUtil;

    LoginDto loginDto;
    /**
     * Used only by delete's callbacks. Its messages carry no bundle and no page number.
     */
    Handler deleteHandler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.comment_list_layout, container, false);
        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        loginDto = JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"),LoginDto.class);
        init();
        // init must run first because it assigns ptrClassicFrameLayout and the list that both
        // handlers use. The handlers themselves are first needed when a reply comes in.
        initHandler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Half a second after each resume a refresh starts, reloading page 1 through
        // onRefreshBegin.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    public void initHandler() {
        // Created on the main thread, so its updates to the list, adapter and refresh layout
        // happen there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<CertificateQueryDto> recordPageDtoList2 = JSON.parseArray(msg.getData().get("data").toString(), CertificateQueryDto.class);
                // Any page above 1 is a load-more and appends: 10 rows plus a page 2 reply of 4
                // rows shows 14.
                if (msg.what != 1) {
                    recordPageDtoList.addAll(recordPageDtoList2);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                } else {
                    // Page 1 comes from a refresh, including the one deleteHandler starts, and
                    // replaces the whole list.
                    recordPageDtoList.clear();
                    recordPageDtoList.addAll(recordPageDtoList2);
                    refreshAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
                // The reply size decides load-more against the page size of 10. A reply of 3 rows
                // turns it off; 10 keeps it on, since a full page may have more after it.
                if (recordPageDtoList2.size() < 10) {
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                } else {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                }
            }
        };
        // Handles delete replies. what 1 means success and reloads from page 1 so the removed item
        // disappears. Otherwise obj holds the message (the server's, or 网络异常) shown as a toast.
        deleteHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before the branch, so the dialog closes for success and failure alike.
                loadingDialog.dismiss();
                if (msg.what != 1) {
                    Toast.makeText(view.getContext(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
                } else {
                    ptrClassicFrameLayout.autoRefresh();
                }
            }
        };
    }

    public void init() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recordPageDtoList = new ArrayList<>();

        recordUploadAdapter = new CerAdapter(getActivity(), recordPageDtoList);
        // Looks up the certificate id at the clicked position in recordPageDtoList and deletes
        // that certificate on the server.
        recordUploadAdapter.setPositionClick(new ItemPositionClick() {
            @Override
            public void positionClick(int position) {
                delete(recordPageDtoList.get(position).getCertificateId());
            }
        });
        refreshAdapter = new RecyclerAdapterWithHF(recordUploadAdapter);
        recyclerView.setAdapter(refreshAdapter);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starts from page 1 again. Clearing the old rows waits until the reply reaches
                // the handler.
                setPage(1);
                requestDataList(getPage());
            }
        });


        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented first, so the request and the reply's what both use the new page.
                setPage(getPage() + 1);
                requestDataList(getPage());
            }
        });

    }

    public void requestDataList(final int page) {
        // With no stored login there is no userId to send, so nothing is requested.
        if(loginDto==null){
            return;
        }
        String url = Resource.url+"certificate/findUserValidCertificate";
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId", String.valueOf(loginDto.getUserId()));
        hashMap.put("pageNum", String.valueOf(page));
        // 10 per page, matching the handler's cut-off for load-more.
        hashMap.put("pageSize", String.valueOf(10));
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, hashMap, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                DataResult dataResult = JSON.parseObject(result.toString(), DataResult.class);
                // Only code 0 reaches the handler. Other codes fail as a failed request does.
                if (dataResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", dataResult.getData().toString());

                    Message message = Message.obtain();
                    // The captured parameter, not the field, decides the handler's branch.
                    message.what = page;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String errMsg) {
                // The refresh or load-more ends, and the page that did not load is asked for again.
                setPage(RefreshUtil.loadFailed(ptrClassicFrameLayout, page));
            }
        });
    }



    /**
     * Deletes on the server only. The local list is not edited, and the reload through deleteHandler
     * brings it up to date.
     */
    public void delete(Integer certificateId) {
        String url = Resource.url+"certificate/delCertificate";
        HashMap<String, Object> hashMap = new HashMap<>();
        // Sent as the Integer itself, while the list request sends strings.
        hashMap.put("certificateId", certificateId);
        // Shown before sending. deleteHandler dismisses it once a reply with any code arrives, or the
        // request fails.
        loadingDialog.show();
        RequestManager.getInstance().addToken(getActivity()).requestPostByAsyn(url, hashMap, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                DataResult dataResult = JSON.parseObject(result.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {
                    Message message = Message.obtain();
                    message.what = 1;
                    // what is 1 with no obj, since the success branch only starts a refresh.
                    deleteHandler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = dataResult.getMsg();
                    deleteHandler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String errMsg) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "网络异常";
                deleteHandler.sendMessage(message);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes messages still queued for both handlers once the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        deleteHandler.removeCallbacksAndMessages(null);
        // A delete answered later finds its dialog already closed, and toasts on the page's view.
        loadingDialog.dismiss();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        // Written by the refresh and load-more listeners and by the failure callback.
        this.page = page;
    }
}
