/*
 * Draws a page indicator as a row or column of circles: pageCount outlined circles spaced four
 * radii apart, with the circle at currentPage drawn over them in the fill colour. At construction,
 * colours, stroke width, radius, orientation, centering and snap are read from XML attributes,
 * falling back to resource defaults. Each property setter then triggers a redraw, or a new layout
 * for orientation. onMeasure sizes the long side from the page count and the short side from one
 * circle plus stroke. onDraw places circles with that same radius and stroke, swapping axes when
 * vertical.
 */
package com.welnoto.classcard.widgets.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout.HORIZONTAL
import android.widget.LinearLayout.VERTICAL
import com.welnoto.classcard.R

/**
 * Draws one circle per page in a row or column
 * and fills the circle of the current page.
 */

class CirclePageIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Fills the inside of every page circle; onDraw skips it when its alpha is zero.
     */
    private val paintPageFill = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Outline paint. Its strokeWidth also pushes circle centres away from the top or start edge
     * and shrinks the inside fill.
     */
    private val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paints the current page's circle, drawn after the loop so it covers the page circle beneath
     * it.
     */
    private val paintFill = Paint(Paint.ANTI_ALIAS_FLAG)

    var centered: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var currentPage: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Accepts only LinearLayout.HORIZONTAL or VERTICAL; any other value throws. requestLayout is
     * used because orientation changes which side onMeasure treats as the long one.
     */
    var orientation: Int = 0
        set(value) {
            if (value == VERTICAL || value == HORIZONTAL) {
                field = value
                requestLayout()
            } else {
                throw IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.")
            }
        }

    var pageCount: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var radius: Float = 0F
        set(value) {
            field = value
            invalidate()
        }

    var snap: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    init {

        val defaultPageColor = resources!!.getColor(R.color.default_circle_indicator_page_color)
        val defaultFillColor = resources!!.getColor(R.color.default_circle_indicator_fill_color)
        val defaultOrientation = resources!!.getInteger(R.integer.default_circle_indicator_orientation)
        val defaultStrokeColor = resources!!.getColor(R.color.default_circle_indicator_stroke_color)
        val defaultStrokeWidth = resources!!.getDimension(R.dimen.default_circle_indicator_stroke_width)
        val defaultRadius = resources!!.getDimension(R.dimen.default_circle_indicator_radius)
        val defaultCentered = resources!!.getBoolean(R.bool.default_circle_indicator_centered)
        val defaultSnap = resources!!.getBoolean(R.bool.default_circle_indicator_snap)

        // Attribute values override the resource defaults read above; the array is recycled at the
        // end of init once every value is read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleRecyclerPageIndicator, defStyle, 0)

        centered = array.getBoolean(R.styleable.CircleRecyclerPageIndicator_centered, defaultCentered)
        // Goes through the orientation setter, so an invalid XML value throws here and the view
        // cannot be built.
        orientation = array.getInt(R.styleable.CircleRecyclerPageIndicator_android_orientation, defaultOrientation)

        paintPageFill.style = Paint.Style.FILL
        paintPageFill.color = array.getColor(R.styleable.CircleRecyclerPageIndicator_pageColor,
                defaultPageColor)

        paintStroke.style = Paint.Style.STROKE
        paintStroke.color = array.getColor(R.styleable.CircleRecyclerPageIndicator_strokeColor,
                defaultStrokeColor)
        paintStroke.strokeWidth = array.getDimension(R.styleable.CircleRecyclerPageIndicator_strokeWidth,
                defaultStrokeWidth)

        paintFill.style = Paint.Style.FILL
        paintFill.color = array.getColor(R.styleable.CircleRecyclerPageIndicator_fillColor,
                defaultFillColor)

        radius = array.getDimension(R.styleable.CircleRecyclerPageIndicator_radius, defaultRadius)

        snap = array.getBoolean(R.styleable.CircleRecyclerPageIndicator_snap, defaultSnap)

        // A background from attributes is applied only when one is set; otherwise the view keeps
        // its current background.
        val background = array.getDrawable(R.styleable.CircleRecyclerPageIndicator_android_background)
        if (background != null) {
            setBackgroundDrawable(background)
        }

        array.recycle()
    }

    fun setPageColor(pageColor: Int) {
        paintPageFill.color = pageColor
        invalidate()
    }

    fun getPageColor(): Int {
        return paintPageFill.color
    }

    fun setFillColor(fillColor: Int) {
        paintFill.color = fillColor
        invalidate()
    }

    fun getFillColor(): Int {
        return paintFill.color
    }

    fun setStrokeColor(strokeColor: Int) {
        paintStroke.color = strokeColor
        invalidate()
    }

    fun getStrokeColor(): Int {
        return paintStroke.color
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (pageCount == 0) {
            return
        }

        // Clamps a page past the end to the last page and skips this pass; the setter and the
        // explicit invalidate schedule a redraw with the clamped value. Only the upper bound is
        // checked.
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1
            invalidate()
            return
        }

        var paddingStart: Int
        var paddingEnd: Int
        var paddingTop: Int

        // "width" is the length along the row: the view's width when horizontal, its height when
        // vertical. Paddings are remapped the same way so one placement routine serves both axes.
        val width: Int
        if (orientation == HORIZONTAL) {
            width = getWidth()
            paddingStart = getPaddingStart()
            paddingEnd = getPaddingEnd()
            paddingTop = getPaddingTop()
        } else {
            width = getHeight()
            paddingStart = getPaddingTop()
            paddingEnd = getPaddingBottom()
            paddingTop = getPaddingStart()
        }

        // Centres are 4 * radius apart, which leaves a gap of two radii between neighbouring
        // circles.
        val diameter = 4 * radius
        val radiusWidth = radius + paintStroke.strokeWidth
        var left = paddingStart + radius

        // If the page will be centered.
        if (centered) {
            // Shifts the row so its span sits mid-way. Example: radius 3, width 100, no padding, 4
            // pages gives diameter 12 and left 3; then 3 + 50 - 24 = 29, so centres fall at 29,
            // 41, 53 and 65.
            val centerFraction = (width - paddingStart - paddingEnd) / 2.0f
            val centerDiameter = pageCount * diameter / 2.0f
            left += centerFraction - centerDiameter
        }

        // The outline is centred on radius, so the inside fill shrinks by half the stroke to stay
        // within it; radius 3 with stroke 1 gives 2.5.
        var circleRadius = radius
        val strokeWidth = paintStroke.strokeWidth
        if (strokeWidth > 0) {
            circleRadius -= paintStroke.strokeWidth / 2.0f
        }

        for (iLoop in 0 until pageCount) {
            var xPos = left + iLoop * diameter
            var yPos: Float

            if (orientation == HORIZONTAL) {
                // Cross-axis centre is one radius plus the full stroke width past the top padding,
                // e.g. 3 + 1 = 4 with no padding.
                yPos = radiusWidth + paddingTop
            } else {
                yPos = xPos
                xPos = radiusWidth + paddingTop
            }

            if (paintPageFill.alpha > 0) {
                canvas?.drawCircle(xPos, yPos, circleRadius, paintPageFill)
            }

            val pageFillRadius = radius

            // Differs only when the stroke width is positive, so a zero stroke draws no outline.
            if (circleRadius != pageFillRadius) {
                canvas?.drawCircle(xPos, yPos, radius, paintStroke)
            }
        }

        // Draw the filled circle of the current page
        var cx = currentPage * diameter
        // The current page uses the same spacing and left offset as the loop, so the filled circle
        // lands on its page circle; the axes swap when vertical.
        var cy: Float = paddingTop + radius + paintStroke.strokeWidth
        if (orientation == HORIZONTAL) {
            cx = cx + left
        } else {
            cy = cx + left
            cx = paddingTop + radius + paintStroke.strokeWidth
        }

        // Drawn at full radius, it covers the page fill and the inner half of the outline.
        canvas?.drawCircle(cx, cy, radius, paintFill)
    }

    /**
     * The long side follows orientation: the width when horizontal, the height when vertical.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec))
        } else {
            setMeasuredDimension(measureShort(widthMeasureSpec), measureLong(heightMeasureSpec))
        }
    }

    private fun measureLong(measureSpec: Int): Int {
        var result: Int
        var mode = MeasureSpec.getMode(measureSpec)
        var size = MeasureSpec.getSize(measureSpec)

        // EXACTLY takes the parent's size. Otherwise the length is the start and end padding, plus
        // 2 * (radius + stroke) per page, plus 2 * radius per gap, plus 1, then truncated: 4
        // pages, radius 3, stroke 1 and no padding give 32 + 18 + 1 = 51.
        if (mode == MeasureSpec.EXACTLY) {
            result = size
        } else {
            // Calculate the length according to the page count
            result = (getPaddingStart() + getPaddingEnd()
                    + pageCount * 2 * (radius + paintStroke.strokeWidth) + (pageCount - 1) * radius * 2 + 1).toInt()

            // AT_MOST caps the computed length at the parent's limit; UNSPECIFIED keeps it as
            // computed.
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size)
            }
        }

        return result
    }

    private fun measureShort(measureSpec: Int): Int {
        var result: Int
        var mode = MeasureSpec.getMode(measureSpec)
        var size = MeasureSpec.getSize(measureSpec)

        // Otherwise the short side is one circle's diameter, plus the stroke on both sides, plus
        // top and bottom padding, plus 1: radius 3 and stroke 1 give 9.
        if (mode == MeasureSpec.EXACTLY) {
            result = size
        } else {
            // Measure the short side
            result = (2 * (radius + paintStroke.strokeWidth) + getPaddingTop() + getPaddingBottom() + 1).toInt()

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size)
            }
        }

        return result
    }
}
