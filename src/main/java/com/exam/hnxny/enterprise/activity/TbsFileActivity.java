/*
 * Shows a remote document inside an embedded TbsReaderView, downloading it first when no local
 * copy exists. onCreate adds the reader view and reads the "docUrl" extra. initDoc derives a local
 * path from the URL's last segment, downloads the file if needed and then calls displayFile, which
 * prepares a temporary folder and opens the file by its extension. A file already at that path is
 * reused without downloading, so the URL's file name acts as the cache key. onDestroy stops the
 * reader.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.UrlCodeUtil;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.IOException;

public class TbsFileActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback {
    TbsReaderView mTbsReaderView;
    RelativeLayout mRelativeLayout;
    private String docUrl;
    private String download = Environment.getExternalStorageDirectory() + "/sdcard/";
    /**
     * Work folder passed to the reader as tempPath; displayFile creates it if it is missing.
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tbs_file_layout);
        mTbsReaderView = new TbsReaderView(this, this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.tbsView);
        mRelativeLayout.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        docUrl = getIntent().getStringExtra("docUrl");
        initDoc();
    }

    private void initDoc() {
        // The last segment is URL-decoded, so "a%20b.pdf" becomes "a b.pdf". The resulting path is
        // relative, so the "sdcard" folder is resolved against the process's working directory.
        String[] docs = docUrl.split("/");
        String name = docs[docs.length - 1];
        final String fileName = UrlCodeUtil.toURLDecoder(name);
        final String filePath = "sdcard/" + fileName;
        // A decoded name containing "/" or ".." could point outside the folder. In that case the
        // method returns before any download or display, with no message.
        if (!isInsideFolder("sdcard", filePath)) {
            return;
        }
        if (!fileIsExists(filePath)) {

            HttpUtils httpUtils = new HttpUtils();
            final ProgressDialog progressDialog = AlertUtil.showProgressDlg(TbsFileActivity.this, "", "正在下载资源，请稍后..", false, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            // On success the dialog closes and the downloaded file is shown at once.
            httpUtils.download(docUrl, filePath, true, false, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                    progressDialog.cancel();
                    displayFile(filePath, fileName);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the dialog is closed, the partial file removed, and nothing is
                    // displayed.
                    progressDialog.cancel();
                    new File(filePath).delete();
                    Toast.makeText(TbsFileActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            displayFile(filePath, fileName);
        }

    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Both paths are made canonical, which resolves ".", ".." and links. A separator is appended
     * to the base so that a sibling such as "sdcard2/x" does not count as inside "sdcard". An
     * IOException counts as outside.
     */
    private boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * mkdir creates only the last folder level. If preOpen rejects the file type, openFile is
     * skipped and nothing is shown.
     */
    private void displayFile(String filePath, String fileName) {
        File file = new File(tbsReaderTemp);
        if (!file.exists()) {
            file.mkdir();
        }

        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", tbsReaderTemp);
        boolean result = mTbsReaderView.preOpen(getFileType(fileName), false);
        if (result) {
            mTbsReaderView.openFile(bundle);
        }
    }

    /**
     * Returns the text after the last dot: "report.v2.docx" gives "docx", while a name with no dot
     * or an empty name gives "".
     */
    private String getFileType(String fileName) {
        String fileType = "";

        if (TextUtils.isEmpty(fileName)) {
            return fileType;
        }
        int i = fileName.lastIndexOf('.');
        if (i <= -1) {
            return fileType;

        }
        fileType = fileName.substring(i + 1);
        return fileType;
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view once the activity's own teardown has run.
        mTbsReaderView.onStop();
    }
}
