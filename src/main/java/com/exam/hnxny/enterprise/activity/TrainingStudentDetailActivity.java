/*
 * Shows a training class's detail page from a bundled HTML asset in a WebView and sends the links
 * and downloads it raises to other screens. onCreate reads the class name, file list and training
 * user id from the Intent, and initView loads the page. When loading finishes, the class name and
 * file list are passed to the page's getNewsDetail function as escaped single-quoted strings.
 * Tapped .mp4 links open the video screen and other links open the document screen. PDF downloads
 * are saved under the relative sdcard folder and opened in the PDF screen, and every screen opened
 * receives the training user id.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.UrlCodeUtil;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.jaeger.library.StatusBarUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class TrainingStudentDetailActivity extends AppCompatActivity {
    private WebView detailWebView;
    /**
     * Both come from the launching Intent and are used only as the two arguments of getNewsDetail
     * once the page has loaded.
     */
    String trainingClassName;
    String fileList;
    String addRecordUrl;
    long startTime;
    boolean mIsRedirect = true;
    String trainingUserId;
    Date endViewTime;
    Date startViewTime;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_detail_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_select), 0);
        detailWebView = (WebView) findViewById(R.id.detail_webview);

        startViewTime=new Date();
        trainingClassName = getIntent().getStringExtra("trainingClassName");
        fileList= getIntent().getStringExtra("fileList");
        addRecordUrl= getIntent().getStringExtra("addRecordUrl");
        trainingUserId= getIntent().getStringExtra("trainingUserId");
        startTime = System.currentTimeMillis();

        initView();
    }



    private void initView() {
        // loadUrl only starts loading, so the clients set below are already in place when the page
        // finishes; those callbacks run after initView has returned.
        detailWebView.loadUrl("file:///android_asset/partybuild/TrainingClassDetail.html");
        detailWebView.setVerticalFadingEdgeEnabled(false);
        detailWebView.setHorizontalFadingEdgeEnabled(false);
        WebSettings settings = detailWebView.getSettings();
        // Needed for the javascript: URL in onPageFinished to run; without it the page never
        // receives its data.
        settings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        detailWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is taken away from this WebView, since both branches return
                // true, so the bundled page is never replaced. The suffix test is case-sensitive:
                // a link ending in .MP4 goes to the document screen, not the video screen.
                if (url.endsWith(".mp4")) {
                    Intent intent = new Intent(TrainingStudentDetailActivity.this, TrainingVideoActivity.class);
                    intent.putExtra("docUrl", url);
                    intent.putExtra("trainingUserId", trainingUserId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TrainingStudentDetailActivity.this, TrainingTbsActivity.class);
                    intent.putExtra("docUrl", url);
                    intent.putExtra("trainingUserId", trainingUserId);
                    startActivity(intent);
                    return true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each finished load and calls the page script with both values as
                // single-quoted strings. For a class name A'B this builds
                // getNewsDetail('A\'B',...), so the quote does not end the string early.
                String call = "javascript:getNewsDetail('" + escapeJs(trainingClassName) + "','" + escapeJs(fileList) + "')";
                detailWebView.loadUrl(call);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });
        detailWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        detailWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only PDFs are fetched here. The local name is the URL's last path segment after
                // UrlCodeUtil.toURLDecoder, kept in the sdcard folder relative to the working
                // directory; for a URL ending in /guide.pdf the path is sdcard/guide.pdf.
                if (url.endsWith(".pdf")) {
                    String[] s = url.split("/");
                    String downloadPath = "sdcard/" + UrlCodeUtil.toURLDecoder(s[s.length - 1]);
                    // A name that climbs out of the folder, such as ../guide.pdf, resolves outside
                    // sdcard, and the download is dropped with no message.
                    if (!isInsideFolder("sdcard", downloadPath)) {
                        return;
                    }

                    // An existing file is opened as it is, so a later PDF with the same name but a
                    // different URL shows the earlier copy.
                    if (!fileIsExists(downloadPath)) {
                        HttpUtils utils = new HttpUtils();
                        final ProgressDialog progressDialog = AlertUtil.showProgressDlg(TrainingStudentDetailActivity.this, "", "正在下载资源，请稍后..", false, false, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                        utils.download(url, downloadPath, true, false, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                progressDialog.cancel();
                                Intent intent = new Intent(TrainingStudentDetailActivity.this, TrainingPdfViewActivity.class);
                                intent.putExtra("filename", downloadPath);
                                intent.putExtra("trainingUserId", trainingUserId);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // On failure the dialog closes, the partial file is removed and
                                // nothing is opened.
                                progressDialog.cancel();
                                new File(downloadPath).delete();
                                Toast.makeText(TrainingStudentDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Intent intent = new Intent(TrainingStudentDetailActivity.this, TrainingPdfViewActivity.class);
                        intent.putExtra("filename", downloadPath);
                        intent.putExtra("trainingUserId", trainingUserId);
                        startActivity(intent);
                    }
                } else if (url.endsWith(".mp4")) {

                } else{
                    // Links ending in .mp4 start nothing here, since shouldOverrideUrlLoading
                    // opens them. Any other type goes as a remote URL to TrainingTbsActivity,
                    // which downloads and shows it itself.
                    Intent intent = new Intent(TrainingStudentDetailActivity.this, TrainingTbsActivity.class);
                    intent.putExtra("docUrl", url);
                    intent.putExtra("trainingUserId", trainingUserId);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 转义后放入 JavaScript 单引号字符串
     */
    private static String escapeJs(String value) {
        // A null value becomes the bare word null, which the caller wraps in quotes, so the page
        // receives the text null and not a JavaScript null.
        if (value == null) {
            return "null";
        }
        // Backslashes are escaped first. Otherwise the backslashes added for quotes and newlines
        // would be doubled. For example, it's becomes it\'s. A "%" goes as "%25", since the
        // javascript: URL is percent-decoded before it runs.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
    }

    /**
     * 判断路径是否位于指定目录之内
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            // The separator is appended so that a sibling such as sdcard2/x.pdf is not taken as
            // inside sdcard, and so that the folder itself does not count. Canonical paths resolve
            // .. segments before the comparison, and an IOException counts as outside.
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String downloadPath){
        // Any exception during the check counts as a missing file, which leads the caller to
        // download it again.
        try{
            File f=new File(downloadPath);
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
        // Back first steps through the WebView's history; only when no history is left does the
        // activity handle it, which normally closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && detailWebView.canGoBack()) {
            detailWebView.goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {

        super.finish();



    }
}
