/*
 * Text view that paints a rounded, semi-transparent background behind its text, using a color and
 * a corner radius fixed at construction.
 */
package com.welnoto.classcard.widgets.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatTextView;

public class CornerTextView extends AppCompatTextView {

    private int mBgColor = 0;
    private int mCornerSize = 0;

    public CornerTextView(Context context, int bgColor, int cornerSize) {
        super(context);
        this.mBgColor = bgColor;
        this.mCornerSize = cornerSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(mBgColor);
        // Alpha 180 of 255 replaces whatever alpha bgColor carried.
        paint.setAlpha(180);//设置半透明背景颜色
        paint.setStyle(Paint.Style.FILL);//绘制一个颜色实心效果

        RectF rect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        canvas.drawRoundRect(rect, mCornerSize, mCornerSize, paint);//第二个参数是x半径，第三个参数是y半径

        // Drawn last so the text lands on top of the filled background.
        super.onDraw(canvas);
    }
}
