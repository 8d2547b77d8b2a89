/*
 * Click listener that finishes the held HomeUserActivity on any click.
 */
package com.welnoto.classcard.ui.user.home

import android.view.View

/**
 * 点击关闭页面
 */
internal class CloseOnClickListener(private val activity: HomeUserActivity) : View.OnClickListener {

    /**
     * The clicked view v is ignored.
     */
    override fun onClick(v: View) {
        activity.finish()
    }
}
