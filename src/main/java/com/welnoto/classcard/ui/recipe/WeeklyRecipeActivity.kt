/*
 * Shows the current week's recipe as a grid that is built in code once data arrives. init only
 * starts the presenter's load. The presenter then calls showDishesList, which stores the two maps
 * and builds the header row and one row per meal type. Each cell holds that day's dish text for
 * that meal type. The header and every row walk recipeMap in the same order, so the columns line
 * up. Any load error goes through showError, which logs it, shows a toast and closes the screen.
 */
package com.welnoto.classcard.ui.recipe

import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.util.TimeUtil
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.TitleView

import net.caldara.isus.log.Syslog

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalMargin

class WeeklyRecipeActivity : ActivityBase(), WeeklyRecipeContract.View {

    /**
     * Created on first use in init and given this activity as its view, so its callbacks land in
     * showDishesList or showError.
     */
    private val presenter by lazy { WeeklyRecipePresenter(this) }
    /**
     * Meal-type key to display name. Each key is looked up in every day's inner map of recipeMap
     * by createDayText.
     */
    private val menuMap = mutableMapOf<String, String>()
    /**
     * Week-day label to a map of meal-type key to joined dish names. mutableMapOf keeps insertion
     * order, so this map's key order sets the column order of both the header and the cells.
     */
    private val recipeMap = mutableMapOf<String, Map<String, String>>()
    /**
     * Formatted with the same TimeUtil.getDateAndWeek4 the presenter uses for recipeMap keys, so a
     * plain string comparison can find today's column. A null result becomes an empty string.
     */
    private val currentWeekDay by lazy {
        TimeUtil.getDateAndWeek4(System.currentTimeMillis()) ?: ""
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_weekly_recipe
    }

    override fun getTitleView(): TitleView {
        return findViewById(R.id.title_view)
    }

    override fun translucentStatusBar(): Boolean {
        return true
    }

