// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served): hosts its
// content (the first visible child); pulling down where the content cannot scroll up refreshes, pulling up
// where it cannot scroll down loads more; the header shows while refreshing.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final float triggerDistance;
    private View header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean disableContentWhenLoading;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only the finger's travel on release counts here, 60dp or more; SmartRefreshLayout
        // instead drags the content and header along with the finger and animates them back.
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header);
        }
        header = refreshHeader.getView();
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    /** Starts a refresh; the listener is called from the UI queue. False while refreshing or loading. */
    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        setRefreshing();
        // SmartRefreshLayout calls the listener once its header has animated open; in this stub
        // the call comes on the next pass of the UI queue, with no animation.
        post(() -> {
            if (refreshing && refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The header hides at once in this stub, while SmartRefreshLayout animates it closed.
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        // This stub has no footer, so this only stops further pulls up, while SmartRefreshLayout
        // also shows its footer's no-more-data state.
        loading = false;
        noMoreData = true;
        return this;
    }

    /** A refresh reloads from the start, so load-more is possible again. */
    private void setRefreshing() {
        refreshing = true;
        noMoreData = false;
        if (header != null) {
            header.setVisibility(VISIBLE);
            header.bringToFront();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i).getVisibility() == VISIBLE) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = content();
        return refreshListener != null && !refreshing && !loading
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = content();
        return loadMoreListener != null && !refreshing && !loading && !noMoreData
                && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disableContentWhenLoading && (refreshing || loading)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                return (dy > touchSlop && canPullDown()) || (-dy > touchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disableContentWhenLoading && (refreshing || loading)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dy > triggerDistance && canPullDown()) {
                    setRefreshing();
                    refreshListener.onRefresh(this);
                } else if (-dy > triggerDistance && canPullUp()) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
                return true;
        }
        return true;
    }
}
