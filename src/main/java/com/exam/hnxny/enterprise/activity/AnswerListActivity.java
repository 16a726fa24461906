/*
 * Shows the answer sheet for one exam result as a five-column grid and opens a question with its
 * correct answer when a cell is tapped. onCreate shows a progress dialog, builds the grid, starts
 * requestData, sets the click listener and then creates the handler. requestData posts RESULT_ID
 * to GetExamDetail, decodes the body as GB2312 and, for StatusCode "10000", sends the "ds" JSON
 * text to the handler, which appends AnswerDetail rows and closes the dialog. A tap looks up the
 * local Question, works out the answer letters from the item by its TX value, wraps the stored
 * question HTML with them and passes it to AnswerDetailActivity.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.AnswerListAdapter;
import com.exam.hnxny.enterprise.common.FileUtil;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.Question;
import com.exam.hnxny.enterprise.exam.QuestionModel;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.listener.AnswerSheetItemClick;
import com.exam.hnxny.enterprise.model.AnswerDetail;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 展示本次测试的答题卡，点击哪张卡展示哪张题
 *
 */
public class AnswerListActivity extends AppCompatActivity {

    RecyclerView answerListRecyclerView;
    AnswerListAdapter answerListAdapter;
    /**
     * Created before initView, because the adapter is built on this list and the handler appends
     * into it.
     */
    List<AnswerDetail> answerDetailList;
    private ProgressDialog progressDialog;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_list_layout);
        ButterKnife.bind(this);
        answerDetailList = new ArrayList<>();
        progressDialog = AlertUtil.showProgressDlg(this, "", "加载中", false, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // The dialog stays up until the handler cancels it after the data arrives, or the reply
        // brings none. Cancelling it by the user does nothing extra.
        progressDialog.show();
        // initView must run before the click listener is set, since it creates answerListAdapter.
        initView();
        requestData();
        //设置答题点击事件
        answerListAdapter.setAnswerSheetItemClick(new AnswerSheetItemClick() {
            @Override
            public void answerItemClick(AnswerDetail answerDetail) {
                // The question is found in the local database by COURSE_ID and ST_ID; null means
                // it no longer exists there, and a toast is shown.
                Question question= ShareInstance.dbUtil().getQuestion(answerDetail.getCOURSE_ID(),answerDetail.getST_ID());
                if(question!=null){
                    int qid=question.getQid();
                    String answer="";
                    // The item is turned into JSON and back into a Map so its option flags can be
                    // read by the keys "a" to "f".
                    Map temp= JSON.parseObject(JSON.toJSONString(answerDetail), Map.class);
                    // TX 1 reads TORFANSWER, TX 2 keeps only the last option marked "true", and TX
                    // 3 joins all of them in order: with c and e true, TX 2 gives "E" and TX 3
                    // gives "CE". Any other TX leaves the answer empty.
                    switch (answerDetail.getTX()){
                        case 1:
                            // A null TORFANSWER leaves the answer empty instead of unboxing null.
                            if(answerDetail.isTORFANSWER()!=null) {
                                if (answerDetail.isTORFANSWER()) {
                                    answer = "正确";
                                } else {
                                    answer = "错误";
                                }
                            }
                            break;
                        case 2:
                            for (int t = 0; t < 6; t++) {
                                // 97+t gives the keys 'a' to 'f' and 65+t the letters 'A' to 'F'.
                                // A missing key becomes the text "null", which does not equal
                                // "true".
                                String result = String.valueOf(temp.get(String.valueOf((char) (97 + t))));
                                if (result != null && result.equals("true")) {
                                    answer=String.valueOf((char) (65 + t));
                                }
                            }
                            break;
                        case 3:
                            for (int t = 0; t < 6; t++) {
                                String result = String.valueOf(temp.get(String.valueOf((char) (97 + t))));
                                if (result != null && result.equals("true")) {
                                    answer=answer+String.valueOf((char) (65 + t));
                                }
                            }
                            break;
                    }
                    QuestionModel questionModel=new QuestionModel();
                    // The question file is qid_01.html under questions/unzip/cid/sid/ inside
                    // HttpServiceAPI.getDir() on external storage.
                    questionModel.setBaseDir("questions/unzip/" + question.getCid() + "/" + question.getSid() + "/");
                    questionModel.setQuestionPath(qid + "_01.html");
                    String html = FileUtil.readFile(Environment.getExternalStorageDirectory().getPath()
                            + "/" + HttpServiceAPI.getDir() + "/" + questionModel.getBaseDir() + questionModel.getQuestionPath());

                    // The question HTML is wrapped in a UTF-8 page with 15pt text, and the answer
                    // line is added after it before the closing tags.
                    html="<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title></head><body><div style='margin:0px;text-align:center;'>"+"<div style='text-align:left;line-height:25px;'><font style='font-size: 15pt'>" + html;
                    html=html+"正确答案："+answer;
                    html=html+"</font></div></div></body></html>";
                    Intent intent = new Intent(AnswerListActivity.this, AnswerDetailActivity.class);
                    intent.putExtra("data",html);
                    startActivity(intent);
                }
                else {
                    ToastUtil.showTextToast(AnswerListActivity.this,"试题已被删除，无法查看",Toast.LENGTH_SHORT);
                }
            }
        });
        // The reply callback uses this field, so it must be set before that callback runs.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String data = msg.getData().getString("data");
                // Rows are appended to the shared list, which the adapter shows after the notify.
                answerDetailList.addAll(JSON.parseArray(data, AnswerDetail.class));
                answerListAdapter.notifyDataSetChanged();
                progressDialog.cancel();
            }
        };
        //标题返回
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_text)).setText("答题卡");
    }

    public void initView() {
        answerListRecyclerView = (RecyclerView) findViewById(R.id.answer_list_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        answerListRecyclerView.setLayoutManager(layoutManager);
        answerListAdapter = new AnswerListAdapter(this, answerDetailList);
        answerListRecyclerView.setAdapter(answerListAdapter);
    }

    //根据考试结果记录的id查询答题详情
    //获取返回数据中的ds 这是真正有用的数据
    public void requestData() {
        // The exam result id comes from the "result_id" extra and is 0 when absent.
        Integer resultId = getIntent().getIntExtra("result_id", 0);
        String url = ShareInstance.cache().getSecondAddress() + "/GetExamDetail";
        Map<String, String> params = new HashMap<>();
        params.put("RESULT_ID", String.valueOf(resultId));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(30);
        client.post(AnswerListActivity.this, url, new RequestParams(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as GB2312, not UTF-8.
                    String strResult = new String(responseBody, "GB2312");
                    Map<String, Object> map = JSON.parseObject(strResult, Map.class);
                    String replyCode = map.get("StatusCode").toString();
                    // Only StatusCode "10000" posts data. Any other code closes the dialog on an
                    // empty sheet; a parse exception posts nothing, so the dialog stays open.
                    if (replyCode.equals("10000")) {
                        Map<String, Object> resultMap = JSON.parseObject(map.get("result").toString(), Map.class);
                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        // Only the "ds" part of "result" is passed on, as JSON text for
                        // AnswerDetail rows.
                        bundle.putString("data", resultMap.get("ds").toString());
                        message.setData(bundle);
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure closes the dialog and shows a toast, leaving the sheet empty.
                progressDialog.cancel();
                Toast.makeText(AnswerListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
    }

}
