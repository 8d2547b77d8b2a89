/*
 * Binds each AttendGateModel to a grid cell: it loads the capture image with a placeholder, shows
 * the update time when one is set, and writes the name followed by the event text.
 */
package com.welnoto.classcard.ui.user.attend

import android.content.Context
import android.widget.ImageView

import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.AttendGateModel
import com.welnoto.classcard.util.TimeUtil

class AttendGateUserAdapter(context: Context?) : CommonRecyclerAdapter<AttendGateModel>(context, null, R.layout.layout_item_attend_gate_user) {
    override fun convert(holder: CommonRecyclerHolder?, attend: AttendGateModel?) {
        // A null holder or model returns early, so none of the cell's views are set for that
        // position.
        if (holder == null || attend == null)
            return

        GlideApp.with(mContext).load(attend.image).placeholder(R.mipmap.teacher_place).centerCrop().into(holder.getView(R.id.captureIv) as ImageView)
        if (attend.update != 0L) {
            // update is in seconds and toMonthDayTime gets milliseconds, e.g. 1500 becomes 1500000.
            holder.setTextViewText(R.id.dateTv, TimeUtil.toMonthDayTime(attend.update * 1000))
        }
        // A null realname becomes an empty string, so only the event text shows.
        holder.setTextViewText(R.id.actionTv, (attend.realname ?: "")
                + attend.getEventDisplay(attend.event))
    }
}
