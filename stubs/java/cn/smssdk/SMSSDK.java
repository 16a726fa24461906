// Stand-in for the SMS verification SDK cn.smssdk.SMSSDK (an outside service): initSDK does nothing.
package cn.smssdk;

import android.content.Context;

public class SMSSDK {

    public static void initSDK(Context context, String appKey, String appSecret) {
    }
}
