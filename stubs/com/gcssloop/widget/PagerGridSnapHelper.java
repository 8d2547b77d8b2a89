// Stand-in for pager-layoutmanager 1.3 (com.gcssloop.widget, not served): snaps a PagerGridLayoutManager to whole
// pages; a fling moves one page in its direction.
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        int page = lm.getPosition(targetView) / lm.perPage();
        int distance = page * lm.pageSize() - lm.getOffset();
        return lm.getOrientation() == PagerGridLayoutManager.HORIZONTAL
                ? new int[]{distance, 0} : new int[]{0, distance};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        View view = lm.findViewByPosition(lm.getCurrentPage() * lm.perPage());
        return view != null ? view : (lm.getChildCount() > 0 ? lm.getChildAt(0) : null);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        int size = lm.pageSize();
        if (size <= 0 || lm.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = lm.getOrientation() == PagerGridLayoutManager.HORIZONTAL ? velocityX : velocityY;
        int page = lm.getOffset() / size + (velocity > 0 ? 1 : 0);
        page = Math.max(0, Math.min(page, lm.getPageCount() - 1));
        return page * lm.perPage();
    }
}
