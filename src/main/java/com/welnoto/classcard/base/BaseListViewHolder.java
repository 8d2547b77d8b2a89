/*
 * Caches a row's child views by id, so each findViewById runs once per row view and later calls
 * read the sparse array.
 */
package com.welnoto.classcard.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of BaseListAdapter: finds each view of the row once.
 */
public class BaseListViewHolder {

    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseListViewHolder(View itemView) {
        mItemView = itemView;
    }

    public View getView(int id) {
        View view = mViews.get(id);
        // A null result is stored but still reads back as null, so missing ids are looked up again
        // each time.
        if (view == null) {
            view = mItemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }
}
