package com.welnoto.classcard.base.adapter;

import android.view.View;

/**
 * Click listener of a row's view that also reports the row's bound position and its holder.
 */
public class ListenerWithPosition implements View.OnClickListener {

    public interface OnClickWithPositionListener<T> {
        void onClick(View v, int position, T holder);
    }

    private final CommonRecyclerHolder mHolder;
    private final OnClickWithPositionListener mListener;

    public ListenerWithPosition(CommonRecyclerHolder holder, OnClickWithPositionListener listener) {
        mHolder = holder;
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v, mHolder.position, mHolder);
        }
    }
}
