/*
 * Builds a PopupWindow from an inflated layout holding a title TextView and a ListView, sized by
 * the constructor arguments. By default it is full width and as tall as its content. Callers fill
 * it through the title, visibility, adapter and click setters, then show it with the inherited
 * PopupWindow methods.
 */
package com.welnoto.classcard.widgets.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.welnoto.classcard.R

/**
 * Popup window showing a title and a list.
 */
class ListPopupWindow constructor(
        context: Context,
        windowWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        windowHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
) : PopupWindow() {

    private val titleTv: TextView
    private val listView: ListView

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = layoutInflater.inflate(R.layout.popup_list, null)

        titleTv = contentView.findViewById(R.id.title)
        listView = contentView.findViewById(R.id.list)

        width = windowWidth
        height = windowHeight
        // A non-null background together with isOutsideTouchable lets a tap outside the window
        // dismiss it. isFocusable lets the list take touches and keys while shown.
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        isOutsideTouchable = true
        update()
    }

    fun setTitle(title: String) {
        titleTv.text = title
    }

    fun titleVisible(visible: Boolean) {
        // GONE removes the title from layout entirely, so the list moves up into its space.
        titleTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setContentListAdapter(adapter: ListAdapter) {
        listView.adapter = adapter
    }

    fun setListItemClickListener(listener: (parent: AdapterView<*>, v: View, position: Int, id: Long) -> Unit) {
        // Adapts the Kotlin lambda to AdapterView.OnItemClickListener; each call replaces the
        // previous listener.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id -> listener.invoke(parent, v, position, id) }
    }
}
