/*
 * Connects TeacherFrag's annotated fields to views in the inflated layout, and hooks the home and
 * back-arrow views to the fragment's onClick. The constructor looks up each required view by id
 * and type, and keeps the two clickable views so unbind can detach their listeners. unbind clears
 * every field the constructor set and can run only once.
 */
package com.welnoto.classcard.ui.classfrag.teacher;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.ListEmptyView;

public class TeacherFrag_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind call sees the null and throws.
     */
    private TeacherFrag target;

    /**
     * view7f080101 holds the home view and view7f080060 the back arrow. They are kept only so
     * unbind can remove their listeners.
     */
    private View view7f080101;
    private View view7f080060;

    public TeacherFrag_ViewBinding(TeacherFrag target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing or the view has another
        // type, instead of leaving the field null.
        target.mLayoutFirst = Utils.findRequiredViewAsType(source, R.id.rl_first, "field 'mLayoutFirst'", RelativeLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", ListEmptyView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRecy'", RecyclerView.class);
        target.mDetail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'mDetail'", RelativeLayout.class);
        target.mPhoto = Utils.findRequiredViewAsType(source, R.id.teacher_photo, "field 'mPhoto'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mGrade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'mGrade'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContent'", TextView.class);
        View view;
        // The home view is both a bound field and a click target, so it is looked up once and then
        // cast, and the same view gets the listener.
        view = Utils.findRequiredView(source, R.id.home, "field 'mBackHome' and method 'onClick'");
        target.mBackHome = Utils.castView(view, R.id.home, "field 'mBackHome'", RelativeLayout.class);
        view7f080101 = view;
        // The debouncing listener suppresses a click that arrives immediately after another, so a
        // double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back arrow has no field; it is looked up only to attach the click handler.
        view = Utils.findRequiredView(source, R.id.arrow_back, "method 'onClick'");
        view7f080060 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TeacherFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutFirst = null;
        target.emptyView = null;
        target.mRefreshLayout = null;
        target.mRecy = null;
        target.mDetail = null;
        target.mPhoto = null;
        target.mName = null;
        target.mGrade = null;
        target.mContent = null;
        target.mBackHome = null;

        // Removing the listeners stops the views from holding on to the fragment after unbinding.
        view7f080101.setOnClickListener(null);
        view7f080101 = null;
        view7f080060.setOnClickListener(null);
        view7f080060 = null;
    }
}
