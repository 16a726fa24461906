package com.exam.hnxny.enterprise.common;

import android.view.View;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;

/**
 * Sets up the title bar (layout title_bar) that a screen includes: its text, its colour and what
 * its back button does.
 */
public class TitleUtil {
    private final TextView titleText;
    private final View backView;

    public TitleUtil(View root) {
        titleText = root.findViewById(R.id.title_text);
        backView = root.findViewById(R.id.title_back);
    }

    public TitleUtil changeTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public TitleUtil changeTitleColor(int color) {
        ((View) titleText.getParent()).setBackgroundColor(color);
        return this;
    }

    public TitleUtil backAction(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
        return this;
    }
}
