/*
 * Binds one class member's sign-in state per row: the avatar, the user name, and either an arrival
 * marker with the arrival time or a fixed absence text.
 */
package com.welnoto.classcard.ui.attend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.widgets.view.CircleImageView;

public class CommonAttendAdapter extends CommonRecyclerAdapter<AttendClassModel.SignMember> {

  public CommonAttendAdapter(Context context) {
    super(context, null, R.layout.layout_item_common_attend);
  }

  /**
   * A missing name or arrival time clears its text, so a reused row shows nothing of the last member.
   */
  @Override public void convert(CommonRecyclerHolder holder, AttendClassModel.SignMember attendMember) {
    if (attendMember == null){
      return;
    }

    CircleImageView avatar = holder.getView(R.id.avatar);
    GlideApp.with(mContext).load(attendMember.avatar)
        .placeholder(R.mipmap.icon_avatar_default)
        .centerCrop()
        .into(avatar);

    if (!TextUtils.isEmpty(attendMember.username)){
      holder.setTextViewText(R.id.name,attendMember.username);
    } else {
      holder.setTextViewText(R.id.name, "");
    }

    // Only normal equal to 1 counts as arrived. Any other value hides the marker and shows the
    // fixed text in the time slot.
    if (attendMember.normal == 1){
      holder.setViewVisible(View.VISIBLE, R.id.arrive_status);
      // A zero or negative arrival time clears the time text. Otherwise seconds are
      // converted to milliseconds.
      if (attendMember.arriveTime > 0)
        holder.setTextViewText(R.id.tv_status_or_time, TimeUtil.toMonthDayTime(attendMember.arriveTime * 1000L));
      else
        holder.setTextViewText(R.id.tv_status_or_time, "");
    }else {
      holder.setViewVisible(View.GONE, R.id.arrive_status);
      holder.setTextViewText(R.id.tv_status_or_time,"未到");
    }

  }
}
