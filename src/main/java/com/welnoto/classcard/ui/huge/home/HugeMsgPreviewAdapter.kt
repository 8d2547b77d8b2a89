/*
 * Shows message previews in a RecyclerView. setData, addData and removeData change a private list
 * and send the matching change notifications. Each holder loads a circular avatar with Glide and
 * fills the name, class and time text from one HugeMsgInfo.
 */
package com.welnoto.classcard.ui.huge.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.model.HugeMsgInfo
import com.welnoto.classcard.util.TimeUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_huge_msg_preview.*

class HugeMsgPreviewAdapter(val context: Context) : RecyclerView.Adapter<HugeMsgPreviewAdapter.MsgPreviewHolder>() {

    private val inflater = LayoutInflater.from(context)

    // Owned only by this adapter; outside callers get a copy through data.
    private val msgList = mutableListOf<HugeMsgInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgPreviewHolder {
        val view = inflater.inflate(R.layout.item_huge_msg_preview, parent, false)
        return MsgPreviewHolder(view)
    }

    override fun getItemCount(): Int {
        return msgList.size
    }

    override fun onBindViewHolder(holder: MsgPreviewHolder, position: Int) {
        holder.bind(msgList[position])
    }

    fun setData(data: List<HugeMsgInfo>) {
        // The old size is taken before clearing so the removal notice covers every row that was
        // shown; for example, 3 old and 5 new items give remove(0,3) and then insert(0,5).
        val itemCount = msgList.size
        msgList.clear()
        notifyItemRangeRemoved(0, itemCount)
        msgList.addAll(data)
        notifyItemRangeInserted(0, data.size)
    }

    fun addData(data: List<HugeMsgInfo>) {
        // New rows are appended, so the insertion starts at the previous size.
        val itemCount = msgList.size
        msgList.addAll(data)
        notifyItemRangeInserted(itemCount, data.size)
    }

    fun removeData(data: List<HugeMsgInfo>) {
        // Items are matched by HugeMsgInfo equality, and then the whole list is refreshed because
        // the removed rows need not be next to each other.
        msgList.removeAll(data)
        notifyDataSetChanged()
    }

    val data get() = msgList.toList()

    inner class MsgPreviewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: HugeMsgInfo) {
            GlideApp.with(context)
                    .load(item.avatar)
                    .placeholder(R.mipmap.def_user_icon)
                    .circleCrop()
                    .into(avatarIv)
            nameTv.text = context.resources.getString(R.string.huge_screen_msg_name, item.name)
            classTv.text = context.resources.getString(R.string.huge_screen_msg_class_format, item.title, item.nj, item.bj)
            timeTv.text = TimeUtil.getLastTalkMessageDate(item.time)
        }
    }
}
