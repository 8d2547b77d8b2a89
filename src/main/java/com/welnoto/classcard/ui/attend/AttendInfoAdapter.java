/*
 * Binds one gate attendance record per row: the avatar image, a month-day time, and the person's
 * name followed by the event text.
 */
package com.welnoto.classcard.ui.attend;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.AttendGateModel;
import com.welnoto.classcard.util.TimeUtil;

public class AttendInfoAdapter extends CommonRecyclerAdapter<AttendGateModel> {
    public AttendInfoAdapter(Context context) {
        super(context, null, R.layout.layout_item_attend);
    }

    @Override
    public void convert(CommonRecyclerHolder holder, AttendGateModel attendGateModel) {
        // Null items keep whatever the row already shows.
        if (attendGateModel == null){
            return;
        }

        ImageView avatar = holder.getView(R.id.avatar);
        GlideApp.with(mContext).load(attendGateModel.image)
                .placeholder(R.mipmap.teacher_place)
                .centerCrop()
                .into(avatar);
        // update is in seconds, so it is multiplied by 1000 to get milliseconds. The value 0 means
        // no time and clears the text.
        if (attendGateModel.update != 0){
            holder.setTextViewText(R.id.time, TimeUtil.toMonthDayTime(attendGateModel.update * 1000L));
        } else {
            holder.setTextViewText(R.id.time, "");
        }

        // Without a real name the tips text is not set. The event display text is added directly
        // after the name, with no separator.
        if (!TextUtils.isEmpty(attendGateModel.realname)){
            String tips = attendGateModel.getEventDisplay(attendGateModel.event);
            holder.setTextViewText(R.id.tips, attendGateModel.realname +tips);
        }

    }
}
