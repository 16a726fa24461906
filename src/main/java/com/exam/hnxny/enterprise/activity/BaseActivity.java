/*
 * Common base for the app's screens. onCreate prepares a spinner dialog that Back can cancel, then
 * restores the logged-in user from the JSON stored under "userInfo". Subclasses must call
 * super.onCreate before they use loadingDialog or loginDto.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

public class BaseActivity extends AppCompatActivity
{
    public SharePreferencesUtil sharePreferencesUtil;
    /**
     * Parsed once each time a screen is created, so a screen only sees login data saved before its
     * creation.
     */
    public LoginDto loginDto;
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("加载中，请稍后");
        sharePreferencesUtil = new SharePreferencesUtil(this);
        loginDto = JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"), LoginDto.class);
    }

    /**
     * 获取屏幕的宽度（单位：像素）
     *
     * @return 屏幕宽度
     */
    public int screenWidth()
    {
        DisplayMetrics metric = new DisplayMetrics();
        // Fills the metrics from the window's default display and reads the width in pixels from
        // them.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;  // 屏幕宽度（像素）

    }
}
