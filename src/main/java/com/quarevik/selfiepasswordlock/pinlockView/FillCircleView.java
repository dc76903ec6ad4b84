/*
 * Draws a small solid white dot with the same screen-width based size and position as
 * SmallCircleView's ring, so the two can replace each other in a layout.
 */
package com.quarevik.selfiepasswordlock.pinlockView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class FillCircleView extends TextView {
	private Paint	fillPaint;
	private int		screenWidth;

	public FillCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(2);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division on a 1080 px screen gives centre 41,41 and radius 21 inside an 83 px
		// square, so the dot sits roughly centred.
		canvas.drawCircle(screenWidth / 26, screenWidth / 26, screenWidth / 50, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(screenWidth / 13, screenWidth / 13);
	}
}
