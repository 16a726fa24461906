// Stand-in for the refresh layout library com.scwang.smartrefresh (1.x API): called when a load more begins.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
