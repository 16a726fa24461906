/*
 * Opens a training document in a TbsReaderView and keeps an on-screen study clock whose total is
 * reported to the server. initDoc fetches the file named by the URL's last segment into the
 * relative sdcard folder unless it is already there, shows it, and builds the clock Handler and
 * Runnable. findTrainingUser then loads the stored learn time, which arrives as message 2 and
 * starts the ticks. Each message 1 adds a second, reports through userLearn at every multiple of
 * 60 and reschedules itself. onPause stops the ticks, onResume restarts them before the sign-out
 * time, and finish sends a last report.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.UrlUtil.UrlCodeUtil;
import com.exam.hnxny.enterprise.entity.TrainingUser;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.TimeUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TrainingTbsActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback{
    private String docUrl;
    /**
     * 显示控件
     */
    TbsReaderView mTbsReaderView;
    RelativeLayout mRelativeLayout;
    private String download = Environment.getExternalStorageDirectory() + "/sdcard/";
    /**
     * TbsReaderView 的临时目录
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory()
            + "/TbsReaderTemp";
    TextView clockTv;
    Handler clockHandler;
    Runnable runnable;
    /**
     * Seconds studied in total: seeded from the stored learn time by message 2, then raised by one
     * on each tick; userLearn sends it as learnTime.
     */
    int timeData;
    int addTime;
    String trainingUserId;
    TrainingUser trainingUser;
    Date startViewTime;
    /**
     * Becomes true only after the stored learn time has been fetched. Until then onResume leaves
     * the clock alone, because message 2 starts it and trainingUser is still null.
     */
    boolean canStop=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_tbs_file_layout);

        trainingUserId= getIntent().getStringExtra("trainingUserId");
        startViewTime=new Date();
        mTbsReaderView = new TbsReaderView(this, this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.tbsView);
        mRelativeLayout.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        docUrl = getIntent().getStringExtra("docUrl");
        // initDoc must run first, because it creates clockHandler, which the fetch callback sends
        // message 2 to and onPause uses.
        initDoc();
        this.findTrainingUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(canStop) {
            Date signOutTime = trainingUser.getSignOutTime();
            // Once the sign-out time has passed, the clock stays stopped when the user returns to
            // the screen.
            if(new Date().before(signOutTime)) {
                clockHandler.postDelayed(runnable, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending tick so that no seconds are counted while the screen is not in
        // front.
        clockHandler.removeCallbacks(runnable);
    }

    private void initDoc() {
        // The last path segment, after UrlCodeUtil.toURLDecoder, is the local file name and gives
        // the reader its file type: a URL ending in /plan.docx is kept as sdcard/plan.docx and
        // opened as docx.
        String[] s = docUrl.split("/");
        String nameFile = s[s.length - 1];
        String fileName = UrlCodeUtil.toURLDecoder(nameFile);

        String downloadPath = "sdcard/" + fileName;
        boolean inFolder = isInsideFolder("sdcard", downloadPath);
        // A path that resolves outside sdcard matches neither branch, so nothing is downloaded or
        // shown, while the clock below is still set up.
        if (inFolder && !fileIsExists(downloadPath)) {
            HttpUtils utils = new HttpUtils();
            final ProgressDialog progressDialog = AlertUtil.showProgressDlg(this, "", "正在下载资源，请稍后..", false, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            utils.download(docUrl, downloadPath, true, false, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    progressDialog.cancel();
                    displayFile(downloadPath, fileName);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    progressDialog.cancel();
                    // A failed download removes the partial file, so fileIsExists reports it
                    // missing and the next opening fetches it again.
                    new File(downloadPath).delete();
                    Toast.makeText(TrainingTbsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (inFolder) {
            displayFile(downloadPath, fileName);
        }
        clockTv = (TextView) findViewById(R.id.clock);
        runnable = new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                clockHandler.sendMessage(message);
            }
        };
        clockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Removing before reposting leaves at most one pending tick, even when
                        // onResume has already posted one.
                        clockHandler.removeCallbacks(runnable);
                        timeData++;
                        System.out.println(timeData);
                        // Reports fall on multiples of 60 in the running total, not 60 seconds
                        // after opening: with a stored time of 130 the first report goes out at
                        // 180, then 240.
                        if(timeData%60==0){
                            userLearn();
                        }
                        clockTv.setText(TimeUtil.secondToTime(timeData));
                        clockHandler.postDelayed(runnable, 1000);
                        break;
                    case 2:
                        // msg.obj is the data part of the server reply; a missing learn time
                        // counts as 0, so the clock starts from zero.
                        trainingUser = JSON.parseObject(msg.obj.toString(), TrainingUser.class);
                        if(trainingUser.getLearnTime()==null){
                            trainingUser.setLearnTime(0);
                        }
                        timeData = trainingUser.getLearnTime();
                        clockTv.setText(TimeUtil.secondToTime(trainingUser.getLearnTime()));
                        clockHandler.postDelayed(runnable,1000);
                        break;
                }
            }

        };

    }
    public void findTrainingUser() {
        // Asks the server for this training user's record, with the token added by RequestManager.
        // Only code 0 starts the clock; any other code or a failure leaves canStop false and
        // trainingUser null, so nothing is counted or reported.
        String url = Resource.url + "/traingUser/findTrainingUserById";

        Map<String, Object> params = new HashMap<>();
        params.put("trainingUserId", trainingUserId);
        RequestManager.getInstance().addToken(TrainingTbsActivity.this).requestPostByAsyn(url, params, new com.exam.hnxny.enterprise.util.RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                DataResult dataResult = JSON.parseObject(data.toString(),DataResult.class);
                if (dataResult.getCode() == 0) {
                    Message message = Message.obtain();
                    message.what=2;
                    message.obj = dataResult.getData();
                    clockHandler.sendMessage(message);
                    canStop=true;

                }
            }

            @Override
            public void onRequestFailed(String error) {

            }
        });
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String downloadPath) {
        try {
            File f = new File(downloadPath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 判断路径是否位于指定目录之内
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void displayFile(String filePath, String fileName) {
        File mFile = new File(tbsReaderTemp);
        if (!mFile.exists()) { // 如果目录不存在,则创建
            mFile.mkdir();
        }

        Bundle bundle = new Bundle();
        // 传递文件的路径
        bundle.putString("filePath", filePath);
        // 传递临时目录
        bundle.putString("tempPath", tbsReaderTemp);

        String fileType = getFileType(fileName);
        // preOpen is given the extension; when it returns false the file is not opened and the
        // view stays empty.
        boolean result = mTbsReaderView.preOpen(fileType, false);
        if (result) {
            mTbsReaderView.openFile(bundle);
        }
    }

    /**
     * 获取文件类型
     */
    private String getFileType(String fileName) {
        // Returns the text after the last dot: report.v2.pdf gives pdf. An empty name, a name with
        // no dot, or a name ending in a dot gives an empty string.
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
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader when the screen is destroyed.
        mTbsReaderView.onStop();
    }

    @Override
    public void finish() {
        // Sends one last report of the accumulated seconds before closing, once the stored learn
        // time has loaded (before that, timeData is not the total).
        if(trainingUser!=null) {
            userLearn();
        }
        super.finish();
    }
    /**
     * Sends the session start time, the running total and the current time as end time, so each
     * report carries the whole total rather than the seconds since the last one. Replies and
     * failures are ignored.
     */
    public void userLearn() {

        String url = Resource.url + "/traingUser/userLearn";
        Map<String, Object> map = new HashMap<>();
        map.put("signInTime", startViewTime);
        map.put("trainingUserId", trainingUserId);
        map.put("learnTime", timeData);
        System.out.println(timeData);
        map.put("endTime",new Date());
        RequestManager.getInstance().addToken(TrainingTbsActivity.this).requestPostByAsyn(url, map, new com.exam.hnxny.enterprise.util.RequestCallBack<Object>() {

            @Override
            public void onRequestSuccess(Object data) {
            }

            @Override
            public void onRequestFailed(String error) {

            }
        });
    }
}
