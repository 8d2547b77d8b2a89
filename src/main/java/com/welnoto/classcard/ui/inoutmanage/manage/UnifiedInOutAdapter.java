/*
 * Binds children from one combined list, where each entry's arrival flag picks the status icon and
 * decides whether the real avatar appears. Taps anywhere on the row body hand that entry to a
 * listener.
 */
package com.welnoto.classcard.ui.inoutmanage.manage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.InOutChildrenInfo;

public class UnifiedInOutAdapter extends CommonRecyclerAdapter<InOutChildrenInfo> {

    private PositionClickListener mListener;

    public UnifiedInOutAdapter(Context context, PositionClickListener listener) {
        super(context, null, R.layout.unified_inout_item);
        this.mListener = listener;
    }

    @Override
    public void convert(final CommonRecyclerHolder holder, final InOutChildrenInfo inOutChildrenInfo) {
        if (inOutChildrenInfo != null) {
            holder.setTextViewText(R.id.nameTv, inOutChildrenInfo.getUsername());
            ImageView img = holder.getView(R.id.statusIv);

            ImageView info = holder.getView(R.id.avatarIv);

            // Arrived entries get the arrived icon and their avatar with a default placeholder.
            // Not-arrived entries get the other icon and a fixed background image in place of any
            // avatar, so their avatar is never loaded.
            if (inOutChildrenInfo.getIsArrive()) {
                GlideApp.with(mContext)
                        .load(R.mipmap.icon_arrive_item)
                        .into(img);
                GlideApp.with(mContext)
                        .load(inOutChildrenInfo.getAvatar())
                        .placeholder(R.mipmap.icon_avatar_default)
                        .centerCrop()
                        .into(info);
            } else {
                GlideApp.with(mContext)
                        .load(R.mipmap.icon_unarrive_item)
                        .into(img);
                GlideApp.with(mContext)
                        .load(R.drawable.unified_item_bg)
                        .into(info);
            }

            // The click target is the whole row body rather than the avatar. The listener is read
            // at click time, so a null listener makes taps do nothing.
            holder.getView(R.id.bodyRl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onItemClick(inOutChildrenInfo);
                    }
                }
            });
        }
    }

    public interface PositionClickListener {
        void onItemClick(InOutChildrenInfo inOutChildrenInfo);
    }

}
