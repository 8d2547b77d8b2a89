/*
 * Binds each repair record to a list row. The name and the formatted time go into text views, the
 * audit status picks a status icon and a card background, and tapping the card passes a record to
 * the listener given at construction. CommonRecyclerAdapter keeps the rows in mData and calls
 * convert for each position.
 */
package com.welnoto.classcard.ui.user.repair

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.RepairList.RepairInfo

class RepairInfoUserAdapter(context: Context?, val listener: ((RepairInfo) -> Unit)): CommonRecyclerAdapter<RepairInfo>(context,
    null, R.layout.layout_item_repair_user) {

    override fun convert(holder: CommonRecyclerHolder?, repair: RepairInfo?) {
        repair ?: return
        holder ?: return

        holder.setTextViewText(R.id.repairAddressTv, repair.name)
        holder.setTextViewText(R.id.timeTv, mContext.getString(R.string.repair_time, repair.time))

        // Only "1", "2" and "3" are matched. Any other status sets neither the icon nor the
        // background.
        when (repair.auditStatus) {
            "1" -> {
                holder.getView<ImageView>(R.id.repairStatusIv).setImageResource(R.mipmap.repair_wait)
                holder.getView<RelativeLayout>(R.id.repairBodyRl).background = mContext.resources.getDrawable(R.drawable.wait_layout_bg)
            }
            "2" -> {
                holder.getView<ImageView>(R.id.repairStatusIv).setImageResource(R.mipmap.repair_pass)
                holder.getView<RelativeLayout>(R.id.repairBodyRl).background = mContext.resources.getDrawable(R.drawable.pass_layout_bg)
            }
            "3" -> {
                holder.getView<ImageView>(R.id.repairStatusIv).setImageResource(R.mipmap.repair_refuse)
                holder.getView<RelativeLayout>(R.id.repairBodyRl).background = mContext.resources.getDrawable(R.drawable.refuse_layout_bg)
            }
        }

        // The record is read from mData at the holder's position when the card is tapped. It is
        // not the one captured by this bind call.
        holder.getView<RelativeLayout>(R.id.repairBodyRl).setOnClickListener {
            listener(mData[holder.position])
        }
    }
}
