/*
 * Lists the exam attempts of one online exam user and, when one is tapped, loads that attempt's
 * questions and opens them in OnlineAnswerListActivity. Both requests run asynchronously through
 * RequestManager with the token added. Their callbacks only post messages to handler, which
 * updates the list, dismisses the shared loading dialog or starts the next screen. The question
 * list is passed on through preferences under "answerList", not in the intent.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.OnlineExamRecordAdapter;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamRecordDto;
import com.exam.hnxny.enterprise.listener.ItemSelect;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineExamRecordActivity extends BaseActivity{

    RecyclerView answerListRecyclerView;

    OnlineExamRecordAdapter answerListAdapter;

    List<OnlineExamRecordDto> answerDetailList;

    Handler handler;

    int onlineExamUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_exam_record_layout);
        // Falls back to 0 when the extra is missing, and 0 is then sent as the user id.
        onlineExamUserId = getIntent().getIntExtra("onlineExamUserId",0);
        answerListRecyclerView=findViewById(R.id.answer_list_recycler);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        answerListRecyclerView.setLayoutManager(layoutManager);
        answerDetailList = new ArrayList<>();
        answerListAdapter=new OnlineExamRecordAdapter(this,answerDetailList);
        answerListAdapter.setItemSelect(new ItemSelect() {
            @Override
            public void itemSelect(int position) {
                // The tapped position indexes answerDetailList directly, so it relies on the
                // adapter showing that list in the same order.
                OnlineExamRecordDto onlineExamRecordDto = answerDetailList.get(position);
                toAnswerList(onlineExamRecordDto.getAnswerUUId());
            }
        });
        answerListRecyclerView.setAdapter(answerListAdapter);
        // Must run before requestRecordList so that the callback always finds handler set.
        initHandler();
        requestRecordList();
    }

    public void initHandler() {
        // Created in onCreate without a Looper argument, so it is bound to the main thread and
        // handleMessage can touch views. Codes: 1 carries the record list JSON, 2 means the
        // questions were saved, and 4 carries an error text.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        loadingDialog.dismiss();
                        // Refills the same list instance given to the adapter instead of assigning
                        // a new one, then notifies the adapter.
                        answerDetailList.clear();
                        answerDetailList.addAll(JSON.parseArray(msg.obj.toString(), OnlineExamRecordDto.class));
                        answerListAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        loadingDialog.dismiss();
                        Intent intent = new Intent(OnlineExamRecordActivity.this,OnlineAnswerListActivity.class);
                        startActivity(intent);
                    // Case 2 has no break and falls through into this case, which only breaks.
                    case 3:
                        break;
                    case 4:
                        loadingDialog.dismiss();
                        Toast.makeText(OnlineExamRecordActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    public void requestRecordList(){
        String requestUrl = Resource.url+"onlineExam/findOnlineRecordList";
        final HashMap<String, Object> map = new HashMap<>();
        map.put("onlineExamUserId",onlineExamUserId);
        loadingDialog.show();
        RequestManager.getInstance().addToken(this).requestPostByAsyn(requestUrl,map,new RequestCallBack<String>() {

            @Override
            public void onRequestSuccess(String data) {
                DataResult dataResult = JSON.parseObject(data,DataResult.class);
                // Success means a code equal to Integer 0; any other code shows the server's msg
                // through code 4.
                if(dataResult.getCode().equals(0)){
                    Message message = Message.obtain();
                    message.what = 1;
                    // The data is sent as its toString text and parsed into OnlineExamRecordDto
                    // objects on the handler side.
                    message.obj = dataResult.getData().toString();
                    handler.sendMessage(message);
                }else{
                    Message message = Message.obtain();
                    message.what = 4;
                    message.obj = dataResult.getMsg();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String message) {
                // Network failures show a fixed text through the same code-4 path as server
                // errors.
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = "网络异常";
                handler.sendMessage(msg);
            }
        });
    }


    public void toAnswerList(String answerUUID){
        String requestUrl = Resource.url+"onlineExam/findOnlineQuestionList";
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("answerUUID",answerUUID);
        loadingDialog.show();
        RequestManager.getInstance().addToken(this).requestPostByAsyn(requestUrl,hashMap,new RequestCallBack<String>() {

            @Override
            public void onRequestSuccess(String data) {
                DataResult dataResult = JSON.parseObject(data,DataResult.class);
                if(dataResult.getCode().equals(0)){
                    Message message = Message.obtain();
                    message.what = 2;
                    // Saved before the message is sent, so OnlineAnswerListActivity, started by
                    // case 2, reads this attempt's questions.
                    sharePreferencesUtil.doStoreString("answerList",JSON.toJSONString(dataResult.getData()));
                    handler.sendMessage(message);
                }else{
                    Message message = Message.obtain();
                    message.what = 4;
                    message.obj = dataResult.getMsg();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String message) {
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = "网络异常";
                handler.sendMessage(msg);
            }
        });
    }

}
