/*
 * Adds a number indicator to the top centre of a FrameLayout and ties it to a ViewPager. attach
 * must run before onShow, which uses the indicator without a null check. onHide and onRemove
 * return early if nothing was attached. onRemove only detaches the view from its parent.
 */
package com.lanlatro.easylib.photoview.style.index;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanlatro.easylib.photoview.style.IIndexIndicator;
import com.lanlatro.easylib.photoview.view.indicator.NumberIndicator;

public class NumberIndexIndicator  implements IIndexIndicator {
private NumberIndicator numberIndicator;

@Override
public void attach(FrameLayout frameLayout) {
// WRAP_CONTENT on both axes lets the indicator size itself to its text.
final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        // 30 is in pixels and keeps the indicator clear of the frame's top edge.
        layoutParams.topMargin = 30;
        numberIndicator = new NumberIndicator(frameLayout.getContext());
        numberIndicator.setLayoutParams(layoutParams);
        frameLayout.addView(numberIndicator);
}

@Override
public void onShow(ViewPager viewPager) {
        numberIndicator.setVisibility(View.VISIBLE);
        // Rebinding on every show keeps the number tied to the current pager.
        numberIndicator.setViewPager(viewPager);
}

@Override
public void onHide() {
        if (numberIndicator == null) {
                return;
        }
        numberIndicator.setVisibility(View.GONE);
}

@Override
public void onRemove() {
        if (numberIndicator == null) {
                return;
        }
        // Checking the parent lets onRemove be called again after the view is already detached.
        ViewGroup parent = (ViewGroup) numberIndicator.getParent();
        if (parent != null) {
                parent.removeView(numberIndicator);
        }
}
}
