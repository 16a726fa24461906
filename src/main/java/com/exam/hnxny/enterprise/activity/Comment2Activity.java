/*
 * Lets the user edit and submit a comment for one training class through trainingClass/comment2.
 * onCreate takes the class id and the earlier comment text from the intent, prefills the box and
 * binds the button to comment(). comment() shows the loading dialog and posts the request. Its
 * callback sends a Message to the Handler from initHandler(), which dismisses the dialog and then
 * either closes the screen on success or shows a failure toast.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.HashMap;
import java.util.Map;

public class Comment2Activity extends BaseActivity {

    /**
     * Taken from the trainingClassId extra; it is 0 when the extra is missing and is sent
     * unchanged.
     */
    Integer trainingClassId ;
    String commentString;

    EditText comment;
    TextView  comment_btn;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment2_layout);

        // The Handler must exist before a submission can finish, so it is created first.
        initHandler();

        Intent intent = getIntent();
        trainingClassId = intent.getIntExtra("trainingClassId",0);
        commentString = intent.getStringExtra("comment");

        comment = (EditText) findViewById(R.id.comment);
        comment.setText(commentString);

        comment_btn = (TextView) findViewById(R.id.comment_btn);
        comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment();
            }
        });
    }

    /**
     * 初始化handler
     */
    public void initHandler(){
        // Built from onCreate on the main thread, so its UI work runs there. what 1 is an accepted
        // comment; what 2 is either a non-zero server code or a failed request.
        handler = new Handler(){
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch(message.what){
                    case 1:
                        loadingDialog.dismiss();
                        Toast.makeText(Comment2Activity.this,"评价成功",Toast.LENGTH_SHORT).show();
                        Comment2Activity.this.finish();
                        break;
                    case 2:
                        loadingDialog.dismiss();
                        Toast.makeText(Comment2Activity.this,"评价失败",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * 提交评价
     */
    public void comment(){
        String url = Resource.url+"trainingClass/comment2";
        Map<String,Object> param = new HashMap<>();
        param.put("triningClassId",trainingClassId);
        // The text is read at click time, so edits to the prefilled comment are what get sent.
        param.put("comment", comment.getEditableText().toString());

        loadingDialog.show();
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, param, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object response) {
                DataResult dataResult = JSON.parseObject(response.toString(),DataResult.class);
                // Success requires code 0. obj is set in both branches, but only what is read by
                // the handler.
                if(dataResult.getCode().equals(0)){
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = dataResult.getData().toString();
                    handler.sendMessage(message);
                }else{
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = dataResult.getMsg();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String error) {
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }
}
