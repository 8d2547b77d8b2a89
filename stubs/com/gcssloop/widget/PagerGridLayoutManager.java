// Stand-in for pager-layoutmanager 1.3 (com.gcssloop.widget, not served): lays items out in pages of
// rows x columns (row by row within a page), pages side by side (HORIZONTAL) or stacked (VERTICAL).
package com.gcssloop.widget;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    private final int spacing;
    private int offset;
    private int pageCount = -1;
    private int currentPage = -1;
    private RecyclerView recyclerView;
    private PageListener pageListener;

    /** spacing: pixels between neighbouring cells of a page. */
    public PagerGridLayoutManager(int rows, int columns, int orientation, int spacing) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
        this.spacing = spacing;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
        pageCount = -1;
        currentPage = -1;
    }

    public void smoothNextPage() {
        smoothScrollToPage(getCurrentPage() + 1);
    }

    public void smoothScrollToPage(int page) {
        if (recyclerView == null || page < 0 || page >= getPageCount()) {
            return;
        }
        int distance = page * pageSize() - offset;
        if (orientation == HORIZONTAL) {
            recyclerView.smoothScrollBy(distance, 0);
        } else {
            recyclerView.smoothScrollBy(0, distance);
        }
    }

    int perPage() {
        return rows * columns;
    }

    int pageSize() {
        return orientation == HORIZONTAL ? getWidth() : getHeight();
    }

    int getOffset() {
        return offset;
    }

    int getPageCount() {
        return (getItemCount() + perPage() - 1) / perPage();
    }

    int getCurrentPage() {
        int size = pageSize();
        return size <= 0 ? 0 : (offset + size / 2) / size;
    }

    int getOrientation() {
        return orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        offset = Math.max(0, Math.min(offset, maxOffset()));
        fill(recycler);
        notifyPages();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            notifyPages();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        offset = Math.min(position / perPage() * pageSize(), maxOffset());
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int target = targetPosition / perPage() * pageSize();
        float direction = Math.signum(target - offset);
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    private int maxOffset() {
        return Math.max(0, (getPageCount() - 1) * pageSize());
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int target = Math.max(0, Math.min(offset + delta, maxOffset()));
        int consumed = target - offset;
        offset = target;
        fill(recycler);
        return consumed;
    }

    /** Lays out the items of the pages that are (partly) in view; the others are recycled. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = pageSize();
        if (getItemCount() == 0 || width <= 0 || height <= 0 || size <= 0) {
            return;
        }
        int cellWidth = (width - (columns - 1) * spacing) / columns;
        int cellHeight = (height - (rows - 1) * spacing) / rows;
        int firstPage = offset / size;
        int lastPage = Math.min(getPageCount() - 1, (offset + size - 1) / size);
        int first = firstPage * perPage();
        int last = Math.min(getItemCount(), (lastPage + 1) * perPage());
        for (int position = first; position < last; position++) {
            int page = position / perPage();
            int index = position % perPage();
            int left = getPaddingLeft() + index % columns * (cellWidth + spacing);
            int top = getPaddingTop() + index / columns * (cellHeight + spacing);
            if (orientation == HORIZONTAL) {
                left += page * size - offset;
            } else {
                top += page * size - offset;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lp.width = cellWidth;
            lp.height = cellHeight;
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, left, top, left + cellWidth, top + cellHeight);
        }
    }

    private void notifyPages() {
        if (pageListener == null) {
            return;
        }
        int count = getPageCount();
        if (count != pageCount) {
            pageCount = count;
            PagerConfig.log("page count " + count);
            pageListener.onPageSizeChanged(count);
        }
        int page = Math.min(getCurrentPage(), Math.max(0, count - 1));
        if (page != currentPage) {
            currentPage = page;
            PagerConfig.log("page " + page);
            pageListener.onPageSelect(page);
        }
    }

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }
}
