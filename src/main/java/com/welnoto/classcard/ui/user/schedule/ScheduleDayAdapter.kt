/*
 * Shows a fixed row of seven weekday cells, indices 0 to 6 for Monday to Sunday, each with an
 * `_en` label and a plain label. The adapter keeps the selected index in `currentDay`, which
 * starts from the constructor value. Tapping a cell stores its index, redraws every cell so only
 * the matching one gets the selected background, and then passes the index to
 * `onDaySelectListener`. If the starting value is outside 0..6, no cell is highlighted until the
 * first tap.
 */
package com.welnoto.classcard.ui.user.schedule

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import org.jetbrains.anko.backgroundResource

class ScheduleDayAdapter(
    context: Context,
    private var currentDay: Int,
    val onDaySelectListener: (Int) -> Unit
) : CommonRecyclerAdapter<Int>(context,
    (0..6).toList(),
    R.layout.layout_item_schedule_day
) {

    /**
     * If either the holder or the day is null, nothing is bound.
     */
    override fun convert(holder: CommonRecyclerHolder?, day: Int?) {
        if (holder != null && day != null) {
            when (day) {
                0 -> {
                    holder.setTextViewText(R.id.enTv, mContext.getString(R.string.monday_en))
                    holder.setTextViewText(R.id.zhTv, mContext.getString(R.string.monday))
                }
                1 -> {
                    holder.setTextViewText(R.id.enTv, mContext.getString(R.string.tuesday_en))
                    holder.setTextViewText(R.id.zhTv, mContext.getString(R.string.tuesday))
                }
                2 -> {
                    holder.setTextViewText(R.id.enTv, mContext.getString(R.string.wednesday_en))
                    holder.setTextViewText(R.id.zhTv, mContext.getString(R.string.wednesday))
                }
                3 -> {
                    holder.setTextViewText(R.id.enTv, mContext.getString(R.string.thursday_en))
                    holder.setTextViewText(R.id.zhTv, mContext.getString(R.string.thursday))
                }
                4 -> {
                    holder.setTextViewText(R.id.enTv, mContext.getString(R.string.friday_en))
                    holder.setTextViewText(R.id.zhTv, mContext.getString(R.string.friday))
                }
                5 -> {
                    holder.setTextViewText(R.id.enTv, mContext.getString(R.string.saturday_en))
                    holder.setTextViewText(R.id.zhTv, mContext.getString(R.string.saturday))
                }
                6 -> {
                    holder.setTextViewText(R.id.enTv, mContext.getString(R.string.sunday_en))
                    holder.setTextViewText(R.id.zhTv, mContext.getString(R.string.sunday))
                }
            }

            // This is checked on every bind, so after `notifyDataSetChanged` the previously
            // selected cell falls back to `not_selected`.
            if (day == currentDay) {
                holder.getView<View>(R.id.dayRl).backgroundResource = R.mipmap.blue_green_selected
            } else {
                holder.getView<View>(R.id.dayRl).backgroundResource = R.mipmap.not_selected
            }

            // The click handler is set again on each bind and captures this cell's `day`, so a
            // recycled view always reports the index it currently shows.
            holder.getView<RelativeLayout>(R.id.dayRl).setOnClickListener {
                currentDay = day
                // `currentDay` is assigned before the redraw and before the callback runs, so both
                // see the new selection.
                notifyDataSetChanged()

                onDaySelectListener.invoke(currentDay)
            }
        }
    }

}
