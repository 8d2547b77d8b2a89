/*
 * Connects HistoryFragment to its layout. The constructor finds each required view by id, casts it
 * to the expected type and stores it in the fragment's fields. It also routes clicks on the three
 * tab layouts to the fragment's onclick through debouncing listeners. unbind reverses this by
 * clearing the fields and detaching those listeners, and it may only be called once.
 */
package com.welnoto.classcard.ui.inoutmanage.history;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.dateview.DateView;

public class HistoryFragment_ViewBinding implements Unbinder {
    private HistoryFragment target;

    /**
     * The clickable tab views are kept here so that unbind can remove their listeners after the
     * fragment's own fields are cleared.
     */
    private View llAllView;
    private View llInView;
    private View llOutView;

    public HistoryFragment_ViewBinding(final HistoryFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.ll_all, "field 'mLayoutAll' and method 'onclick'");
        target.mLayoutAll = Utils.castView(view, R.id.ll_all, "field 'mLayoutAll'", LinearLayout.class);
        llAllView = view;
        // Each of the three tab layouts forwards its clicks to the same onclick, which then
        // branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_in, "field 'mLayoutIn' and method 'onclick'");
        target.mLayoutIn = Utils.castView(view, R.id.ll_in, "field 'mLayoutIn'", LinearLayout.class);
        llInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_out, "field 'mLayoutOut' and method 'onclick'");
        target.mLayoutOut = Utils.castView(view, R.id.ll_out, "field 'mLayoutOut'", LinearLayout.class);
        llOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.mRecyAll = Utils.findRequiredViewAsType(source, R.id.recy_all, "field 'mRecyAll'", RecyclerView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", DateView.class);
    }

    @Override
    public void unbind() {
        HistoryFragment target = this.target;
        // A second call finds target already null and throws, because the first call clears it.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutAll = null;
        target.mLayoutIn = null;
        target.mLayoutOut = null;
        target.mRecyAll = null;
        target.mDate = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, and nulling
        // the view fields releases the views.
        llAllView.setOnClickListener(null);
        llAllView = null;
        llInView.setOnClickListener(null);
        llInView = null;
        llOutView.setOnClickListener(null);
        llOutView = null;
    }
}
