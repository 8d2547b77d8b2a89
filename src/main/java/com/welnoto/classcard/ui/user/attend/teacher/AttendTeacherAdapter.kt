/*
 * Binds one attendance member to a grid cell: the avatar is loaded with Glide as a circle with a
 * default icon while loading, the name is set, and the status area shows either the not-arrived
 * text or the arrived icon with the arrival time.
 */
package com.welnoto.classcard.ui.user.attend.teacher

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.AttendClassModel
import com.welnoto.classcard.util.TimeUtil

class AttendTeacherAdapter(context: Context?) :
    CommonRecyclerAdapter<AttendClassModel.SignMember>(context, null, R.layout.layout_item_attend_teacher) {

    /**
     * Called per item; a null holder or member leaves the cell as it was.
     */
    override fun convert(holder: CommonRecyclerHolder?, member: AttendClassModel.SignMember?) {
        if (holder != null && member != null) {
            // 头像
            GlideApp.with(mContext)
                    .load(member.avatar)
                    .circleCrop()
                    .placeholder(R.mipmap.def_user_icon)
                    .into(holder.getView(R.id.avatarCiv) as ImageView)

            // 姓名
            if (member.username.isNotEmpty()) {
                holder.setTextViewText(R.id.nameTv, member.username)
            } else {
                // Cells are reused, so an empty name is written as blank text to clear what an
                // earlier member left.
                holder.setTextViewText(R.id.nameTv, "")
            }

            // Any value of normal other than 1, including 0 or negative numbers, is shown as not
            // arrived, matching how the fragment splits the lists.
            if (member.normal != 1) {
                // 显示未到文字
                holder.setViewVisible(View.GONE, R.id.statusIv)
                holder.setTextViewText(R.id.statusTimeTv, mContext.getString(R.string.attend_not_arrive))
            } else {
                // 显示到达图标
                holder.setViewVisible(View.VISIBLE, R.id.statusIv)

                // 到达时间
                if (member.arriveTime > 0) {
                    // arriveTime is in seconds and is scaled to milliseconds, e.g. 1700 becomes
                    // 1700000. At 0 or below the time text is cleared.
                    holder.setTextViewText(R.id.statusTimeTv,
                            TimeUtil.toMonthDayTime(member.arriveTime * 1000))
                } else {
                    // Cleared so a reused cell does not keep an earlier member's time.
                    holder.setTextViewText(R.id.statusTimeTv, "")
                }
            }
        }
    }

}
