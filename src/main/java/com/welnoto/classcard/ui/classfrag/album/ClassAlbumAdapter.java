/*
 * Fills the avatar ImageView of each album row from an AlbumCaheInfo, loading images with Glide
 * and reporting taps through ViewPagerWithPositionListener. The adapter passes null as its initial
 * data to the base class and uses layout_item_class_album for rows.
 */
package com.welnoto.classcard.ui.classfrag.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.app.App;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.AlbumCaheInfo;

public class ClassAlbumAdapter extends CommonRecyclerAdapter<AlbumCaheInfo> {

    private ViewPagerWithPositionListener mListener;

    public ClassAlbumAdapter(Context context, ViewPagerWithPositionListener listener) {
        super(context, null, R.layout.layout_item_class_album);
        mListener = listener;
    }


    @Override
    public void convert(CommonRecyclerHolder holder, AlbumCaheInfo albumCaheInfo) {

        if (albumCaheInfo != null) {
            // Only items whose thumb is "1" get an image and a click listener. Other items have
            // the image and listener cleared.
            if ("1".equals(albumCaheInfo.thumb)) {
                ImageView imageView = holder.getView(R.id.avatar);
                // Falls back to filesrc only when cachePath is null or empty, since
                // TextUtils.isEmpty treats both the same way.
                if (!TextUtils.isEmpty(albumCaheInfo.cachePath)) {
                    GlideApp.with(App.getContext()).load(albumCaheInfo.cachePath)
                            .placeholder(R.mipmap.teacher_place)
                            .fitCenter()
                            .into(imageView);
                } else {
                    GlideApp.with(App.getContext()).load(albumCaheInfo.filesrc)
                            .placeholder(R.mipmap.teacher_place)
                            .fitCenter()
                            .into(imageView);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // holder.position is read when the tap happens, not when the listener
                            // is set, so the reported position is the holder's value at click
                            // time.
                            mListener.onItemClick(holder.position);
                        }
                    }
                });
            } else {
                ImageView imageView = holder.getView(R.id.avatar);
                // Rows are reused, so the pending Glide load is cancelled and the old image and
                // listener are removed; without this, a reused row could show another item's image
                // or respond to taps.
                GlideApp.with(App.getContext()).clear(imageView);
                imageView.setImageDrawable(null);
                imageView.setOnClickListener(null);
            }

        }
    }

    /**
     * Receives the position of a tapped image. A null listener is allowed and makes taps do
     * nothing.
     */
    public interface ViewPagerWithPositionListener {
        void onItemClick(int position);
    }
}
