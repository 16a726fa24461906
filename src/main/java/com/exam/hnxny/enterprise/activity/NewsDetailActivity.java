/*
 * Shows a news item by loading a bundled HTML page into a WebView and, once the page has loaded,
 * calling its getNewsDetail script with the full data URL and the params JSON from the launching
 * intent. Downloads started from the page take one of two routes. PDFs are fetched to sdcard under
 * their last URL segment, or reused if that file already exists, and then opened in
 * PdfViewActivity. Any other file is handed by URL to TbsFileActivity. When the activity finishes,
 * it posts a view record built from params, the logged-in user and the time spent. A record whose
 * post fails is saved in a JSON list under "newsAddRecord", and onCreate posts every saved record
 * again.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.jaeger.library.StatusBarUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewsDetailActivity extends AppCompatActivity{
    private WebView detailWebView;
    /**
     * Holds Resource.url followed by the relative path from the intent; params below stays raw
     * JSON text and is parsed again each time it is used.
     */
    String dataUrl;
    String addRecordUrl;
    String params;
    /**
     * startViewTime is the Date sent in the record; startTime is the same moment in epoch millis
     * and only feeds the learnTime calculation.
     */
    Date startViewTime;
    Date endViewTime;
    long startTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_select), 0);
        detailWebView=findViewById(R.id.detail_webview);
        startViewTime=new Date();
        dataUrl=Resource.url+getIntent().getStringExtra("dataUrl");
        params=getIntent().getStringExtra("params");
        addRecordUrl=getIntent().getStringExtra("addRecordUrl");
        startTime=System.currentTimeMillis();
        initView();
        // Resends records saved by earlier visits; the current visit's record does not exist yet,
        // since it is only built in finish().
        postRetainRecord();
    }

    private void initView() {
        // The news content is not in this asset; it is injected by the script call in
        // onPageFinished once the page is ready.
        detailWebView.loadUrl("file:///android_asset/partybuild/partyDetail.html");
        detailWebView.setVerticalFadingEdgeEnabled(false);
        detailWebView.setHorizontalFadingEdgeEnabled(false);
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this same WebView instead of handing it to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // toJSONString quotes and escapes dataUrl so it becomes a valid JavaScript string
                // literal; params goes through paramsLiteral, so params that fail to parse reach
                // the script as null instead of breaking the call.
                detailWebView.evaluateJavascript("getNewsDetail(" + JSON.toJSONString(dataUrl) + "," + paramsLiteral() + ")", null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

        });
        detailWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        detailWebView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength)
            {
                // The match is exact and case-sensitive, so a link ending in ".PDF" or carrying a
                // query string after ".pdf" goes to TbsFileActivity instead.
                if(url.endsWith(".pdf")){
                    String[] split = url.split("/");
                    // The local path is just the last path segment, e.g. ".../files/a.pdf" becomes
                    // "sdcard/a.pdf", so two URLs with the same file name share one file.
                    final String target="sdcard/"+split[split.length-1];
                    // An existing file is opened as is, with no check against the server copy.
                    if(!fileIsExists(target)){
                        HttpUtils http = new HttpUtils();
                        final ProgressDialog progressDialog = AlertUtil.showProgressDlg(NewsDetailActivity.this, "", "正在下载资源，请稍后..", false, false, new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                        http.download(url,target,true,false, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                progressDialog.cancel();
                                Intent intent = new Intent(NewsDetailActivity.this,PdfViewActivity.class);
                                intent.putExtra("filename",target);
                                startActivity(intent);
                            }
                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog.cancel();
                                // Deletes the partial file so that the existence check on the next
                                // attempt does not open a broken PDF.
                                new File(target).delete();
                                Toast.makeText(NewsDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        Intent intent = new Intent(NewsDetailActivity.this,PdfViewActivity.class);
                        intent.putExtra("filename",target);
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(NewsDetailActivity.this, TbsFileActivity.class);
                    intent.putExtra("docUrl", url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Parses params and writes it back out as normalized JSON for the script call; if parsing
     * throws, the literal null is used instead.
     */
    private String paramsLiteral(){
        try{
            return JSON.toJSONString(JSON.parse(params));
        }catch (Exception e){
            return "null";
        }
    }

    private void addViewRecord(){
        // The cast applies to the millisecond difference before the division, so the result is
        // truncated whole seconds: 65,400 ms gives 65.
        int costTime = (int) (System.currentTimeMillis() - startTime)/1000;
        SharePreferencesUtil sharePreferencesUtil=new SharePreferencesUtil(NewsDetailActivity.this);
        LoginDto loginDto = sharePreferencesUtil.userInfo();
        // The record starts from the intent's params object and gets the fields below added; its
        // addRecordUrl entry is what postAddRecord later reads to choose the endpoint.
        HashMap<String,Object>map= JSON.parseObject(params, HashMap.class);
        map.put("userId",String.valueOf(loginDto.getUserId()));
        map.put("departmentId",String.valueOf(loginDto.getDepartmentId()));
        map.put("learnTime",costTime+"");
        map.put("startViewTime",startViewTime);
        map.put("endViewTime",new Date());
        map.put("addRecordUrl",addRecordUrl);
        postAddRecord(JSON.toJSONString(map));
    }
    /**
     * Sends a view record given as its JSON text. Until it is sent it stays among the records kept
     * under "newsAddRecord", which the next visit sends again.
     */
    private  void postAddRecord(final String record){
        HashMap<String,Object>map= JSON.parseObject(record, HashMap.class);
        // The endpoint comes from the record itself, so fresh records and saved records take the
        // same path; addRecordUrl is also posted along with the other fields.
        String addRecord = Resource.url+map.get("addRecordUrl").toString();
        RequestManager.getInstance().requestPostByAsyn(addRecord, map, new com.exam.hnxny.enterprise.util.RequestCallBack<Object>() {

            @Override
            public void onRequestSuccess(Object data) {
                keepRecord(record, false);
            }

            @Override
            public void onRequestFailed(String message) {
                keepRecord(record, true);
            }
        });
    }
    /**
     * Removes the record text first so it is never listed twice: success leaves it out, and
     * failure moves it to the end. Matching is by exact string, so the record must come back
     * exactly as it was stored.
     */
    private void keepRecord(String record, boolean failed){
        SharePreferencesUtil sharePreferencesUtil=new SharePreferencesUtil(NewsDetailActivity.this);
        List<String> records = keptRecords(sharePreferencesUtil);
        records.remove(record);
        if(failed){
            records.add(record);
        }
        sharePreferencesUtil.doStoreString("newsAddRecord",JSON.toJSONString(records));
    }
    /**
     * Treats a missing or empty stored value as no saved records; the returned list is modified by
     * keepRecord before being written back.
     */
    private List<String> keptRecords(SharePreferencesUtil sharePreferencesUtil){
        String kept = sharePreferencesUtil.doSearchString("newsAddRecord");
        return kept == null || kept.equals("") ? new ArrayList<String>() : JSON.parseArray(kept, String.class);
    }
    /**
     * Posts each saved record once; each callback then rewrites the stored list, dropping that
     * record on success or keeping it on failure.
     */
    private void postRetainRecord(){
        SharePreferencesUtil sharePreferencesUtil=new SharePreferencesUtil(NewsDetailActivity.this);
        for(String record : keptRecords(sharePreferencesUtil)){
            postAddRecord(record);
        }
    }
    /**
     * Returns true only when the file exists; any exception while checking counts as absent, which
     * leads to a new download.
     */
    public boolean fileIsExists(String path){
        try{
            File f=new File(path);
            if(!f.exists()){
                return false;
            }

        }catch (Exception e) {
            return false;
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history, and only leaves the activity once
        // there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && detailWebView.canGoBack()) {
            detailWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void finish() {
        // Runs before super.finish(), so every finish() call posts one view record for this visit.
        addViewRecord();
        super.finish();
    }
}
