// Stand-in for the image viewer of com.lanlatro.easylib: the page indicator that a viewer puts
// over its ViewPager.
package com.lanlatro.easylib.photoview.style;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

public interface IIndexIndicator {

    void attach(FrameLayout frameLayout);

    void onShow(ViewPager viewPager);

    void onHide();

    void onRemove();
}
