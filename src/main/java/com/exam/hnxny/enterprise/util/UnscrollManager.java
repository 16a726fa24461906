/*
 * LinearLayoutManager that keeps every inherited layout behaviour but refuses to scroll
 * vertically.
 */
package com.exam.hnxny.enterprise.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class UnscrollManager extends LinearLayoutManager {
    public UnscrollManager(Context context) {
        super(context);
    }

    public UnscrollManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public UnscrollManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false stops a RecyclerView using this manager from scrolling vertically.
        // Horizontal scrolling still follows LinearLayoutManager.
        return false;
    }
}
