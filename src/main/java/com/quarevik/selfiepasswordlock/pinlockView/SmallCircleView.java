/*
 * Draws a small hollow white ring with a 2 px stroke; its geometry matches FillCircleView exactly,
 * so swapping one for the other keeps the layout unchanged.
 */
package com.quarevik.selfiepasswordlock.pinlockView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SmallCircleView extends TextView {
    private Paint strokePaint;
    private int   screenWidth;

    public SmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(screenWidth / 26, screenWidth / 26, screenWidth / 50, strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so the view is always screenWidth / 13 square, 83 px on a
        // 1080 px screen, with the ring centred at screenWidth / 26.
        this.setMeasuredDimension(screenWidth / 13, screenWidth / 13);
    }
}