    /**
     * Views are not built here. They appear only after the presenter calls back with data.
     */
    override fun init(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.back).setOnClickListener { finish() }
        presenter.getMenuList()
    }

    private fun initView() {
        initWeekHead()
        initMenuPanel()
    }

    private fun initWeekHead() {
        val weekPanel = findViewById<LinearLayout>(R.id.week_head)
        // The inclusive range gives size + 1 columns. With 5 days, i runs 0..5: i = 0 is the
        // header label and i = 1..5 read weekList[0..4].
        val weekList = recipeMap.keys.toList()

        // First column is the header label, followed by one column per day
        for (i in 0 .. weekList.size) {
            val layout = TextView(this)
            // Every column gets MATCH_PARENT plus weight 1, so all columns share the width
            // equally, matching the weighted cells in initMenuPanel.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.gravity = Gravity.CENTER
            params.weight = 1f
            layout.run {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xs14))
                textColor = resources.getColor(R.color.white)
                text = if (i == 0) {
                    getString(R.string.recipe_week_head)
                } else {
                    weekList[i - 1]
                }
                gravity = Gravity.CENTER
                layoutParams = params
            }
            weekPanel.addView(layout)
        }
    }

    private fun initMenuPanel() {
        // Builds one horizontal row per menuMap entry: a label cell, then one cell per recipeMap
        // day. Three meal types and five days give 15 day cells.
        val panel = findViewById<LinearLayout>(R.id.menu_panel)

        menuMap.forEach { menuEntry ->
            // menuItem
            val menuItem = createMenuItem(menuEntry.value)

            // weekRow
            recipeMap.forEach { dayMap ->
                val weekRow = createWeekRow()
                // Passes the whole meal entry so createDayText can read its key from this day's
                // map.
                val dayRow = createDayText(dayMap, menuEntry)
                // The bottom and end lines, each one x1 unit thick, draw the grid borders around
                // the cell.
                val lineBottom = View(this)
                lineBottom.run {
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.x1))
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    layoutParams = params
                    backgroundColor = resources.getColor(R.color.color_cccccc)
                }
                val lineRight = View(this)
                lineRight.run {
                    val params = RelativeLayout.LayoutParams(resources.getDimensionPixelOffset(R.dimen.x1), ViewGroup.LayoutParams.MATCH_PARENT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_END)
                    layoutParams = params
                    backgroundColor = resources.getColor(R.color.color_cccccc)
                }
                weekRow.run {
                    addView(dayRow)
                    addView(lineBottom)
                    addView(lineRight)
                }
                menuItem.addView(weekRow)
            }
            panel.addView(menuItem)
        }
    }

    /**
     * The label cell (menuRL) has weight 1, the same as each day cell appended by initMenuPanel,
     * so the label column is as wide as a header column.
     */
    private fun createMenuItem(name: String): LinearLayout {
        val menuItem = LinearLayout(this)
        menuItem.run {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The same x180 minimum height as createWeekRow, so label and day cells start at equal
            // height.
            minimumHeight = resources.getDimension(R.dimen.x180).toInt()
            orientation = LinearLayout.HORIZONTAL
        }
        // menuText
        val menuText = TextView(this)
        menuText.run {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMarginStart(resources.getDimensionPixelOffset(R.dimen.x9))
            params.gravity = Gravity.CENTER_VERTICAL
            layoutParams = params
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xs14))
            textColor = resources.getColor(R.color.color_000000)
            text = name
        }
        // menuIcon
        val menuIcon = ImageView(this)
        menuIcon.run {
            val params = LinearLayout.LayoutParams(resources.getDimension(R.dimen.x34).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_VERTICAL
            layoutParams = params
            setImageDrawable(resources.getDrawable(R.mipmap.icon_recipe_menu))
            adjustViewBounds = true

        }
        // menuIconRL
        val menuIconRL = LinearLayout(this)
        menuIconRL.run {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        // menuRL
        val menuRL = RelativeLayout(this)
        menuRL.run {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            }
            backgroundColor = resources.getColor(R.color.color_195279fc)
        }
        // line
        val line = View(this)
        line.run {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.x1)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            backgroundColor = resources.getColor(R.color.color_cccccc)
        }

        menuIconRL.run {
            addView(menuIcon)
            addView(menuText)
        }
        menuRL.run {
            addView(menuIconRL)
            addView(line)
        }
        menuItem.addView(menuRL)
        return menuItem
    }

    /**
     * One day cell. It is weighted like the header columns and left empty so initMenuPanel can add
     * the text and border lines.
     */
    private fun createWeekRow(): RelativeLayout {
        return RelativeLayout(this).apply {
            minimumHeight = resources.getDimension(R.dimen.x180).toInt()
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
            }
        }
    }

    /**
     * Today's column is drawn in the highlight colour. The text falls back to "--" when the meal
     * key is absent, maps to null or maps to an empty string. A day with {"2": ""} shows "--" in
     * row "2".
     */
    private fun createDayText(dayMap: Map.Entry<String, Map<String, String>>, menuEntry: Map.Entry<String, String>): TextView {
        return TextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xs16))
            val day: String = dayMap.key
            textColor = if (day == currentWeekDay) {
                resources.getColor(R.color.color_4943f5)
            } else {
                resources.getColor(R.color.color_000000)
            }
            text = if (dayMap.value[menuEntry.key]?.isNotEmpty() == true) {
                dayMap.value[menuEntry.key]
            } else {
                "--"
            }
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            // verticalMargin and horizontalMargin are Anko properties, each setting both opposite
            // margins.
            params.verticalMargin = resources.getDimension(R.dimen.x24).toInt()
            params.horizontalMargin = resources.getDimension(R.dimen.x16).toInt()
            layoutParams = params
        }
    }


    /**
     * Replaces both maps with the presenter's data before building the grid, because the build
     * steps read only the stored copies.
     */
    override fun showDishesList(menuMap: Map<String, String>, recipeMap: Map<String, Map<String, String>>) {
        this.menuMap.apply {
            clear()
            putAll(menuMap)
        }

        this.recipeMap.apply {
            clear()
            putAll(recipeMap)
        }

        initView()
    }

    /**
     * Any failed request ends the screen after the message is logged and toasted.
     */
    override fun showError(error: String) {
        Syslog.logE(error)
        Log.e(TAG, error)
        ToastyUtil.showError(error)
        finish()
    }

    override fun setPresenter(presenter: WeeklyRecipeContract.Presenter?) {

    }

    override fun isHideVirtualKey(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "WeeklyRecipeActivity"
    }
}
