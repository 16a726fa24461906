/*
 * Title bar inflated from titile_layout. It reads the titleText and showBack XML attributes and
 * gives a back image that finishes the hosting Activity. As in the other views, only the
 * two-argument constructor inflates and wires the children.
 */
package com.exam.hnxny.enterprise.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;

/**
 * @Description 自定义标题
 */
public class TitleView extends ConstraintLayout {
    public TitleView(Context context) {
        super(context);
    }
    TextView titleTextView;
    String titleString;
    ImageView backImageView;
    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        String title = typedArray.getString(R.styleable.TitleView_titleText);
        // showBack defaults to true, so the back image stays visible unless XML sets it to false.
        boolean showBack = typedArray.getBoolean(R.styleable.TitleView_showBack,true);
        LayoutInflater.from(context).inflate(R.layout.titile_layout,this,true);
        titleTextView = findViewById(R.id.title_tv);
        titleTextView.setText(title);
        backImageView = findViewById(R.id.back_image);
        // The context is cast to Activity when tapped, so this view must be inflated with an
        // Activity context.
        backImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        if(!showBack){
            // GONE removes the image from layout rather than just hiding it, so the title can take
            // its space.
            backImageView.setVisibility(GONE);
        }

    }

    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns only what setTitleString stored; the title read from XML is not kept in this field.
     */
    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        // Stores the text and shows it at once. This relies on titleTextView having been set by
        // the two-argument constructor.
        this.titleString = titleString;
        titleTextView.setText(this.titleString);
    }
}
