/*
 * Binds repair records into list rows, showing the device name, a formatted time, and a status
 * label whose text and colours depend on the audit status. Clicking the row body hands a record to
 * the listener given to the constructor, so the adapter only displays records and leaves any
 * action to the caller.
 */
package com.welnoto.classcard.ui.repair.main

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.RepairList

/**
 * @description 维修记录Adapter
 */
class RepairInfoAdapter(context: Context, val listener: (RepairList.RepairInfo) -> Unit) : CommonRecyclerAdapter<RepairList.RepairInfo>(context, null, R.layout.layout_item_repair) {

    override fun convert(holder: CommonRecyclerHolder?, repair: RepairList.RepairInfo?) {
        holder?.apply {
            // A null record skips all binding, so a recycled row keeps whatever text and colours
            // it last showed.
            repair ?: return@apply
            setTextViewText(R.id.repairDeviceNameTv, repair.name)
            // The record's time is inserted as the argument of the repair_time format string.
            setTextViewText(R.id.repairTimeTv, mContext.getString(R.string.repair_time, repair.time))
            // The status is compared as strings; a value other than "1", "2" or "3" changes
            // neither the label nor the backgrounds, so a recycled row keeps its previous status
            // look.
            when (repair.auditStatus) {
                "1" -> {
                    // 待审核
                    setTextViewText(R.id.repairStatusTv, mContext.getString(R.string.repair_state_waiting_verify))
                    (getView(R.id.repairStatusTv) as TextView).background = mContext.resources.getDrawable(R.drawable.repair_red_btn_bg)
                    (getView(R.id.repairBodyRl) as RelativeLayout).background = mContext.resources.getDrawable(R.drawable.repair_red_layout_bg)
                }
                "2" -> {
                    // 通过
                    setTextViewText(R.id.repairStatusTv, mContext.getString(R.string.repair_state_verified))
                    (getView(R.id.repairStatusTv) as TextView).background = mContext.resources.getDrawable(R.drawable.repair_blue_btn_bg)
                    (getView(R.id.repairBodyRl) as RelativeLayout).background = mContext.resources.getDrawable(R.drawable.repair_blue_layout_bg)
                }
                "3" -> {
                    // 驳回
                    setTextViewText(R.id.repairStatusTv, mContext.getString(R.string.repair_state_reject))
                    (getView(R.id.repairStatusTv) as TextView).background = mContext.resources.getDrawable(R.drawable.repair_yellow_btn_bg)
                    (getView(R.id.repairBodyRl) as RelativeLayout).background = mContext.resources.getDrawable(R.drawable.repair_yellow_layout_bg)
                }
            }
            (getView(R.id.repairBodyRl) as RelativeLayout).setOnClickListener {
                // The record is looked up in mData by position when the click happens, not taken
                // from the repair bound above.
                listener(mData[position])
            }
        }
    }

}
