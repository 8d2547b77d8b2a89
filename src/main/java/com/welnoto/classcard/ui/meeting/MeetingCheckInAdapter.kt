/*
 * Binds one meeting member per grid cell: the avatar, the name, and either the check-in time with
 * a status icon or a not-checked-in label.
 */
package com.welnoto.classcard.ui.meeting

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.Meeting
import com.welnoto.classcard.util.TimeUtil

class MeetingCheckInAdapter(context: Context) :
        CommonRecyclerAdapter<Meeting.MeetingMember>(context, null, R.layout.layout_item_meeting_check_in) {
    override fun convert(holder: CommonRecyclerHolder?, member: Meeting.MeetingMember?) {
        // A null member or holder leaves the cell unbound.
        member?.apply {
            holder?.apply {
                // The avatar loads asynchronously, and the default icon shows until it arrives.
                GlideApp.with(mContext)
                        .load(member.avatar)
                        .placeholder(R.mipmap.icon_avatar_default)
                        .centerCrop()
                        .into(getView(R.id.avatar) as ImageView)
                setTextViewText(R.id.name, member.realName)
                // Both branches set the text and the icon visibility, so a recycled cell never
                // keeps the previous member's state. registeTime is multiplied by 1000 before
                // formatting.
                if (member.isRegisted == 1) {
                    setTextViewText(R.id.status, TimeUtil.toMonthDayTime(member.registeTime * 1000L))
                    setViewVisible(View.VISIBLE, R.id.statueIv)
                } else {
                    setTextViewText(R.id.status, mContext.getString(R.string.meeting_un_check_in_status))
                    setViewVisible(View.GONE, R.id.statueIv)
                }
            }
        }
    }
}
