package com.welnoto.classcard.ui.user.home

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.MenuModel

/**
 * Contract of the logged-in user's home: the tabs from the server and the unread message badge.
 */
interface HomeUserContact {

    interface View : BaseView<Presenter> {
        fun showMenuList(menuList: List<MenuModel>)

        fun showUnreadMessageCount(count: Int)

        fun showError(error: String)
    }

    interface Presenter : BasePresenter {
        /**
         * 获取登录用户的菜单
         */
        fun getMenuList()

        /**
         * 获取未读消息数量
         */
        fun getUnreadMessageCount()
    }
}
