/*
 * onCreate first clears the login flag in the cache. signIn checks both fields locally, then posts
 * userMobile, password and a fixed businessCompanyId of "1" through RequestManager, and parses the
 * reply as a DataResult. On success it writes the preferences before setting the login flag, then
 * opens NewMainActivity and finishes, so Back does not return to this screen.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

import java.util.HashMap;

/**
 * 登录: the mobile number and password go to user/userLogin. On code 0 the account, password, user
 * and token are stored where the rest of the app reads them, the cache is told, and the main screen
 * opens; otherwise the server's message shows. Every login gate and 退出登录 open this screen, so
 * opening it signs the user out.
 */
public class NewSignInActivity extends AppCompatActivity {
    private EditText mobile, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sign_in);
        // Runs on every creation of this screen, including recreation.
        ShareInstance.cache().setLogin(false);
        mobile = findViewById(R.id.sign_in_mobile);
        password = findViewById(R.id.sign_in_password);
        findViewById(R.id.sign_in_button).setOnClickListener(view -> signIn());
    }

    private void signIn() {
        // The account is trimmed but the password is not, so spaces in the password are sent as
        // typed.
        final String account = mobile.getText().toString().trim();
        final String pwd = password.getText().toString();
        if (account.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userMobile", account);
        params.put("password", pwd);
        params.put("businessCompanyId", String.valueOf(1));
        RequestManager.getInstance().requestPostByAsyn(Resource.url + "user/userLogin", params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String data) {
                DataResult result = JSON.parseObject(data, DataResult.class);
                // Any code other than 0 shows the server's msg and keeps the user on this screen.
                if (!result.getCode().equals(0)) {
                    Toast.makeText(NewSignInActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                SharePreferencesUtil preferences = new SharePreferencesUtil(NewSignInActivity.this);
                preferences.doStoreString("account", account);
                preferences.doStoreString("password", pwd);
                // The data object's toString is stored as the user info text.
                preferences.doStoreString("userInfo", result.getData().toString());
                preferences.doStoreString("token", result.getToken());
                // The flag is set only after the values are stored, so code that checks it finds
                // them in place.
                ShareInstance.cache().setLogin(true);
                startActivity(new Intent(NewSignInActivity.this, NewMainActivity.class));
                finish();
            }

            @Override
            public void onRequestFailed(String failMsg) {
                // Every request failure shows the same 网络异常; failMsg is not shown.
                Toast.makeText(NewSignInActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
