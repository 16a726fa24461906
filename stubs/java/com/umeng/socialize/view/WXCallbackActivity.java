// Stand-in for com.umeng.socialize.view.WXCallbackActivity (share SDK, an outside service): the screen
// WeChat returns to. There is no WeChat reply to handle, so it closes at once.
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
