/*
 * Lets the user pick sub-types under job ticket types, sends those picks to the server, then opens
 * the mock exam screen. onCreate reads the exam settings and the ticket tree (as JSON) from the
 * launching intent, and initView binds the tree to a JobTicketSubAdapter. The choose button runs
 * submitJobTicket. It walks the same JobTicket objects the adapter shows, groups every chosen
 * child under its parent's ID, and posts the result. A reply with StatusCode 10000 opens
 * NewMockActivity with the exam settings and closes this screen; every other outcome shows a toast
 * and keeps this screen open.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.JobTicketSubAdapter;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;
import com.exam.hnxny.enterprise.model.ChooseJobTicket;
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

public class ChooseJobSubTicketActivity extends AppCompatActivity implements ItemPositionClick {

    /**
     * ChooseJobTicketActivity only sends entries whose child list is non-null and non-empty, and
     * submitJobTicket relies on that when it iterates getChildren().
     */
    private String jobTicketListJson;
    RecyclerView jobTicketRecyclerView;
    JobTicketSubAdapter jobTicketAdapter;
    List<JobTicket> jobTicketList;
    Button chooseButton;

    private int examTime;
    private int cid;
    private String title;
    private int RESULT_ID;
    private int kaoshiID;
    private int joblxId;
    Handler handler;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_job_ticket_sub_layout);
        title = getIntent().getStringExtra("title");
        // examTime falls back to 30 when the extra is missing, and the other ints fall back to 0.
        examTime = getIntent().getIntExtra("examTime", 30);
        cid = getIntent().getIntExtra("cid", 0);
        RESULT_ID = getIntent().getIntExtra("RESULT_ID", 0);
        kaoshiID = getIntent().getIntExtra("kaoshiID", 0);
        joblxId = getIntent().getIntExtra("joblxId",0);
        jobTicketListJson = getIntent().getStringExtra("jobTicketListJson");
        // The parsed list goes to the adapter as the same object, and submitJobTicket later reads
        // isChoose() from these same JobTicket instances.
        jobTicketList = JSON.parseArray(jobTicketListJson,JobTicket.class);
        initView();
    }


    private void initView(){
        // The cancel listener does nothing. The dialog is kept in a field so submitJobTicket can
        // show it during the upload.
        progressDialog = AlertUtil.showProgressDlg(this,
                "", "加载中", false, false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        // The dialog is hidden at once, so nothing covers the list until a submission starts.
        progressDialog.cancel();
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
                // Back reports RESULT_OK with no extras and closes the screen without sending
                // anything.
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
        jobTicketAdapter = new JobTicketSubAdapter(this,jobTicketList);
        jobTicketRecyclerView.setAdapter(jobTicketAdapter);
    }


    /**
     * Builds one ChooseJobTicket per parent that has at least one chosen child. For parents 4 and
     * 9, with only children 41 and 43 of parent 4 chosen, the result is a single entry with
     * joblxID 4 and subList [41, 43], and parent 9 is dropped.
     */
    public void submitJobTicket(){
        String url = ShareInstance.cache().getSecondAddress()+"/AddJobSubTicket";
        HashMap<String,String> params = new HashMap<>();
        params.put("Kaoshi_id",String.valueOf(kaoshiID));
        int uid = ShareInstance.cache().getUserInfo().getUid();
        params.put("saaccount",String.valueOf(uid));
        List<ChooseJobTicket> chooseJobTicketsList = new ArrayList<>();
        for (JobTicket jobTicket:jobTicketList){
            ChooseJobTicket chooseJobTicket = new ChooseJobTicket();
            chooseJobTicket.setJoblxID(jobTicket.getJoblxID());
            List<Integer> subIdList = new ArrayList<>();
            // The list is attached before it is filled, and the later adds appear in
            // chooseJobTicket because both refer to the same list object.
            chooseJobTicket.setSubList(subIdList);
            for (JobTicket subjobTicket:jobTicket.getChildren()){
                if (subjobTicket.isChoose()){
                    subIdList.add(subjobTicket.getJoblxID());
                }
            }
            if (subIdList.size()>0){
                chooseJobTicketsList.add(chooseJobTicket);
            }
        }
        // If no child is chosen anywhere, nothing is sent and a toast asks the user to pick a
        // type.
        if (chooseJobTicketsList.size()==0){
            Toast.makeText(this,"请选择工作票类型",Toast.LENGTH_SHORT).show();
            return;
        }else{
            // jobIdListJson carries the selection as one JSON array string inside an otherwise
            // flat form.
            params.put("jobIdListJson",JSON.toJSONString(chooseJobTicketsList));
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(30);
        progressDialog.show();
        // Sent as a form POST together with the exam ID and the current user's uid.
        httpClient.post(this, url, new RequestParams(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    // The reply body is decoded as GB2312 before it is parsed as JSON.
                    response = new String(responseBody,"GB2312");
                    Map<String,Object> object = JSON.parseObject(response,Map.class);
                    // Only StatusCode 10000 moves on. A missing StatusCode throws, and the catch
                    // below fails the request as onFailure does.
                    if (object.get("StatusCode").toString().equals("10000")){
                        // The dialog is closed before navigating away. Only title, examTime, cid
                        // and RESULT_ID go on to the exam screen, not kaoshiID.
                        progressDialog.cancel();
                        Intent intent = new Intent(ChooseJobSubTicketActivity.this, NewMockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title",title);
                        bundle.putInt("examTime",examTime);
                        bundle.putInt("cid",cid);
                        bundle.putInt("RESULT_ID",RESULT_ID);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,1);
                        // Finishing right after the launch means back from the exam screen does
                        // not return to this picker.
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
                // Each failure path ends here: transport errors, non-10000 codes and parse
                // exceptions all close the dialog and show the same network-error toast.
                progressDialog.cancel();
                Toast.makeText(ChooseJobSubTicketActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void positionClick(int position) {

    }
}
