/*
 * Static helpers that build a dialog, show it at once and return it, so the caller can dismiss it
 * later.
 */
package com.exam.hnxny.enterprise.uikit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtil {
    /** Shows a spinner with the message and returns it. */
    public static ProgressDialog showProgressDlg(Context context, String title, String message, boolean indeterminate,
                                                 boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // ProgressDialog.show creates and shows the dialog in one step; cancelListener is called
        // when the dialog is cancelled.
        return ProgressDialog.show(context, title, message, indeterminate, cancelable, cancelListener);
    }

    /** Asks a question: ok answers 确定, cancel answers 取消. */
    public static AlertDialog showAlert(Context context, String message, String title,
                                        DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // The parameters come as message then title, the reverse of the builder calls. A null
        // listener leaves its button just closing the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", ok)
                .setNegativeButton("取消", cancel)
                .show();
    }
}
