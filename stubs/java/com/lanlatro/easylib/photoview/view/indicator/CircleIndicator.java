// Stand-in for the image viewer of com.lanlatro.easylib: a row of dots, one per page of a
// ViewPager, the current page's dot white and the others grey.
package com.lanlatro.easylib.photoview.view.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout {
    private static final int SELECTED = 0xFFFFFFFF;
    private static final int NORMAL = 0x88FFFFFF;
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        select(viewPager.getCurrentItem());
        if (pager != null) {
            pager.removeOnPageChangeListener(listener);
        }
        pager = viewPager;
        viewPager.addOnPageChangeListener(listener);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? SELECTED : NORMAL);
            getChildAt(i).setBackground(circle);
        }
    }
}
