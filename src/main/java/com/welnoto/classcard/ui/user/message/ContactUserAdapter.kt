package com.welnoto.classcard.ui.user.message

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.User
import com.welnoto.classcard.util.TimeUtil

/**
 * Highlights one selected contact. The listener receives the tapped user.
 */
class ContactUserAdapter(context: Context?, val listener: (User) -> Unit) : CommonRecyclerAdapter<User>(context, null, R.layout.layout_item_contact_user) {
    /**
     * Position of the highlighted row, which starts at the first row.
     */
    private var currentSelectedPosition = 0

    override fun convert(holder: CommonRecyclerHolder?, user: User?) {
        holder?.let {
            user?.let {
                // The row at position 0 always has its unread count cleared when bound, matching
                // the initial selection.
                if (holder.position == 0) {
                    it.unreadCount = 0
                }
                holder.itemView.isSelected = currentSelectedPosition == holder.position
                val iconImage = holder.getView<ImageView>(R.id.imageView7)
                GlideApp.with(mContext).load(user.icon).placeholder(R.mipmap.def_user_icon).circleCrop().into(iconImage)
                holder.setTextViewText(R.id.userNameTv, user.name)
                holder.setTextViewText(R.id.timeTv, TimeUtil.getLastTalkMessageDate(user.lastTs))
                holder.setTextViewText(R.id.countTv, user.unreadCount.toString())
                if (user.unreadCount > 0) {
                    holder.setViewVisible(View.VISIBLE, R.id.countTv)
                } else {
                    holder.setViewVisible(View.GONE, R.id.countTv)
                }
            }
            holder.itemView.setOnClickListener {
                // The tapped user's count is cleared first so its badge hides. Both the old and
                // new rows are then rebound so only one shows as selected.
                val lastSelectedPosition = currentSelectedPosition
                currentSelectedPosition = holder.position
                mData[currentSelectedPosition].unreadCount = 0
                notifyItemChanged(lastSelectedPosition)
                notifyItemChanged(currentSelectedPosition)
                listener(mData[currentSelectedPosition])
            }
        }
    }
}
