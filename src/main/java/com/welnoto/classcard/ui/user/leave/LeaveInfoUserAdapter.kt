/*
 * Binds leave requests into list rows that show the requester's avatar, a title with the name, the
 * start time, and an icon and background chosen by status. Tapping a row's body passes that
 * LeaveInfo to the constructor callback.
 */
package com.welnoto.classcard.ui.user.leave

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.LeaveInfo

class LeaveInfoUserAdapter(context: Context, val listener: (leaveInfo: LeaveInfo) -> Unit) : CommonRecyclerAdapter<LeaveInfo>(context, null, R.layout.layout_item_leave_user) {
    override fun convert(holder: CommonRecyclerHolder?, leaveInfo: LeaveInfo?) {
        if (holder != null && leaveInfo != null) {
            // The avatar loads through Glide and is cropped to a circle, with the default user
            // icon shown while it loads.
            GlideApp.with(mContext)
                    .load(leaveInfo.avatar)
                    .placeholder(R.mipmap.def_user_icon)
                    .circleCrop()
                    .into(holder.getView<ImageView>(R.id.headIv))
            holder.setTextViewText(R.id.leaveTitle, mContext.getString(R.string.leave_title, leaveInfo.name))
            holder.setTextViewText(R.id.leaveTimeTv, mContext.getString(R.string.leave_time, leaveInfo.startTime))
            // The status strings "1", "2" and "3" choose the wait, pass and refuse icon and
            // background. Any other value changes neither, so a reused row keeps whatever an
            // earlier bind set.
            when (leaveInfo.stats) {
                "1" -> {
                    holder.getView<ImageView>(R.id.leaveStatusIv).setImageResource(R.mipmap.leave_wait)
                    val leaveBodyRl = holder.getView<RelativeLayout>(R.id.leaveBodyRl)
                    leaveBodyRl.background = mContext.resources.getDrawable(R.drawable.wait_layout_bg)
                }
                "2" -> {
                    holder.getView<ImageView>(R.id.leaveStatusIv).setImageResource(R.mipmap.leave_pass)
                    val leaveBodyRl = holder.getView<RelativeLayout>(R.id.leaveBodyRl)
                    leaveBodyRl.background = mContext.resources.getDrawable(R.drawable.pass_layout_bg)
                }
                "3" -> {
                    holder.getView<ImageView>(R.id.leaveStatusIv).setImageResource(R.mipmap.leave_refuse)
                    val leaveBodyRl = holder.getView<RelativeLayout>(R.id.leaveBodyRl)
                    leaveBodyRl.background = mContext.resources.getDrawable(R.drawable.refuse_layout_bg)
                }
            }
            holder.getView<RelativeLayout>(R.id.leaveBodyRl).setOnClickListener {
                // The item is looked up by the holder's position when the tap happens, not taken
                // from the leaveInfo bound here.
                listener(mData[holder.position])
            }
        }
    }
}
