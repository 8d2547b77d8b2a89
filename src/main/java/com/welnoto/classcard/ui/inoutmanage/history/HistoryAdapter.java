/*
 * Binds each in/out record to a list row, showing an avatar, a name, a formatted time and a
 * centre-cropped picture, with each image loaded through GlideApp behind a placeholder. Before
 * formatting, the stored time is multiplied by 1000 as a long, so 1500 becomes 1500000 and the
 * product cannot overflow int. Tapping the picture reports the row's position to the listener
 * given at construction, and the fragment uses that position to open a preview.
 */
package com.welnoto.classcard.ui.inoutmanage.history;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.InOutChildrenInfo;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.widgets.view.CircleImageView;

public class HistoryAdapter extends CommonRecyclerAdapter<InOutChildrenInfo> {
    private ViewPagerWithPositionListener mListener;

    public HistoryAdapter(Context context, ViewPagerWithPositionListener mListener) {
        // Starts with no data; the fragment supplies the rows later through setData.
        super(context, null, R.layout.layout_item_inout_history);
        this.mListener = mListener;
    }

    @Override
    public void convert(final CommonRecyclerHolder holder, InOutChildrenInfo infos) {
        // A null record returns before any view of the row is touched.
        if (infos == null) return;
        // 头像
        CircleImageView avatar = holder.getView(R.id.avatar);
        GlideApp.with(mContext).load(infos.getAvatar()).placeholder(R.mipmap.icon_avatar_default).into(avatar);
        // 名字
        holder.setTextViewText(R.id.name, infos.getUsername());
        // 时间
        holder.setTextViewText(R.id.time, TimeUtil.toMonthDayTime(infos.getTime() * 1000L));
        // 图片
        ImageView picture = holder.getView(R.id.picture);
        int pictureW = picture.getLayoutParams().width;
        int pictureH = picture.getLayoutParams().height;
        GlideApp.with(mContext)
                .load(infos.getPic())
                .placeholder(R.mipmap.icon_inout_arrive)
                .centerCrop()
                .into(picture);

        // A fresh listener is attached on every bind so that it captures this holder, and
        // holder.position is read when the tap happens rather than when the row is bound.
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps on the picture do nothing.
                if (mListener != null) {
                    mListener.onItemClick(holder.position);
                }
            }
        });
    }

    public interface ViewPagerWithPositionListener {
        void onItemClick(int position);
    }
}
