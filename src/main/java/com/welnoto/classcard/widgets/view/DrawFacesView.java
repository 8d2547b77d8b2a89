/*
 * Overlays camera face detections on the screen. updateFaces stores a transform matrix and a Face
 * array and requests a redraw. onDraw applies the matrix, outlines each face rectangle with green
 * strokes, and adds points for the eyes and mouth when present. removeRect asks the next draw to
 * wipe the canvas.
 */
package com.welnoto.classcard.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.hardware.Camera.Face;
import android.util.AttributeSet;
import android.view.View;

public class DrawFacesView extends View {

    private Paint paint;
    private Face[] faces;
    private Matrix matrix;
    private boolean isClear;

    public DrawFacesView(Context context) {
        this(context, null);
    }

    public DrawFacesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawFacesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);

        // Starts empty so a draw before the first updateFaces outlines nothing.
        faces = new Face[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setMatrix(matrix);
        for (Face face : faces) {
            if (face == null) {
                // Stops at the first null entry, so any faces after it in the array are not drawn.
                break;
            }

            canvas.drawRect(face.rect, paint);

            if (face.leftEye != null) {
                canvas.drawPoint(face.leftEye.x, face.leftEye.y, paint);
            }
            if (face.rightEye != null) {
                canvas.drawPoint(face.rightEye.x, face.rightEye.y, paint);
            }
            if (face.mouth != null) {
                canvas.drawPoint(face.mouth.x, face.mouth.y, paint);
            }
        }

        // Clearing runs after the faces are drawn, so that frame ends blank, and the flag is reset
        // so only one pass is wiped.
        if (isClear) {
            canvas.drawColor(Color.WHITE, Mode.CLEAR);
            isClear = false;
        }
    }

    public void updateFaces(Matrix matrix, Face[] faces) {
        this.matrix = matrix;
        this.faces = faces;
        invalidate();
    }

    public void removeRect() {
        isClear = true;
        invalidate();
    }
}
