/*
 * Wraps a pager adapter so its pages repeat in both directions. setAdapter wraps the caller's
 * adapter in CycleAdapter, which reports 2 × LOOPS copies of the pages and passes each position on
 * modulo mRealCount. The pager then starts in the middle copy. mRealCount is shared by the pager
 * and CycleAdapter and read on every mapping; mObserver refreshes it when the real adapter
 * notifies.
 */
package com.welnoto.classcard.widgets.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that cycles: with more than one page, swiping past the last page shows the first
 * again and the other way round. Items given to setCurrentItem and returned by getRealItem are
 * positions in the adapter that was set.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    /**
     * The adapter's pages are repeated this many times on each side of the start.
     */
    private static final int LOOPS = 1000;

    private final DurationScroller mScroller;
    /**
     * -1 means no override; DurationScroller then uses the duration ViewPager asks for.
     */
    private int mScrollDuration = -1;
    private int mPageDuration = -1;
    private PagerAdapter mRealAdapter;
    private int mRealCount;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The current item is read before mRealCount changes, because real() depends on
            // mRealCount.
            int item = getRealItem();
            mRealCount = mRealAdapter.getCount();
            getAdapter().notifyDataSetChanged();
            // Calls super directly because the argument is already a pager position. It returns to
            // the middle copy at the same item, clamped into the new range: item 4 with the count
            // down to 3 lands on item 2, and with no pages it lands on 0.
            HorizontalInfiniteCycleViewPager.super.setCurrentItem(startItem(Math.min(item, Math.max(mRealCount - 1, 0))), false);
        }
    };

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new DurationScroller(context);
        try {
            // ViewPager's scroller is private, so it is replaced by reflection. If that fails, the
            // pager keeps its own scroller and neither duration setter has a visible effect.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (Exception e) {
            Log.e("InfiniteCycleViewPager", "scroll duration not settable", e);
        }
    }

    /**
     * Duration in ms of the scroll that settles a page after a swipe.
     */
    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
        mScroller.duration = duration;
    }

    /**
     * Duration in ms of an animated page change made through setCurrentItem.
     */
    public void setPageDuration(int duration) {
        mPageDuration = duration;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mRealAdapter != null) {
            mRealAdapter.unregisterDataSetObserver(mObserver);
        }
        mRealAdapter = adapter;
        if (adapter == null) {
            mRealCount = 0;
            super.setAdapter(null);
            return;
        }
        mRealCount = adapter.getCount();
        adapter.registerDataSetObserver(mObserver);
        super.setAdapter(new CycleAdapter(adapter));
        // Starts at real item 0 in the middle copy; with 5 pages, that is position 5000 of 10000.
        super.setCurrentItem(startItem(0), false);
    }

    public int getRealItem() {
        return real(getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        // The page duration holds only for this call. The swipe duration is restored afterwards,
        // because any scroll this call animates starts inside super.setCurrentItem.
        mScroller.duration = mPageDuration;
        super.setCurrentItem(toVirtual(item));
        mScroller.duration = mScrollDuration;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        mScroller.duration = mPageDuration;
        super.setCurrentItem(toVirtual(item), smoothScroll);
        mScroller.duration = mScrollDuration;
    }

    private int startItem(int realItem) {
        return mRealCount > 1 ? mRealCount * LOOPS + realItem : realItem;
    }

    private int real(int position) {
        // Positions are never negative, so % alone wraps them. With no pages, the position passes
        // through unchanged, which avoids dividing by zero.
        return mRealCount == 0 ? position : position % mRealCount;
    }

    /**
     * The nearest pager position showing adapter item item (item - 1 and item + 1 wrap around).
     */
    private int toVirtual(int item) {
        if (mRealCount <= 1) {
            return item;
        }
        // delta is the forward distance from the current item, 0 to count - 1. Above half the
        // count it becomes a shorter backward move. With 5 pages at item 4, asking for 0 gives
        // delta 1, one page forward; asking for 2 gives 3, which becomes -2.
        int delta = ((item - getRealItem()) % mRealCount + mRealCount) % mRealCount;
        if (delta > mRealCount / 2) {
            delta -= mRealCount;
        }
        return getCurrentItem() + delta;
    }

    private class CycleAdapter extends PagerAdapter {
        private final PagerAdapter mReal;

        CycleAdapter(PagerAdapter real) {
            mReal = real;
        }

        @Override
        public int getCount() {
            return mRealCount > 1 ? mRealCount * LOOPS * 2 : mRealCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The real adapter sees only its own positions, so many pager positions map to the
            // same real item.
            return mReal.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mReal.destroyItem(container, real(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // every page is made again after a change, as its position maps to another item now
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mReal.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mReal.finishUpdate(container);
        }
    }

    private static class DurationScroller extends Scroller {
        int duration = -1;

        DurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int defaultDuration) {
            super.startScroll(startX, startY, dx, dy, duration >= 0 ? duration : defaultDuration);
        }
    }
}
