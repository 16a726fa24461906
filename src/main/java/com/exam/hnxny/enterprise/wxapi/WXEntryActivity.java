/*
 * Empty subclass; all behaviour comes from Umeng's WXCallbackActivity.
 */
package com.exam.hnxny.enterprise.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
