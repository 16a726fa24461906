/*
 * Loads the job ticket types from the server and shows them. From there the user can either submit
 * a set of chosen types or open the sub-type picker. onCreate builds the views, then a main-thread
 * Handler, then calls requestData. The response's result string is posted to the handler, which
 * parses it into jobTicketList, refreshes the adapter and hides the loading dialog. Tapping a row
 * opens ChooseJobSubTicketActivity with the exam settings and the types that have children. The
 * choose button sends the chosen type IDs as a comma list and, on StatusCode 10000, opens
 * NewMockActivity. positionClick finishes this activity at once, and a successful submit finishes
 * it after the launch.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.JobTicketAdapter;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;
import com.exam.hnxny.enterprise.model.JobTicket;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ChooseJobTicketActivity extends AppCompatActivity implements ItemPositionClick {

    RecyclerView jobTicketRecyclerView;
    JobTicketAdapter jobTicketAdapter;
    /**
     * Created empty in onCreate before initView, so the adapter holds this exact list; the handler
     * fills it in place and then only notifies.
     */
    List<JobTicket> jobTicketList;
    Button chooseButton;
    private int examTime;
    private int cid;
    private String title;
    private int RESULT_ID;
    private int kaoshiID;
    Handler handler;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_job_ticket_activity_layout);
        title = getIntent().getStringExtra("title");
        // examTime falls back to 30 and the other ints to 0. These values are passed on unchanged
        // to whichever screen comes next.
        examTime = getIntent().getIntExtra("examTime", 30);
        cid = getIntent().getIntExtra("cid", 0);
        RESULT_ID = getIntent().getIntExtra("RESULT_ID", 0);
        kaoshiID = getIntent().getIntExtra("kaoshiID", 0);
        jobTicketList = new ArrayList<>();
        // The cancel listener does nothing. The dialog is stored so the handler, the failure
        // callbacks and submitJobTicket can show or close it.
        progressDialog = AlertUtil.showProgressDlg(this,
                "", "加载中", false, false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        // The dialog stays up until the handler has filled the list or the request has failed.
        progressDialog.show();
        // The order matters here. initView creates the adapter that the handler notifies, and
        // initHandler must run before requestData so that the handler field is set when the
        // response arrives.
        initView();
        initHandler();
        requestData();
    }

    private void initHandler() {
        // Created in onCreate without a Looper argument, so handleMessage runs on the main
        // thread's looper. The response reaches the list only through this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String data = bundle.getString("data");
                // The parsed entries are appended to the existing list rather than replacing it,
                // so the adapter keeps its reference.
                jobTicketList.addAll(JSON.parseArray(data,JobTicket.class));
                jobTicketAdapter.notifyDataSetChanged();
                progressDialog.cancel();
            }
        };
    }

    private void initView(){
        jobTicketRecyclerView = (RecyclerView) findViewById(R.id.job_ticket_recycler);
        chooseButton = (Button) findViewById(R.id.choose_btn);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJobTicket();
            }
        });
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        TextView headerTextView = (TextView) findViewById(R.id.title_text);
        headerTextView.setText("选择工作票");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        jobTicketRecyclerView.setLayoutManager(manager);
        jobTicketAdapter = new JobTicketAdapter(this,jobTicketList);
        // Registers this activity, so a tap on a row calls positionClick with that row's index.
        jobTicketAdapter.setItemPositionClick(this);
        jobTicketRecyclerView.setAdapter(jobTicketAdapter);
    }

    @Override
    public void positionClick(int position) {
        // position indexes the full jobTicketList, while the list sent on is filtered to types
        // with children. The clicked type is therefore passed separately as joblxId rather than by
        // index.
        JobTicket jobTicket = jobTicketList.get(position);
        Intent intent = new Intent(this,ChooseJobSubTicketActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putInt("examTime",examTime);
        bundle.putInt("cid",cid);
        bundle.putInt("RESULT_ID",RESULT_ID);
        bundle.putInt("kaoshiID",kaoshiID);
        // Only types with a non-empty child list are sent. From [A with 2 children, B with none, C
        // with 1], the sub screen receives [A, C].
        bundle.putString("jobTicketListJson", JSON.toJSONString(filterJobTicketList(jobTicketList)));
        bundle.putInt("joblxId",jobTicket.getJoblxID());
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing here means back from the sub-type picker does not return to this list.
        finish();
    }

    /**
     * Keeps, in their original order, the entries whose children list is non-null and has at least
     * one element. The input list is not modified.
     */
    private List<JobTicket> filterJobTicketList(List<JobTicket> jobTicketList){
        List<JobTicket> list = new ArrayList<>();
        for (JobTicket jobTicket:jobTicketList){
            if (jobTicket.getChildren() != null && jobTicket.getChildren().size()>0){
                list.add(jobTicket);
            }
        }
        return list;
    }

    /**
     * Posts with no parameters. The GB2312-decoded reply must carry StatusCode 10000 and a result
     * field whose string form is a JSON array of JobTicket.
     */
    public void requestData(){
        String url = ShareInstance.cache().getSecondAddress()+"/GetJobTicketTypeList";
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(30);
        httpClient.post(this, url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody,"GB2312");
                    Map<String,Object> object = JSON.parseObject(response,Map.class);
                    // Any other StatusCode goes to onFailure. A missing StatusCode or result
                    // throws, and the catch does the same, so the dialog closes and a toast
                    // appears.
                    if (object.get("StatusCode").toString().equals("10000")){
                        String result = object.get("result").toString();
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("data", result);
                        msg.setData(bundle);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }else{
                        onFailure(statusCode, headers, responseBody, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.cancel();
                Toast.makeText(ChooseJobTicketActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Joins the chosen type IDs into a comma list. Chosen IDs 3 and 7 build "3,7,", and the
     * trailing comma is then cut to give "3,7".
     */
    public void submitJobTicket(){
        String url = ShareInstance.cache().getSecondAddress()+"/AddJobTicket";
        HashMap<String,String> params = new HashMap<>();
        params.put("Kaoshi_id",String.valueOf(kaoshiID));
        int uid = ShareInstance.cache().getUserInfo().getUid();
        params.put("saaccount",String.valueOf(uid));
        StringBuffer stringBuffer = new StringBuffer();
        for (JobTicket jobTicket:jobTicketList) {
            if (jobTicket.isChoose()){
                stringBuffer.append(jobTicket.getJoblxID()+",");
            }
        }

        String joblxIdList = stringBuffer.toString();
        // An empty buffer means nothing was chosen. This check has to come before substring, which
        // would get an end index of -1 on an empty string.
        if (joblxIdList.length()==0){
            Toast.makeText(this,"请选择工作票类型",Toast.LENGTH_SHORT).show();
            return;
        }
        joblxIdList=joblxIdList.substring(0,joblxIdList.length()-1);
        params.put("joblxIdList",joblxIdList);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(30);
        progressDialog.show();
        // This submission goes out as a GET with the parameters in the query string, unlike the
        // sub-type submission, which uses a POST.
        httpClient.get(this, url, new RequestParams(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody,"GB2312");
                    Map<String,Object> object = JSON.parseObject(response,Map.class);
                    // Uses the same StatusCode 10000 rule as requestData. On success the exam
                    // settings, without kaoshiID, go to NewMockActivity and this screen closes.
                    if (object.get("StatusCode").toString().equals("10000")){
                        progressDialog.cancel();
                        Intent intent = new Intent(ChooseJobTicketActivity.this, NewMockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title",title);
                        bundle.putInt("examTime",examTime);
                        bundle.putInt("cid",cid);
                        bundle.putInt("RESULT_ID",RESULT_ID);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,1);
                        finish();
                    }else{
                        onFailure(statusCode, headers, responseBody, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.cancel();
                Toast.makeText(ChooseJobTicketActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
