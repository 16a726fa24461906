// Stand-in for the pull-to-refresh library com.chanven.lib.cptr: the refresh handler; by default a
// pull is allowed when the content cannot scroll further up.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
