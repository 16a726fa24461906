/*
 * Section header built from split_layout. It has a name label filled from the splitName XML
 * attribute and a "to all" text whose taps are passed on to an outside listener. Only the
 * two-argument constructor inflates the layout and wires the views. The other constructors leave
 * the child views null.
 */
package com.exam.hnxny.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;

public class SplitView extends ConstraintLayout {
    public SplitView(Context context) {
        super(context);

    }

    TextView splitNameTextView;
    TextView toAllTextView;
    private Context context;
    private String splitName;
    View.OnClickListener toAllClick;

    public SplitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SplitView);
        // splitName comes from the styleable SplitView attribute, so the header text is fixed in
        // XML at inflation.
        splitName = typedArray.getString(R.styleable.SplitView_splitName);
        LayoutInflater.from(context).inflate(R.layout.split_layout, this, true);
        splitNameTextView = findViewById(R.id.split_name_tv);
        splitNameTextView.setText(splitName);
        toAllTextView = findViewById(R.id.to_all_tv);
        toAllTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so setToAllClick may run after inflation.
                // It must run before the first tap.
                toAllClick.onClick(v);
            }
        });
    }

    public SplitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View.OnClickListener getToAllClick() {
        return toAllClick;
    }

    public void setToAllClick(View.OnClickListener toAllClick) {
        this.toAllClick = toAllClick;
    }
}
