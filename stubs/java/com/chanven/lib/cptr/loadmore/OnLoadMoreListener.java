// Stand-in for the pull-to-refresh library com.chanven.lib.cptr: called when the list inside the
// frame shows its last item while load more is enabled.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
