/*
 * Shows one news item by loading a bundled HTML page into a WebView and, once each page finishes,
 * calling that page's getNewsDetail script with a server URL and a parameter literal taken from
 * the intent. Downloads started from the page are split by URL: a ".pdf" is saved under "sdcard/"
 * with the URL's last path segment as its name, fetched with xUtils only when that file is absent,
 * then shown in PartyPdfViewActivity. Any other download is handed to a browser through
 * ACTION_VIEW. The back key walks WebView history before leaving the screen.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.common.TitleUtil;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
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

public class PartyDetailActivity extends AppCompatActivity {
    private WebView detailWebView;
    String dataUrl;
    String params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_detail);
        detailWebView = (WebView) findViewById(R.id.detail_webview);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.party_build_color), 0);
       TitleUtil titleUtil = new TitleUtil(getWindow().getDecorView());
        titleUtil.changeTitle("新闻详情").changeTitleColor(getResources().getColor(R.color.party_build_color)).backAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The extra is appended to Resource.baseUrl; a missing extra is concatenated by Java as
        // the text "null".
        dataUrl = Resource.baseUrl + getIntent().getStringExtra("dataUrl");
        // This value is spliced unquoted into the script call below, so it must already be a valid
        // JavaScript expression such as an object literal.
        params = getIntent().getStringExtra("params");
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The bundled page only defines getNewsDetail; the real content is requested by that
        // function once onPageFinished invokes it.
        detailWebView.loadUrl("file:///android_asset/partybuild/partyDetail.html");
        //取消边缘渐隐效果
        detailWebView.setVerticalFadingEdgeEnabled(false);
        detailWebView.setHorizontalFadingEdgeEnabled(false);
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link is loaded inside this same WebView, and returning true stops the
                // default handling.
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Runs after every finished page, not just the first, so pages reached by links
                // also receive the call. For example, dataUrl "<baseUrl>news/7" and params
                // "{id:7}" yield javascript:getNewsDetail("<baseUrl>news/7",{id:7}).
                detailWebView.loadUrl("javascript:getNewsDetail(\""+dataUrl+"\","+params+")");
            }
        });
        detailWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {

            }
        });
        detailWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The match is case-sensitive and on the suffix only, so ".PDF" or a URL with a
                // query string after ".pdf" goes to the browser branch.
                if (url.endsWith(".pdf")) {
                    String[] strings = url.split("/");
                    // For ".../files/a.pdf" the target is "sdcard/a.pdf", a relative path; two
                    // URLs with the same last segment share one local file, and the second one is
                    // opened without downloading.
                    final String fileName = "sdcard/"+strings[strings.length-1];
                    //下载文件
                    if (!fileIsExists(fileName)) {
                        HttpUtils httpUtils = new HttpUtils();
                        final ProgressDialog progressDialog = AlertUtil.showProgressDlg(PartyDetailActivity.this,"","正在下载资源，请稍后..",false,false,new DialogInterface.OnCancelListener(){
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                            }
                        });
                        // In xUtils the two flags turn auto-resume on and auto-rename off, so the
                        // file lands exactly at fileName, which is the path later given to the PDF
                        // viewer.
                        httpUtils.download(url,fileName,true,false,new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // The dialog is cancelled in both callbacks, so it never outlives
                                // the request.
                                progressDialog.cancel();
                                ToastUtil.showTextToast(PartyDetailActivity.this,"下载成功!",ToastUtil.LENGTH_SHORT);
                                Intent  intent = new Intent(PartyDetailActivity.this,PartyPdfViewActivity.class);
                                intent.putExtra("filename",fileName);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog.cancel();
                                // Removing the partial file keeps fileIsExists from reporting it
                                // next time and opening a broken PDF.
                                new File(fileName).delete();
                                ToastUtil.showTextToast(PartyDetailActivity.this,"下载失败!资源发生错误！",ToastUtil.LENGTH_SHORT);
                            }
                        });
                    } else {
                        //已经下载过直接打开。
                        Intent  intent = new Intent(PartyDetailActivity.this,PartyPdfViewActivity.class);
                        intent.putExtra("filename",fileName);
                        startActivity(intent);
                    }
                } else {
                    //使用浏览器打开。
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Non-PDF downloads go to any activity that can browse the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 判断本地文件是否存在。
     */
    public boolean fileIsExists(String strFile)
    {
        // Yields true only when the path exists; any exception, such as the NullPointerException
        // that new File throws for a null path, is treated as absent.
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * 返回键返回上一页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; on the first page it falls through
        // and the activity closes as usual.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&detailWebView.canGoBack())   //表示按返回键
        {
            detailWebView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
