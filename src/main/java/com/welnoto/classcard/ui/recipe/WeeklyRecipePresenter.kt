/*
 * Loads the week's recipe from AppService in two chained requests and turns it into the string
 * maps the view draws. getMenuList must come first: its onNext fills menuMap and only then calls
 * getDishesList, which needs those names to label meal types. Each subscription's Disposable is
 * handed to the view through addDisposable. Each failure reaches view.showError with a prefixed
 * message.
 */
package com.welnoto.classcard.ui.recipe

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.RecipeDishesItem
import com.welnoto.classcard.model.RecipeDishesList
import com.welnoto.classcard.model.RecipeMenuItem
import com.welnoto.classcard.util.TimeUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class WeeklyRecipePresenter constructor(
    val view: WeeklyRecipeContract.View
) : WeeklyRecipeContract.Presenter {

    /**
     * Meal-type id to name. Replaced as a whole on each menu result and read by getDishesList.
     */
    val menuMap = mutableMapOf<Int, String>()

    override fun subscribe() {

    }

    override fun unSubscribe() {

    }

    override fun getMenuList() {
        AppService.getInstance()
            .recipeMenuList
            .subscribe(object : Observer<List<RecipeMenuItem>> {
                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    view.showError("获取食谱餐次失败：" + e.message)
                }

                override fun onComplete() {

                }

                override fun onNext(t: List<RecipeMenuItem>) {
                    // Built in a local map first and then swapped in. A repeated id keeps the last
                    // name seen.
                    val map = mutableMapOf<Int, String>()
                    t.forEach {
                        val id = it.id
                        val name: String = it.name
                        map[id] = name
                    }
                    menuMap.clear()
                    menuMap.putAll(map)
                    getDishesList()
                }

            })
    }

    override fun getDishesList() {
        // The bounds of the current week as yyyy-MM-dd strings, sent as the request's date range.
        val timeStartFromNow = TimeUtil.getFirstDayOfWeek("yyyy-MM-dd")
        val timeEndFromNow = TimeUtil.getLastDayOfWeek("yyyy-MM-dd")
        AppService.getInstance()
            .getDishesList(
                timeStartFromNow,
                timeEndFromNow)
            .subscribe(object : Observer<RecipeDishesList> {
                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(t: RecipeDishesList) {
                    val typeRange = t.typeRange
                    // Maps each typeRange string to its menu name, or "" when the id is unknown.
                    // Given ["1","3"] and menuMap {1: "Breakfast"}, the result is {"1":
                    // "Breakfast", "3": ""}. Keys stay strings because the view looks them up in
                    // each day's inner map.
                    val typeMap = mutableMapOf<String, String>()
                    typeRange.forEach {
                        typeMap[it] = menuMap[it.toInt()] ?: ""
                    }

                    val dishesMap: MutableMap<String, Map<String, MutableList<RecipeDishesItem>>> = t.dishesMap

                    // Keeps only the dates that dateRange lists.
                    val tmpDishesMap: MutableMap<String, Map<String, MutableList<RecipeDishesItem>>> = mutableMapOf()
                    dishesMap.forEach {
                        if (t.dateRange.contains(it.key)) {
                            tmpDishesMap[it.key] = it.value
                        }
                    }

                    val weekDishesMap = mutableMapOf<String, Map<String, MutableList<RecipeDishesItem>>>()
                    tmpDishesMap.forEach {
                        // Re-keys each date by the label from TimeUtil.getDateAndWeek4, the same
                        // function the activity uses to find today.
                        weekDishesMap[TimeUtil.getDateAndWeek4(TimeUtil.dayStr2long(it.key))] = it.value
                    }

                    val typeDishesMap = mutableMapOf<String, Map<String, String>>()
                    weekDishesMap.forEach {
                        val weekDay = it.key
                        val weekMap = mutableMapOf<String, String>()
                        val menuDishes: Map<String, MutableList<RecipeDishesItem>> = it.value
                        menuDishes.forEach { menuItem ->
                            val menuKey = menuItem.key
                            // Joins a meal's dish names with "、": ["Rice", "Soup"] becomes
                            // "Rice、Soup". An empty list stays "", which the view shows as "--".
                            var menuValue = ""
                            menuItem.value.forEach { dishesItem ->
                                val name = dishesItem.name
                                if (menuValue.isNotEmpty()) {
                                    menuValue += "、"
                                }
                                menuValue += name
                            }
                            weekMap[menuKey] = menuValue
                        }
                        typeDishesMap[weekDay] = weekMap
                    }

                    // Sends the label map and the per-day dish text, in the order of typeRange and
                    // of the filtered dishesMap.
                    view.showDishesList(typeMap, typeDishesMap)
                }

                override fun onError(e: Throwable) {
                    view.showError("加载食谱菜单失败：" + e.message)
                }

                override fun onComplete() {
                }
            })
    }
}
