// Stand-in for the pull-to-refresh library com.chanven.lib.cptr: the frame that layouts name; all
// of its work is in PtrFrameLayout (no header is drawn).
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
