/*
 * Shows a bundled HTML page in a Tencent X5 WebView and feeds it home-page news data. Once a page
 * finishes loading, requestData posts fixed query values and passes the returned data to the
 * page's loadData function through a javascript: URL. Scripts on the page can call into the app
 * through the "party" interface. Links to other bundled pages stay in the WebView, and any other
 * link is handed to an external app.
 */
package com.exam.hnxny.enterprise.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.JsInterface.PartyBuildScript;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.common.APIWebviewTBS;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PartyBuildFragment extends Fragment {
    View partyBuildView;
    private WebView partyBuildWebView;
    private String dataString;
    private Handler readyHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        APIWebviewTBS.getAPIWebview().initTBSActivity(getActivity());
        partyBuildView = inflater.inflate(R.layout.party_build_fragment, container, false);
        partyBuildWebView = (WebView) partyBuildView.findViewById(R.id.party_build_webviews);
        initView();

        return partyBuildView;
    }

    //请求首页新闻数据并交给页面脚本
    private void requestData() {

        // A new client is built on each call; the query values are fixed, with page sizes of 5, 5
        // and 3.
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("content-type", "application/json");
        AjaxParams params = new AjaxParams();
        params.put("businessCompanyId", "1");
        params.put("learnNewsPageSize", "5");
        params.put("newsTypeId", "1");
        params.put("partyNewsPageSize", "5");
        params.put("videoPageSize", "3");

        finalHttp.post(Resource.baseUrl + "newsView/findIndexNewsView", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                DataResult dataResult = JSON.parseObject(t.toString(), DataResult.class);
                if (dataResult.getCode() == 0) {  //返回数据成功
                    // Escaping each % as %25 keeps percent signs in the data from being read as
                    // URL escapes when the javascript: URL is loaded; for example, "50%" is sent
                    // as "50%25" and reaches the page as "50%".
                    String json = JSON.toJSONString(dataResult.getData()).replace("%", "%25");
                    // The JSON is placed unquoted as the argument, so loadData receives an object
                    // literal, not a string.
                    partyBuildWebView.loadUrl("javascript:loadData(" + json + ")");
                 }
            }
        });
    }


    private void initView(){
        partyBuildWebView.loadUrl("file:///android_asset/partybuild/partyBuild.html");
        partyBuildWebView.getSettings().setJavaScriptEnabled(true);
        partyBuildWebView.setVerticalFadingEdgeEnabled(false);   //取消上下边缘阴影
        partyBuildWebView.setHorizontalFadingEdgeEnabled(false);  //取消左右边缘阴影

        partyBuildWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Bundled asset pages load in this same WebView; any other non-null URL goes to an
                // external app.
                if (s != null && s.startsWith(LOCAL_PAGE_PREFIX)) {
                    webView.loadUrl(s);
                } else if (s != null) {
                    openExternally(webView, s);
                }
                // Returning true for every URL stops the WebView from loading it itself, so a null
                // URL is simply dropped.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires after every finished page, including asset pages reached through the
                // branch above, so each load sends a new data request.
                requestData();//请求网络数据
            }

            //出现错误时
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {

            }
        });
        partyBuildWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        // Exposes PartyBuildScript to page scripts under the name party.
        partyBuildWebView.addJavascriptInterface(new PartyBuildScript(getActivity()), "party");
    }

    /**
     * URLs with this prefix are treated as bundled asset pages and stay inside the WebView.
     */
    private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";

    private void openExternally(WebView webView, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the activity is started from the WebView's context, which may not be
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app can handle the URL, the exception is caught below and the tap
            // does nothing.
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可打开该链接的应用
        }
    }
}
