/*
 * Lets a picture be zoomed and dragged. All zoom state is in mMatrix, applied with setImageMatrix,
 * and in mBaseScale, the scale that fit found. zoomLevel divides the matrix's x scale by
 * mBaseScale, so fitted is level 1. fit runs whenever the drawable or size changes and drops any
 * zoom. Pinches and double taps go through zoom, which clamps the level, and drags move the matrix
 * only while zoomed.
 */
package com.welnoto.classcard.widgets.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view shown fitted and centred, zoomed by pinching (up to 4x) or by a double tap (2x, or
 * back to fitted), and dragged while zoomed. A single tap is a click.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private float mBaseScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix
        // instead of one it computes itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports the scrolls and taps of a gesture only if onDown returns
                // true.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed waits out the double-tap timeout, so the first tap of a
                // double tap does not click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    fit();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    private float zoomLevel() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X] / mBaseScale;
    }

    private boolean isZoomed() {
        // The 0.01 margin absorbs float error after zooming back, so a level such as 1.0000001
        // still counts as fitted.
        return zoomLevel() > 1.01f;
    }

    private void zoom(float factor, float focusX, float focusY) {
        float level = zoomLevel();
        // Clamps the factor so the level after scaling stays between 1 and MAX_ZOOM. At level 3, a
        // factor of 2 becomes 4/3 and lands on 4. At level 1.2, a factor of 0.5 becomes 1/1.2 and
        // lands on 1.
        factor = Math.max(1f / level, Math.min(factor, MAX_ZOOM / level));
        mMatrix.postScale(factor, factor, focusX, focusY);
        if (isZoomed()) {
            setImageMatrix(mMatrix);
        } else {
            // Reaching level 1 calls fit instead, which recentres the picture, because scaling
            // down about a focus point can leave it off centre.
            fit();
        }
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fit() {
        Drawable drawable = getDrawable();
        mMatrix.reset();
        mBaseScale = 1f;
        // With no drawable, a drawable without an intrinsic size, or a view not yet laid out, the
        // matrix stays identity and mBaseScale stays 1.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            mBaseScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            mMatrix.postScale(mBaseScale, mBaseScale);
            // Centres the scaled picture. A 200 by 100 image in a 400 by 400 view gets scale 2, an
            // x offset of 0 and a y offset of (400 - 200) / 2 = 100.
            mMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * mBaseScale) / 2,
                    (getHeight() - drawable.getIntrinsicHeight() * mBaseScale) / 2);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // also called from the super constructor, before the fields exist
        if (mValues != null) {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // a pager around the view keeps its swipes only while the picture is not zoomed
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
