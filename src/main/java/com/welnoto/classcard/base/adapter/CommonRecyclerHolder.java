/*
 * Wraps one inflated row for CommonRecyclerAdapter, which writes position on every bind. getView
 * caches each lookup by id, and every setter goes through it.
 */
package com.welnoto.classcard.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that finds each view once and keeps the position it was last bound to.
 */
public class CommonRecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * The position of the row this holder was last bound to.
     */
    public int position;

    private final SparseArray<View> mViews = new SparseArray<>();

    public CommonRecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // A stored null reads as absent, so an id missing from the row is searched again on every
        // call.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // Unchecked: asking for the wrong view type fails with ClassCastException where the caller
        // assigns the result.
        return (V) view;
    }

    public void setTextViewText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
    }

    public void setTextColor(int color, int... ids) {
        for (int id : ids) {
            TextView textView = getView(id);
            textView.setTextColor(color);
        }
    }

    public void setViewVisible(int visibility, int... ids) {
        for (int id : ids) {
            getView(id).setVisibility(visibility);
        }
    }

    public void setOnClickListener(ListenerWithPosition.OnClickWithPositionListener listener, int... ids) {
        // One listener serves all ids of this call. It reads position at click time, so it reports
        // the latest bind, not the bind that registered it.
        ListenerWithPosition clickListener = new ListenerWithPosition(this, listener);
        for (int id : ids) {
            getView(id).setOnClickListener(clickListener);
        }
    }
}
