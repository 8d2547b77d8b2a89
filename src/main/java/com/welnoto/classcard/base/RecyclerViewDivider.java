/*
 * Draws a divider drawable after each item of a RecyclerView. getItemOffsets reserves a gap of
 * size() pixels below or to the right of every item, the last one included. onDraw then paints the
 * drawable into that gap for each attached child, across the list's padded width or height. Both
 * methods read mOrientation and size(), so the reserved gap and the painted strip always have the
 * same thickness.
 */
package com.welnoto.classcard.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between rows: a horizontal line under each row (HORIZONTAL) or a vertical line
 * right of each column (VERTICAL).
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Drawable mDivider;

    public RecyclerViewDivider(Context context, int orientation, int drawableId) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Thickness in pixels, never below 1. A drawable without an intrinsic size reports -1, so a
     * plain color drawable gives max(-1, 1) = 1.
     */
    private int size() {
        return mOrientation == LinearLayoutManager.HORIZONTAL
                ? Math.max(mDivider.getIntrinsicHeight(), 1) : Math.max(mDivider.getIntrinsicWidth(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts past the child's bottom margin, which is where the reserved gap
                // begins.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                // Same rule sideways: the strip starts past the child's right margin.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
