/*
 * Base for the list fragments. In onCreate, which runs before onCreateView, it builds a spinner
 * progress dialog and parses the stored userInfo into loginDto.
 */
package com.exam.hnxny.enterprise.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;

public class BaseFragment extends Fragment {

    ProgressDialog loadingDialog;

    SharePreferencesUtil sharePreferencesUtil;

    LoginDto loginDto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("加载中，请稍后");

        sharePreferencesUtil = new SharePreferencesUtil(getActivity());
        // Subclasses that declare their own loginDto field hide this one and do not read it.
        loginDto = JSON.parseObject(sharePreferencesUtil.doSearchString("userInfo"),LoginDto.class);
    }
}
