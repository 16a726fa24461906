package com.exam.hnxny.enterprise.util;

import android.widget.Toast;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * What a pull-to-refresh list does with a page that did not load: the request failed or the server
 * answered another code than 0.
 */
public class RefreshUtil {

    /**
     * Says 加载失败 and ends the refresh (page 1) or the load-more (a later page). Answers the page
     * to go on from, the one before a failed later page, so the next load-more asks for it again.
     */
    public static int loadFailed(PtrFrameLayout frame, int page) {
        Toast.makeText(frame.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
        if (page == 1) {
            frame.refreshComplete();
            return page;
        }
        frame.loadMoreComplete(true);
        return page - 1;
    }

    /** The same for a SmartRefreshLayout list. */
    public static int loadFailed(SmartRefreshLayout layout, int page) {
        Toast.makeText(layout.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
        if (page == 1) {
            layout.finishRefresh();
            return page;
        }
        layout.finishLoadMore();
        return page - 1;
    }
}
