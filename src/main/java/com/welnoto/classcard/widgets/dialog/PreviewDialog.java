/*
 * Builds its one-off adapter over the caller's own View objects instead of making views. Each page
 * is added to the pager when laid out and removed when it leaves. A view that already has a parent
 * cannot be added, because ViewGroup.addView rejects it.
 */
package com.welnoto.classcard.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnoto.classcard.R;

import java.util.Collections;
import java.util.List;

/**
 * Full-screen preview paging through the given pictures from startPosition; a tap on a picture
 * closes it.
 */
public class PreviewDialog extends Dialog {

    public PreviewDialog(Context context, View view) {
        this(context, Collections.singletonList(view), 0);
    }

    public PreviewDialog(Context context, List<? extends View> pages, int startPosition) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_preview);
        ViewPager pager = findViewById(R.id.previewVp);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        for (View page : pages) {
            // Each page's existing click listener is replaced by the closing one, so a view passed
            // in loses whatever it did on click before.
            page.setOnClickListener(close);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter, because before that the pager has no pages. ViewPager clamps
        // an out-of-range position into 0 to count - 1.
        pager.setCurrentItem(startPosition);
    }
}
