/*
 * Pairs a View that gets either ready-made recipe maps or an error message with a Presenter that
 * loads meal types and then dishes.
 */
package com.welnoto.classcard.ui.recipe

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView

class WeeklyRecipeContract {
    interface View: BaseView<Presenter> {
        fun showDishesList(menuMap: Map<String, String>, recipeMap: Map<String, Map<String, String>>)

        fun showError(error: String)
    }

    interface Presenter: BasePresenter {
        fun getMenuList()
        fun getDishesList()
    }
}
