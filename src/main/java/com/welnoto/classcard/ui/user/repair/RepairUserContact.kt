/*
 * Pairs the repair view with its presenter. The presenter fetches the repair list, fetches one
 * repair's detail or submits a new repair, and reports each outcome through the matching view
 * callback.
 */
package com.welnoto.classcard.ui.user.repair

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.RepairDetail
import com.welnoto.classcard.model.RepairList

/**
 *  description：报修页面契约类
 */

interface RepairUserContact {

    interface View: BaseView<Presenter> {

        fun showRepairList(repairList: RepairList)
        fun showError(error: String)

        fun showDetail(detail: RepairDetail)
        fun createSuccess()
        fun createError(error: String)
    }

    interface Presenter: BasePresenter {
        fun getRepairList()

        fun getRepairDetail(id: String)
        fun createRepair(name: String, content: String, reason: Int, cost: String = "", image: String = "")
    }
}
