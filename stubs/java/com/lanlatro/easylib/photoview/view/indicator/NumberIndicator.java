// Stand-in for the image viewer of com.lanlatro.easylib: the text "n/m" (current page / pages)
// of a ViewPager.
package com.lanlatro.easylib.photoview.view.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

public class NumberIndicator extends TextView {
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            show(position);
        }
    };

    public NumberIndicator(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(18);
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(listener);
        }
        pager = viewPager;
        viewPager.addOnPageChangeListener(listener);
        show(viewPager.getCurrentItem());
    }

    private void show(int position) {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        setText((position + 1) + "/" + count);
    }
}
