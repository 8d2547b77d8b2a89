/*
 * Binds one user action per row: the avatar image, the time cut from the date string, and the
 * action text as the title.
 */
package com.welnoto.classcard.ui.attend;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.UserActionList;

public class UserActionsAdapter extends CommonRecyclerAdapter<UserActionList.UserAction> {
  public UserActionsAdapter(Context context) {
    super(context, null, R.layout.layout_item_user_actions);
  }

  @Override public void convert(CommonRecyclerHolder holder, UserActionList.UserAction userAction) {
    if (userAction == null){
      return;
    }

    ImageView avatar = holder.getView(R.id.avatar);
    GlideApp.with(mContext).load(userAction.image)
        .placeholder(R.mipmap.teacher_place)
        .centerCrop()
        .into(avatar);

    if (!TextUtils.isEmpty(userAction.date)){
      // Only a 19-character date is used, and its last eight characters (indices 11 to 18) become
      // the time. An empty date or any other length leaves the time view untouched.
      if (userAction.date.length() == 19) {
        String time = userAction.date.substring(11, 19);
        holder.setTextViewText(R.id.time,time);
      }
    }

    holder.setTextViewText(R.id.title,userAction.text);
  }
}
