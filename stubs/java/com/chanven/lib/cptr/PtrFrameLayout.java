// Stand-in for the pull-to-refresh library com.chanven.lib.cptr: the frame that holds the content
// view of its layout (its first child), refreshes on autoRefresh() or on a drag down released while
// the handler allows it, and loads more when the RecyclerView inside shows its last item.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * No header is drawn and the content never moves with the finger, whereas the library slides both
 * down and, on refreshComplete, animates them back.
 */
public class PtrFrameLayout extends FrameLayout {

    private final int touchSlop;
    private PtrDefaultHandler handler;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView watched;
    private boolean refreshing;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean pulling;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        this.handler = handler;
    }

    /** Begins a refresh on the next message of the UI thread, as the real one does after its animation. */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void autoRefresh(boolean atOnce) {
        // atOnce is ignored here; in the library it skips the header's animation.
        autoRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        watchRecyclerView();
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        watchRecyclerView();
    }

    /** Ends a load more; without more data, load more stays off until setLoadMoreEnable(true). */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        if (!hasMore) {
            loadMoreEnable = false;
        }
    }

    private void startRefresh() {
        if (refreshing || handler == null) {
            return;
        }
        refreshing = true;
        handler.onRefreshBegin(this);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void watchRecyclerView() {
        RecyclerView rv = findRecyclerView(content());
        if (rv == null || rv == watched) {
            return;
        }
        watched = rv;
        // No footer view is added for load more, whereas the library shows one below the list.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore(recyclerView);
            }
        });
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void checkLoadMore(RecyclerView rv) {
        if (loadMoreListener == null || !loadMoreEnable || loadingMore || refreshing || rv.getAdapter() == null) {
            return;
        }
        int count = rv.getAdapter().getItemCount();
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        boolean lastVisible = lm instanceof LinearLayoutManager
                ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() == count - 1
                : !rv.canScrollVertically(1);
        if (count == 0 || !lastVisible) {
            return;
        }
        loadingMore = true;
        // Posted: the scroll callback may run inside a layout pass, where the adapter cannot change.
        post(new Runnable() {
            @Override
            public void run() {
                loadMoreListener.loadMore();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && dy > touchSlop && !refreshing && handler != null
                        && handler.checkCanDoRefresh(this, content(), null)) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    // Any release beyond the touch slop starts a refresh, whereas the library
                    // needs the header pulled past its refresh offset.
                    if (dy > touchSlop) {
                        startRefresh();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling || super.dispatchTouchEvent(ev);
    }
}
