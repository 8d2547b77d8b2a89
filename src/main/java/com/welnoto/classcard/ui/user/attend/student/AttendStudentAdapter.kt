/*
 * Fills one row of the personal attendance list for each PersonalAttendDetail item: date, expected
 * period, check-in time and a colored status. The base adapter calls convert for each row it
 * binds, passing that row's holder and item, and convert writes all four text views.
 */
package com.welnoto.classcard.ui.user.attend.student

import android.content.Context

import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.PersonalAttend
import com.welnoto.classcard.util.TimeUtil

class AttendStudentAdapter(context: Context?) : CommonRecyclerAdapter<PersonalAttend.PersonalAttendDetail>(
        context, null,
        R.layout.layout_item_attend_student
) {

    override fun convert(holder: CommonRecyclerHolder?, t: PersonalAttend.PersonalAttendDetail?) {
        // A null holder or item returns early, so a recycled row keeps the text and color from its
        // previous binding.
        if(holder === null || t === null) {
            return
        }
        // The stored date is scaled by 1000 before formatting, so a date of 1700000000 reaches the
        // formatter as 1700000000000.
        holder.setTextViewText(R.id.dateTv, TimeUtil.dateToWeekAndDate3(t.date * 1000))
        holder.setTextViewText(R.id.periodTv, mContext.getString(
                R.string.attend_time_interval,
                TimeUtil.getSecondsSinceZeroByTime(t.periodInTime),
                TimeUtil.getSecondsSinceZeroByTime(t.periodOutTime)
        ))
        // A zero inTime is shown as the attend_time_null string instead of being formatted as a
        // time.
        val timeStr = if(t.inTime != 0L) {
            TimeUtil.toMonthDayTime(t.inTime * 1000)
        } else {
            mContext.resources.getString(R.string.attend_time_null)
        }
        holder.setTextViewText(R.id.timeTv, timeStr)
        // Leave wins over normal: leave == 1 shows the leave status even when normal is 1.
        // Otherwise normal == 1 shows arrived, and any other value shows not arrived, in red.
        if (t.leave == 1) {
            holder.setTextViewText(R.id.statusTv, mContext.getString(R.string.attend_status_leave))
            holder.setTextColor(mContext.resources.getColor(R.color.color_ff739cc8), R.id.statusTv)
        } else {
            if (t.normal == 1) {
                holder.setTextViewText(R.id.statusTv, mContext.getString(R.string.attend_status_arrive))
                holder.setTextColor(mContext.resources.getColor(R.color.color_ff808080), R.id.statusTv)
            } else {
                holder.setTextViewText(R.id.statusTv, mContext.getString(R.string.attend_status_not_arrive))
                holder.setTextColor(mContext.resources.getColor(R.color.color_ffff584c), R.id.statusTv)
            }
        }

    }

}
