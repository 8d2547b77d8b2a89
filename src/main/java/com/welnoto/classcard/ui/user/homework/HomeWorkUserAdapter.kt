/*
 * Shows homework rows with one highlighted row and reports the id of a clicked homework to
 * listener. After setData, the next bound row marks item 0 selected. A click sends the id first,
 * then moves the highlight: it clears the old row's flag, sets the new one and redraws only those
 * two rows. addData does not reset the selection.
 */
package com.welnoto.classcard.ui.user.homework

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.base.adapter.ListenerWithPosition
import com.welnoto.classcard.model.HomeworkList

/**
 * Homework rows of the user's home; one row is highlighted and a click reports the homework id.
 */
class HomeWorkUserAdapter(context: Context?, val listener: (id: Long) -> Unit) : CommonRecyclerAdapter<HomeworkList.HomeworkListItems>(context, null, R.layout.layout_item_homework), ListenerWithPosition.OnClickWithPositionListener<Any> {
    /**
     * Index of the highlighted item, -1 before any selection.
     */
    private var selectPos = -1
    private var defaultSelected = true

    override fun setData(data: List<HomeworkList.HomeworkListItems>?) {
        // New data selects item 0 again, as setHomeworkList opens its detail.
        defaultSelected = true
        super.setData(data)
    }

    override fun convert(holder: CommonRecyclerHolder?, item: HomeworkList.HomeworkListItems?) {
        if (holder == null || item == null) {
            return
        }
        GlideApp.with(mContext).load(item.avatar).centerCrop().into(holder.getView<ImageView>(R.id.avatar))
        holder.setTextViewText(R.id.subject, item.subject)
        holder.setTextViewText(R.id.content, item.content)
        holder.setTextViewText(R.id.teacher, item.username)
        holder.setTextViewText(R.id.date, item.date)
        if (defaultSelected) {
            defaultSelected = false
            selectPos = 0
            // Runs on the first bind after new data, whatever position is being bound. item is
            // read afterwards, so row 0 shows highlighted when it is that first bound row.
            mData[selectPos].isSelected = true
        }
        holder.getView<LinearLayout>(R.id.layout_item).isSelected = item.isSelected
        // Each bind registers a fresh listener that reads the holder's latest position.
        holder.setOnClickListener(this, R.id.layout_item)
    }

    override fun onClick(view: View?, position: Int, holder: Any?) {
        // The listener fires on every click, also on the row that is already selected.
        listener(mData[position].id)
        if (selectPos != position) {
            // The size check skips an old index that no longer fits a shorter list.
            if (selectPos != -1 && selectPos < mData.size) {
                mData[selectPos].isSelected = false
                notifyItemChanged(selectPos)
            }
            selectPos = position
            mData[selectPos].isSelected = true
            notifyItemChanged(selectPos)
        }
    }
}
