/*
 * List view that caps its measured height at maxHeight when the parent offers more, and leaves
 * smaller parent heights and the measure mode untouched.
 */
package com.welnoto.classcard.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.welnoto.classcard.R;

/**
 * description:自适应高度的ListView
 */

public class MaxHeightListView extends ListView {
    private int maxHeight;

    public MaxHeightListView(Context context) {
        this(context, null);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ListViewMaxHeight);
            // A missing attribute yields Integer.MAX_VALUE, which no parent size exceeds, so no
            // cap applies; without attrs the cap is 0, which also disables it.
            maxHeight = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
            a.recycle();
        }else {
            maxHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // For example, maxHeight 300 under an AT_MOST 800 spec becomes AT_MOST 300, while a 200
        // spec passes through unchanged.
        if (maxHeight > 0 && maxHeight < parentHeight) {
            expandSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Takes effect at the next measure pass.
        this.maxHeight = maxHeight;
    }
}
