/*
 * Inflates a three-part line layout into itself and recolours it on demand. setEffective gives the
 * top and bottom points a blue or gray point drawable and gives the middle segment the matching
 * colour.
 */
package com.welnoto.classcard.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.welnoto.classcard.R

/**
 * A line made of top, middle and bottom parts, drawn blue or gray.
 */
class LinePathView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attributeSet, defStyleAttr) {

    init {
        // Attaches the layout as children of this view, so the findViewById calls in setEffective
        // can find topView, middleView and bottomView.
        View.inflate(context, R.layout.view_line_path, this)
    }

    /**
     * If effective is true, the line is blue, otherwise gray.
     */
    fun setEffective(effective: Boolean = true) {
        // Called with no argument it takes the blue branch. Each call looks the three views up
        // again and replaces their backgrounds.
        if (effective) {
            findViewById<View>(R.id.topView).background = resources.getDrawable(R.drawable.line_path_point_blue)
            findViewById<View>(R.id.middleView).setBackgroundColor(resources.getColor(R.color.color_6699ff))
            findViewById<View>(R.id.bottomView).background = resources.getDrawable(R.drawable.line_path_point_blue)
        } else {
            findViewById<View>(R.id.topView).background = resources.getDrawable(R.drawable.line_path_point_gray)
            findViewById<View>(R.id.middleView).setBackgroundColor(resources.getColor(R.color.color_999999))
            findViewById<View>(R.id.bottomView).background = resources.getDrawable(R.drawable.line_path_point_gray)
        }
    }
}
