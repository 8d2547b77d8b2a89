package com.welnoto.classcard.ui.repair.report

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView

interface RepairReportContact {
    interface View: BaseView<Presenter> {
        fun createSuccess()

        fun showError(error: String)
    }

    /**
     * Cost and image default to empty, so callers may omit them; the activity never passes an
     * image.
     */
    interface Presenter: BasePresenter {
        /**
         * 报修
         * @param name 物品名称
         * @param content 简单描述
         * @param reason 报修原因，2：自然原因；1：人为原因；3：其他原因
         * @param cost 价格
         * @param image
         */
        fun createRepair(name: String, content: String, reason: Int, cost: String = "", image: String = "")
    }
}
