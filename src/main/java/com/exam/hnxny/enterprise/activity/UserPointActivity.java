/*
 * Shows a paged point ranking in a WebView that renders a bundled HTML page. The Java side fetches
 * the data and pushes it into the page through JavaScript calls. When the page finishes loading,
 * requestData asks for page one; pull-to-refresh repeats that, and load-more asks for the next
 * page through requestMoreData. Replies reach the Handler, which calls getPointRank to replace the
 * shown list or addPointRank to append to it. The page calls back through the object registered as
 * "jinneng". changRank swaps the shared url field and reloads page one from the chosen endpoint.
 * finishLoadMore marks that no more data remains. All request paths share the url and page fields.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.util.RefreshUtil;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

public class UserPointActivity extends BaseActivity {
    WebView webView;
    /**
     * The endpoint used by every request. changRank rewrites it, so later refreshes and load-mores
     * follow the chosen ranking.
     */
    String url;
    Handler handler;
    /**
     * The last page number requested. Starts at 1 and is set back to 1 by requestData and
     * changRank.
     */
    int page = 1;
    SmartRefreshLayout refresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_point_layout);
        webView = findViewById(R.id.user_point_webview);
        refresh = findViewById(R.id.refresh);
        initHandler();
        // The same default endpoint that changRank falls back to.
        url = Resource.url + "userPoint/findJinnengRankByPage";
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // This later call overrides the true set two lines above, so the built-in zoom buttons end
        // up hidden while setSupportZoom stays on.
        webView.getSettings().setBuiltInZoomControls(false);//隐藏缩放按钮
        // Registered before loadUrl, so the page's scripts can reach finishLoadMore and changRank
        // as soon as they run; this needs the JavaScript setting enabled above.
        webView.addJavascriptInterface(new JsInterface(), "jinneng");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                requestData();
            }
        });
        webView.loadUrl("file:///android_asset/partybuild/userRank.html");
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestData();
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestMoreData();
            }
        });
    }

    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 replaces the list and is sent both by requestData and by changRank, so it
                // ends refresh and load-more alike. It also clears the no-more-data flag that
                // finishLoadMore may have set. what 3 appends a further page and only ends the
                // load-more.
                switch (msg.what) {
                    case 1 :
                        // The data is turned into a JSON literal, so the page function receives an
                        // object instead of a quoted string.
                        webView.loadUrl("javascript:getPointRank(" + toJsArgument(msg.obj) + ")");
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        refresh.setNoMoreData(false);
                        break;
                    case 3 :
                        webView.loadUrl("javascript:addPointRank(" + toJsArgument(msg.obj) + ")");
                        refresh.finishLoadMore();
                        break;
                }
            }
        };
    }

    /**
     * Always restarts at page one, with 10 rows per page and the logged-in user's id.
     */
    public void requestData() {
        setPage(1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", loginDto.getUserId());
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(10));
        RequestManager.getInstance().requestPostByAsyn(url, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String s) {
                DataResult dataResult = JSON.parseObject(s, DataResult.class);
                // Only code 0 reaches the page; other codes end the refresh as failed requests do.
                if (dataResult.getCode().equals(0)) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = dataResult.getData();
                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String e) {
                // The refresh ends; the next one asks for the first page again.
                RefreshUtil.loadFailed(refresh, 1);
            }
        });
    }

    public void requestMoreData() {
        // The counter advances when the request is sent, and goes back if it fails.
        setPage(getPage() + 1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", loginDto.getUserId());
        params.put("pageNum", String.valueOf(getPage()));
        params.put("pageSize", String.valueOf(10));
        RequestManager.getInstance().requestPostByAsyn(url, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String s) {
                DataResult dataResult = JSON.parseObject(s, DataResult.class);
                // A code-0 reply is appended to the page through what 3. Any other code takes the
                // same path as a transport failure.
                if (dataResult.getCode().equals(0)) {
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = dataResult.getData();
                    handler.sendMessage(message);
                } else {
                    onRequestFailed(dataResult.getMsg());
                }
            }

            @Override
            public void onRequestFailed(String e) {
                // The load-more ends, and the page that did not load is asked for again.
                setPage(RefreshUtil.loadFailed(refresh, getPage()));
            }
        });
    }
    private class JsInterface {

        /**
         * The page calls this when it decides there is nothing more to load.
         */
        @JavascriptInterface
        public void finishLoadMore() {
            // The page calls this on the bridge's thread; the layout changes on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh.setNoMoreData(true);
                }
            });
        }

        /**
         * Each listed num picks one ranking endpoint, and every later request uses it. The page
         * counter is reset, and the reply goes through what 1, so the shown list is replaced as on
         * a refresh.
         */
        @JavascriptInterface
        public void changRank(int num) {
            // Resetting first makes a num outside the switch fall back to the default ranking
            // instead of keeping the previous choice.
            url = Resource.url + "userPoint/findJinnengRankByPage";
            switch (num) {
                case 11 :
                    url = Resource.url + "userPoint/findJinnengRankByPage";
                    break;
                case 12 :
                    url = Resource.url + "userPoint/findJinnengYearRankByPage";
                    break;
                case 13 :
                    url = Resource.url + "userPoint/findJinnengMonthRankByPage";
                    break;
                case 21 :
                    url = Resource.url + "userPoint/finUserInCompanyRankByPage";
                    break;
                case 22 :
                    url = Resource.url + "userPoint/finUserInCompanyYearRankByPage";
                    break;
                case 23 :
                    url = Resource.url + "userPoint/finUserInCompanyMonthRankByPage";
                    break;
                case 31 :
                    url = Resource.url + "userPoint/finUserInDepartmentRankByPage";
                    break;
                case 32 :
                    url = Resource.url + "userPoint/finUserInDepartmentYearRankByPage";
                    break;
                case 33 :
                    url = Resource.url + "userPoint/finUserInDepartmentMonthRankByPage";
                    break;
                case 41 :
                    url = Resource.url + "userPoint/findDepartmentRankByPage";
                    break;
                case 42 :
                    url = Resource.url + "userPoint/findDepartmentYearRankByPage";
                    break;
                case 43 :
                    url = Resource.url + "userPoint/findDepartmentMonthRankByPage";
                    break;
            }

            HashMap<String, Object> params = new HashMap<>();
            setPage(1);
            params.put("userId", loginDto.getUserId());
            params.put("pageNum", String.valueOf(getPage()));
            params.put("pageSize", String.valueOf(10));
            RequestManager.getInstance().requestPostByAsyn(url, params, new RequestCallBack<String>() {
                @Override
                public void onRequestSuccess(String s) {
                    DataResult dataResult = JSON.parseObject(s, DataResult.class);
                    // Only a code-0 reply changes the page. Other codes and transport failures
                    // leave the current list shown.
                    if (dataResult.getCode().equals(0)) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = dataResult.getData();
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onRequestFailed(String e) {

                }
            });
        }
    }

    /**
     * Parses the text form of data as JSON and writes it back out in compact form. If the text is
     * not valid JSON, fastjson throws JSONException and "null" is returned, so the script call
     * stays well-formed, as in getPointRank(null).
     */
    private static String toJsArgument(Object data) {
        try {
            return JSON.toJSONString(JSON.parse(String.valueOf(data)));
        } catch (JSONException e) {
            return "null";
        }
    }

    /**
     * The request callbacks read and write the page counter through these accessors.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
