/*
 * Contract pairing the repair-detail screen with a presenter that loads one record by id and
 * reports back through showDetail or showError.
 */
package com.welnoto.classcard.ui.repair.detail

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.RepairDetail

interface RepairDetailContact {
    interface View : BaseView<Presenter> {
        fun showDetail(detail: RepairDetail)
        fun showError(error: String)
    }

    interface Presenter : BasePresenter {
        fun getRepairDetail(id: String)
    }
}
