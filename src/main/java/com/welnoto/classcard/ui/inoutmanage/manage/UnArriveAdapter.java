/*
 * Binds each child who has not yet arrived as an avatar and a name in a grid. Tapping the avatar
 * hands the whole entry to a listener, which the owning fragment uses to open its correction time
 * picker.
 */
package com.welnoto.classcard.ui.inoutmanage.manage;

import android.content.Context;
import android.view.View;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.InOutChildrenInfo;
import com.welnoto.classcard.widgets.view.CircleImageView;

public class UnArriveAdapter extends CommonRecyclerAdapter<InOutChildrenInfo> {

    private PositionClisckListener mListener;

    public UnArriveAdapter(Context context, PositionClisckListener listener) {
        super(context, null, R.layout.layout_item_inout_manage_unarrive);
        this.mListener = listener;
    }

    @Override
    public void convert(final CommonRecyclerHolder holder, final InOutChildrenInfo inOutChildrenInfo) {
        // A null entry binds nothing.
        if (inOutChildrenInfo != null) {
            CircleImageView img = holder.getView(R.id.avatar);

            GlideApp.with(mContext)
                    .load(inOutChildrenInfo.getAvatar())
                    .placeholder(R.mipmap.icon_avatar_default)
                    .centerCrop()
                    .into(img);

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so a null listener makes taps
                    // do nothing.
                    if (null != mListener) {
                        mListener.onItemClick(inOutChildrenInfo);
                    }
                }
            });

            holder.setTextViewText(R.id.name, inOutChildrenInfo.getUsername());


        }

    }

    public interface PositionClisckListener {
        void onItemClick(InOutChildrenInfo inOutChildrenInfo);
    }

}
