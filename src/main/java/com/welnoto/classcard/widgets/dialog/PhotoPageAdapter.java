/*
 * Supplies one image page per album entry to a pager. The pager calls instantiateItem for each
 * position it lays out and destroyItem when that page leaves. The returned view is its own key,
 * which is why isViewFromObject compares identity. addData appends to the private list and
 * notifies the pager. The click listener may be null.
 */
package com.welnoto.classcard.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.model.AlbumList;

import java.util.ArrayList;
import java.util.List;

/**
 * Album pages, one picture each; a tap reports the page's position. The adapter keeps its own
 * copy of the list, and each instantiateItem makes a new view (a cycling pager may show one
 * photo on two pages).
 */
public class PhotoPageAdapter extends PagerAdapter {

    public interface ViewPagerWithPositionListener {
        void onItemClick(int position);
    }

    private final List<AlbumList.AlbumInfos> mData;
    private final ViewPagerWithPositionListener mListener;
    private final Context mContext;

    public PhotoPageAdapter(List<AlbumList.AlbumInfos> data, ViewPagerWithPositionListener listener, Context context) {
        // Because the list is copied, later changes to the caller's list reach the pager only
        // through addData, which also notifies it.
        mData = new ArrayList<>(data);
        mListener = listener;
        mContext = context;
    }

    public void addData(List<AlbumList.AlbumInfos> data) {
        mData.addAll(data);
        // getItemPosition is not overridden, so existing pages keep their default unchanged
        // position and only the appended ones appear as new.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(mContext)
                .load(mData.get(position).filesrc)
                .placeholder(R.mipmap.default_image)
                .centerCrop()
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // position is captured when the page is made. Under
                    // HorizontalInfiniteCycleViewPager it is the index its CycleAdapter passes in,
                    // this adapter's own, not the pager's position.
                    mListener.onItemClick(position);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
