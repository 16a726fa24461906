// Stand-in for the refresh layout library com.scwang.smartrefresh (1.x API): holds the content view
// of its layout (its first child); refreshes on autoRefresh() or a drag down at the content's top,
// loads more when the content is scrolled to its end or dragged up there, until no more data.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMoreData;
    private int pull;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        View content = content();
        if (content != null) {
            content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    if (canLoadMore()) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /** Enters the refresh state and calls onRefresh, both on the next message of the UI thread. */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    refreshing = true;
                    if (refreshListener != null) {
                        refreshListener.onRefresh(SmartRefreshLayout.this);
                    }
                }
            }
        });
    }

    /** Enters the refresh state without calling onRefresh. */
    public void autoRefreshAnimationOnly() {
        refreshing = true;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loadingMore = false;
        noMoreData = true;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canRefresh() {
        return !refreshing && !loadingMore && refreshListener != null
                && content() != null && !content().canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return !refreshing && !loadingMore && !noMoreData && loadMoreListener != null
                && content() != null && !content().canScrollVertically(1);
    }

    private void startLoadMore() {
        loadingMore = true;
        // Posted: a scroll callback may run inside a layout pass, where an adapter cannot change.
        post(new Runnable() {
            @Override
            public void run() {
                loadMoreListener.onLoadMore(SmartRefreshLayout.this);
            }
        });
    }

    /** pull is 1 while dragging down to refresh, -1 while dragging up to load more, else 0. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && (dy > touchSlop && canRefresh() || dy < -touchSlop && canLoadMore())) {
                    pull = dy > 0 ? 1 : -1;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pull != 0) {
                    if (pull == 1 && dy > touchSlop && canRefresh()) {
                        refreshing = true;
                        refreshListener.onRefresh(this);
                    } else if (pull == -1 && dy < -touchSlop && canLoadMore()) {
                        startLoadMore();
                    }
                    pull = 0;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                break;
        }
        return pull != 0 || super.dispatchTouchEvent(ev);
    }
}
