// Stand-in for the update check com.umeng.update.UmengUpdateAgent (an outside service): does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setChannel(String channel) {
    }

    public static void update(Context context) {
    }
}
