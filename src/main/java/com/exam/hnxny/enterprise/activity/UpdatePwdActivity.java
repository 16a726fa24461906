/*
 * Lets a logged-in user change their password. A click on the change view runs changePwd, which
 * reads the three text fields, checks them locally and then posts the old and new password with
 * the cached user id. The request callback does not touch the views. It turns the server's answer
 * into a Message for the Handler built in initHandler, which shows a toast and closes the screen
 * only on success. Both setup methods run in onCreate, before any click can start a request.
 */
package com.exam.hnxny.enterprise.activity;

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
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.HashMap;

public class UpdatePwdActivity extends BaseActivity {

    TextView change;
    Handler handler;
    /**
     * name holds the old password, name1 the new one and name2 its repeat, in the order changePwd
     * reads them.
     */
    EditText name, name1, name2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_layout);
        initView();
        initHandler();
    }

    public void initView() {
        name = findViewById(R.id.name);
        name1 = findViewById(R.id.name1);
        name2 = findViewById(R.id.name2);
        change = findViewById(R.id.change);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });
    }


    public void initHandler() {
        // The no-argument Handler binds to the looper of the thread that builds it, here the main
        // thread in onCreate, so toasts and finish run there. what 1 is success and closes the
        // screen. what 2 carries a text in obj, either the server's msg or the network text, and
        // leaves the screen open for another try.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1 :
                        Toast.makeText(UpdatePwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 2 :
                        Toast.makeText(UpdatePwdActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }


    /**
     * Checks run in a fixed order and stop at the first problem, so at most one toast shows.
     * Example: old "a", new "b", confirm "c" passes all three empty checks and stops at the
     * mismatch. Comparison is exact, so a single space counts as input and is not trimmed.
     */
    public void changePwd() {
        String oldPwd = name.getEditableText().toString();
        String newPwd = name1.getEditableText().toString();
        String newPwd2 = name2.getEditableText().toString();
        if (oldPwd.equals("")) {
            Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (newPwd.equals("")) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPwd2.equals("")) {
            Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd2.equals(newPwd)) {
            Toast.makeText(this, "新密码两次输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }


        String url = Resource.pointUrl + "student/updatePws";

        HashMap<String, Object> params  = new HashMap<>();
        // The user id comes from the shared cache, not from the fields. The old password goes
        // under "password" and the new one under "newPassword"; the confirmation is not sent.
        params.put("userId", ShareInstance.cache().getUserInfo().getUid());
        params.put("password", oldPwd);
        params.put("newPassword", newPwd);

        RequestManager.getInstance().addProjectHeader(this).requestPostByAsyn(url, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String s) {
                DataResult dataResult = JSON.parseObject(s, DataResult.class);
                Message message = Message.obtain();
                // Code 0 counts as success. Any other code passes the server's msg to the handler
                // as the toast text.
                if (dataResult.getCode().equals(0)) {
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    message.what = 2;
                    message.obj = dataResult.getMsg();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String e) {
                // A transport failure gets a fixed network-error text, and the screen stays open.
                Message message = Message.obtain();
                message.what = 2;
                message.obj = "网络异常";
                handler.sendMessage(message);
            }
        });
    }
}
