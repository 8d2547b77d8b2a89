/*
 * Connects HomeWorkActivity to its layout. The constructor looks up each annotated view by id,
 * stores it in the matching activity field, and routes the back button's clicks to onClick. unbind
 * reverses this by nulling every field and removing the click listener. It can run only once per
 * binding.
 */
package com.welnoto.classcard.ui.homework;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.TitleView;

public class HomeWorkActivity_ViewBinding implements Unbinder {
    private HomeWorkActivity target;

    private View onClickView;

    @UiThread
    public HomeWorkActivity_ViewBinding(HomeWorkActivity target) {
        // Uses the window's decor view as the search root, so any id in the activity's content can
        // be found. The content view must already be set at this point.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeWorkActivity_ViewBinding(final HomeWorkActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field if the id is missing or
        // the view has a different type. The activity never sees a null or mistyped field after
        // binding.
        target.mRecySubject = Utils.findRequiredViewAsType(source, R.id.recy_homework_subject, "field 'mRecySubject'", RecyclerView.class);
        target.mRefreshLayoutContent = Utils.findRequiredViewAsType(source, R.id.refreshLayout_content, "field 'mRefreshLayoutContent'", SmartRefreshLayout.class);
        target.mRecyContent = Utils.findRequiredViewAsType(source, R.id.recy_homework_content, "field 'mRecyContent'", RecyclerView.class);
        target.mDetail = Utils.findRequiredViewAsType(source, R.id.layout_detail, "field 'mDetail'", RelativeLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitle'", TitleView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", ListEmptyView.class);
        target.emptyView02 = Utils.findRequiredViewAsType(source, R.id.emptyView02, "field 'emptyView02'", ListEmptyView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mTeacherAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mTeacherAvatar'", ImageView.class);
        target.mContentTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mContentTitle'", TextView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        target.mAttachIv = Utils.findRequiredViewAsType(source, R.id.img_attach, "field 'mAttachIv'", ImageView.class);
        target.mLayoutImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'mLayoutImg'", LinearLayout.class);
        target.emptyView03 = Utils.findRequiredViewAsType(source, R.id.emptyView03, "field 'emptyView03'", ListEmptyView.class);
        View view;
        // The clicked view is stored in onClickView so unbind can detach the listener from it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        onClickView = view;
        // The debouncing listener drops a second click that arrives right after the first, so a
        // quick double tap on back calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeWorkActivity target = this.target;
        // target is cleared before the fields are nulled, so a second unbind call throws here
        // instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, every bound activity field is null, and code that still uses those fields
        // fails.
        target.mRecySubject = null;
        target.mRefreshLayoutContent = null;
        target.mRecyContent = null;
        target.mDetail = null;
        target.mTitle = null;
        target.emptyView = null;
        target.emptyView02 = null;
        target.mRefreshLayout = null;
        target.mTeacherAvatar = null;
        target.mContentTitle = null;
        target.mDate = null;
        target.mContent = null;
        target.mAttachIv = null;
        target.mLayoutImg = null;
        target.emptyView03 = null;

        onClickView.setOnClickListener(null);
        onClickView = null;
    }
}
