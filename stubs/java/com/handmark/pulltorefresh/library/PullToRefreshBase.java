// Stand-in for the pull-to-refresh library com.handmark.pulltorefresh: wraps a refreshable view;
// a drag down released at its top calls onPullDownToRefresh, a drag up released at its end calls
// onPullUpToRefresh; a header showing the last-updated label is visible until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * There is no setMode: both pulls are on whenever a listener is set, whereas the library allows
 * only the pull from the top by default; nothing follows the finger, and a pull up shows no
 * footer.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final int touchSlop;
    private final TextView header;
    private final T refreshableView;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private int pull;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * Only the header's label changes here; the library's proxy sets the footer's label too.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                header.setText(label);
            }
        };
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    private boolean canPull(int direction) {
        return !refreshing && listener != null && !refreshableView.canScrollVertically(-direction);
    }

    /** pull is 1 while dragging down, -1 while dragging up, else 0. */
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
                if (pull == 0 && (dy > touchSlop && canPull(1) || dy < -touchSlop && canPull(-1))) {
                    pull = dy > 0 ? 1 : -1;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pull != 0) {
                    if (dy * pull > touchSlop && canPull(pull)) {
                        refreshing = true;
                        if (pull == 1) {
                            header.setVisibility(VISIBLE);
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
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
