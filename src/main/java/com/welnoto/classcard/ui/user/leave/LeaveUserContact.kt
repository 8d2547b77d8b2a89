/*
 * Defines the contract between the user leave screen and its presenter. The Presenter asks for
 * leave types, a paged leave list, one leave's detail, and the creation or cancellation of a
 * leave. The View receives each outcome through a matching list, success or error callback.
 */
package com.welnoto.classcard.ui.user.leave

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.LeaveInfo

interface LeaveUserContact {
    interface View : BaseView<Presenter> {
        /**
         * 显示请假列表
         */
        fun setLeaveList(leaveList: List<LeaveInfo>)

        /**
         * 添加请假列表
         */
        fun addLeaveList(leaveList: List<LeaveInfo>)

        /**
         * 隐藏刷新组件
         */
        fun hideSwipeLoading()

        /**
         * 停止加载更多
         */
        fun stopLoadMore()

        /**
         * 设置加载列表展示完毕
         */
        fun setNoMoreData()

        /**
         * 显示请假详情
         */
        fun showDetail(detail: LeaveInfo)

        /**
         * 创建请假成功
         */
        fun createSuccess()

        /**
         * 创建请假失败
         */
        fun createError(error: String)

        /**
         * 取消请假成功
         */
        fun cancelSuccess()

        /**
         * 取消请假失败
         */
        fun cancelError(error: String)

        /**
         * This general error callback is separate from the create and cancel error callbacks.
         */
        fun showError(error: String)

        /**
         * 设置假条类型
         */
        fun setLeaveType(leaveType: Map<String, String>)
    }

    /**
     * None of these methods return a value; their results reach the screen only through the View
     * callbacks.
     */
    interface Presenter : BasePresenter {
        /**
         * 获取请假类型
         */
        fun getLeaveType()

        /**
         * 获取请假列表
         */
        fun getLeaveList(isRefresh: Boolean, type: LeaveInfo.TimeType)

        /**
         * 获取请假详情
         *
         * @param id 请假的ID
         */
        fun getLeaveDetail(id: String)

        /**
         * 创建请假
         */
        fun createLeave(startTime: String, stopTime: String, type: String, message: String)

        /**
         * 取消请假
         *
         * @param id 请假的ID
         */
        fun cancelLeave(id: String)
    }
}
