/*
 * Binds the fragment's three view fields by id and sends clicks on R.id.root_back to
 * ClassAlbumFrag.onClick through a debouncing listener. unbind clears those fields and that
 * listener, and it can run just once per binding.
 */
package com.welnoto.classcard.ui.classfrag.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.ListEmptyView;

public class ClassAlbumFrag_ViewBinding implements Unbinder {
  private ClassAlbumFrag target;

  private View view2131230816;

  public ClassAlbumFrag_ViewBinding(final ClassAlbumFrag target, View source) {
    this.target = target;

    View view;
    target.mEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.emptyView_album, "field 'mEmptyAlbum'", ListEmptyView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_album, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    // Kept in view2131230816 so that unbind can remove the click listener later.
    view = Utils.findRequiredView(source, R.id.root_back, "method 'onClick'");
    view2131230816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ClassAlbumFrag target = this.target;
    // A second unbind fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyAlbum = null;
    target.mRefreshLayout = null;
    target.mRecycler = null;

    // Removing the listener stops a late click from reaching a fragment whose fields are already
    // null.
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
  }
}
