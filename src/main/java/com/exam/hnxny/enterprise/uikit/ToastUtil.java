/*
 * Shows a toast at once with the given text and duration; LENGTH_SHORT mirrors Toast's own
 * constant.
 */
package com.exam.hnxny.enterprise.uikit;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    public static void showTextToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
