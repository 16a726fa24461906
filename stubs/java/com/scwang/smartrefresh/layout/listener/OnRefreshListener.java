// Stand-in for the refresh layout library com.scwang.smartrefresh (1.x API): called when a refresh begins.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
