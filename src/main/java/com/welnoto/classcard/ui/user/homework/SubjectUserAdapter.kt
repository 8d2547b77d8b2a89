/*
 * Shows homework subjects as a selectable list and reports each tap to the constructor callback as
 * a numeric subject id. The selection is stored both in each item's isSelected flag and in
 * selectPos. setData arms defaultSelected so that the next bind selects the first item. onClick
 * then moves the selection by clearing the old item's flag and redrawing both rows.
 */
package com.welnoto.classcard.ui.user.homework

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.base.adapter.ListenerWithPosition
import com.welnoto.classcard.model.HomeworkList

class SubjectUserAdapter(context: Context, val listener: (subjectId: Int) -> Unit) : CommonRecyclerAdapter<HomeworkList.SubjectListItems>(context, null, R.layout.layout_item_subject_user), ListenerWithPosition.OnClickWithPositionListener<Any> {
    /**
     * Index of the selected item, or -1 before anything is selected.
     */
    private var selectPos = -1
    private var defaultSelected = true
    override fun setData(data: List<HomeworkList.SubjectListItems>?) {
        defaultSelected = true
        super.setData(data)
    }

    override fun convert(holder: CommonRecyclerHolder?, subject: HomeworkList.SubjectListItems?) {
        if (holder != null && subject != null) {
            // A subject named 未设置 is shown as 全部 with the subject_all icon; every other subject
            // shows its own name.
            if (subject.name == "未设置") {
                holder.setTextViewText(R.id.subjectTv, "全部")
                holder.getView<ImageView>(R.id.subjectIv).setImageResource(R.mipmap.subject_all)
            } else {
                holder.setTextViewText(R.id.subjectTv, subject.name)
                holder.getView<ImageView>(R.id.subjectIv).setImageResource(R.mipmap.subject_other)
            }
            val subjectLl = holder.getView<LinearLayout>(R.id.subjectLl)
            // Only the first bind after setData takes this branch. It highlights the row only if
            // the row is bound to mData[0], and it sets item 0's data flag so that later binds
            // read the selection from isSelected.
            if (defaultSelected) {
                subjectLl.isSelected = subject === mData[0]
                defaultSelected = false
                selectPos = 0
                mData[selectPos].isSelected = true
                holder.setOnClickListener(this, R.id.subjectLl)
            } else {
                subjectLl.isSelected = subject.isSelected ?: false
                holder.setOnClickListener(this, R.id.subjectLl)
            }
        }
    }

    override fun onClick(view: View?, position: Int, holder: Any?) {
        // The id string is parsed to Int, and a null item or null id sends 0. The callback fires
        // even when the tapped item is already selected.
        listener(mData[position]?.id?.let { Integer.parseInt(it) } ?: 0)
        // When the same item is tapped again, it is redrawn only if its flag had been cleared.
        if (selectPos == position) {
            if (mData[selectPos]?.isSelected == false) {
                mData[selectPos]?.isSelected = true
                notifyItemChanged(selectPos)
            }
        } else {
            if (selectPos != -1) {
                mData[selectPos]?.isSelected = false
                notifyItemChanged(selectPos)
            }

            selectPos = position
            mData[selectPos]?.isSelected = true
            notifyItemChanged(selectPos)
        }
    }
}
