/*
 * Adds a row of dots to the bottom centre of a FrameLayout and ties it to a ViewPager. attach must
 * run first, because it creates the indicator that onShow uses without a null check. onHide and
 * onRemove do nothing if attach never ran. onRemove detaches the view but keeps the reference.
 */
package com.lanlatro.easylib.photoview.style.index;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanlatro.easylib.photoview.style.IIndexIndicator;
import com.lanlatro.easylib.photoview.view.indicator.CircleIndicator;

public class CircleIndexIndicator  implements IIndexIndicator {
private CircleIndicator circleIndicator;

@Override
public void attach(FrameLayout frameLayout) {
        // Height 48 and bottom margin 10 are raw pixels, since LayoutParams takes ints as pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 48);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        lp.bottomMargin = 10;
        // Each attach makes a new indicator, replacing any earlier reference without removing that
        // view.
        circleIndicator = new CircleIndicator(frameLayout.getContext());
        circleIndicator.setGravity(Gravity.CENTER_VERTICAL);
        circleIndicator.setLayoutParams(lp);
        frameLayout.addView(circleIndicator);
}

@Override
public void onShow(ViewPager viewPager) {
        circleIndicator.setVisibility(View.VISIBLE);
        // Binding to the pager each time lets the dots follow the pager being shown.
        circleIndicator.setViewPager(viewPager);
}

@Override
public void onHide() {
        if (circleIndicator == null) {
                return;
        }
        circleIndicator.setVisibility(View.GONE);
}

@Override
public void onRemove() {
        if (circleIndicator == null) {
                return;
        }
        // The parent is checked because a second onRemove, after detaching, finds no parent.
        ViewGroup parent = (ViewGroup) circleIndicator.getParent();
        if (parent != null) {
                parent.removeView(circleIndicator);
        }
}
}
