/*
 * Binds each arrived child as a grid cell with its event picture, arrival time and name plus an
 * arrival label. Taps on the picture report the cell's position to a listener. The owning fragment
 * is that listener, and it opens a preview of all arrived pictures at that position.
 */
package com.welnoto.classcard.ui.inoutmanage.manage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.InOutChildrenInfo;
import com.welnoto.classcard.util.TimeUtil;

public class ArriveAdapter extends CommonRecyclerAdapter<InOutChildrenInfo> {

    private ViewPagerWithPositionListener mListener;

    /**
     * Passes no initial list to the base adapter, only the row layout; rows are supplied later by
     * the owning fragment.
     */
    public ArriveAdapter(Context context, ViewPagerWithPositionListener listener) {
        super(context, null, R.layout.layout_item_inout_manage_arrive);
        this.mListener = listener;
    }


    @Override
    public void convert(final CommonRecyclerHolder holder, InOutChildrenInfo inOutChildrenInfo) {


        if (inOutChildrenInfo == null) {
            return;
        }
        LinearLayout p = holder.getView(R.id.parentView);
        final ImageView img = holder.getView(R.id.avatar);

        int width = p.getLayoutParams().width;
        int height = p.getLayoutParams().height;


        GlideApp.with(mContext)
                .load(inOutChildrenInfo.getPic())
                .placeholder(R.mipmap.icon_avatar_default)
                .centerCrop()
                .into(img);

        // The listener is checked when the click happens, so a null listener makes taps do
        // nothing. The position is read from the holder at click time, not when the cell was
        // bound.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onItemClick(holder.position);
                }
            }
        });


        // The stored time is in seconds and is scaled to milliseconds before formatting; for
        // example, 90 becomes 90000.
        holder.setTextViewText(R.id.time,TimeUtil.toMonthDayTime(inOutChildrenInfo.getTime() * 1000L));
        holder.setTextViewText(R.id.tips,inOutChildrenInfo.getUsername() + "  到达");


    }


    public interface ViewPagerWithPositionListener {
        void onItemClick(int position);
    }
}
