/*
 * Pairs the repair-list screen with its presenter: the view renders a loaded RepairList or an
 * error message, and the presenter fetches.
 */
package com.welnoto.classcard.ui.repair.main

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.RepairList

interface RepairMainContact {
    interface View : BaseView<Presenter> {
        fun showRepairList(repairList: RepairList)

        fun showError(error: String)
    }

    interface Presenter : BasePresenter {
        fun getRepairList()
    }
}
