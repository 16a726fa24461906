// Stand-in for the picker library com.bigkoo.pickerview: the options picker, shown as a Dialog at
// the bottom of the screen. A bar holds "取消" (cancel) and "确定" (confirm); below it one row per
// option (its toString()). Tapping a row selects it (the first row is selected at the start, as
// on a wheel); "确定" reports the selected index to the listener and closes the dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Rows that are tapped in a scrolling list stand in for the library's wheel, and there is only one
 * column: the library's linked second and third columns are absent.
 */
public class OptionsPickerView<T> {
    private static final int SELECTED_COLOR = 0xFFE8E8E8;

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final Dialog dialog;
    private final LinearLayout rows;
    private List<T> items;
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
        float dp = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barButton("取消", dp);
        cancel.setOnClickListener(v -> dialog.dismiss());
        View space = new View(context);
        TextView confirm = barButton("确定", dp);
        confirm.setOnClickListener(this::confirm);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);

        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (220 * dp)));

        // This picker is always shown as a Dialog at the bottom of the screen, whereas the library
        // by default attaches the picker to the activity's decor view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView barButton(String text, float dp) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xFF057DFF);
        int pad = (int) (14 * dp);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    public void setPicker(List<T> options) {
        items = options;
        selected = 0;
        rows.removeAllViews();
        if (options == null) {
            return;
        }
        float dp = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(String.valueOf(options.get(i)));
            row.setTextSize(18);
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, (int) (10 * dp), 0, (int) (10 * dp));
            row.setOnClickListener(v -> select(index));
            rows.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        select(0);
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).setBackgroundColor(i == index ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    private void confirm(View v) {
        dialog.dismiss();
        // With no options there is nothing to pick, so nothing is reported.
        if (listener != null && items != null && !items.isEmpty()) {
            // The second and third indices are always 0 here, because no further columns can be
            // set.
            listener.onOptionsSelect(selected, 0, 0, v);
        }
    }

    public void show() {
        dialog.show();
    }
}
