/*
 * Fills each row of the bottom attendance strip with a detected person's avatar and name, taken
 * from UserDetectionInfo items.
 */
package com.welnoto.classcard.ui.attend.face;

import android.content.Context;
import android.text.TextUtils;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.UserDetectionInfo;
import com.welnoto.classcard.widgets.view.CircleImageView;

public class BottomTipsAdapter extends CommonRecyclerAdapter<UserDetectionInfo> {

  public BottomTipsAdapter(Context context) {
    // Passes null as the initial data and uses layout_item_bottom_attend for every row.
    super(context, null, R.layout.layout_item_bottom_attend);
  }

  @Override
  public void convert(CommonRecyclerHolder holder, UserDetectionInfo item) {
    if (item != null) {
      CircleImageView imageView = holder.getView(R.id.avatar);
      // Glide shows teacher_place until the avatar loads, then center-crops the image into the
      // circular view.
      GlideApp.with(mContext)
          .load(item.avatar)
          .placeholder(R.mipmap.teacher_place)
          .centerCrop()
          .into(imageView);

      // An empty username clears the name; a null item leaves the recycled row's previous text in place.
      if (!TextUtils.isEmpty(item.username)) {
        holder.setTextViewText(R.id.name, item.username);
      } else {
        holder.setTextViewText(R.id.name, "");
      }
    }
  }
}
