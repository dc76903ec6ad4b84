/*
 * Draws the static face of an analog clock in white: a partial outer arc, four tick marks and a
 * filled hub. Sizes are computed on the first draw from the view's width and height, and every
 * radius is stepped inward from half the size by a stroke width that is one sixteenth of the
 * horizontal center.
 */
package com.quarevik.selfiepasswordlock.analogClock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quarevik.selfiepasswordlock.util.DisplayHelper;

public class AnalogClockBase extends View {

	private float centerX,centerY,strokeWidth,hourRadius,minuteRadius,arcRadius;

	private Paint paint;

	private int size;

	public AnalogClockBase(Context context) {
		super(context);
		initPaint();
	}

	public AnalogClockBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public AnalogClockBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	/**
	 * Returns the square around the center that a circle of this radius fits in, which is the box
	 * drawArc expects.
	 */
	private RectF arcBounds(float radius){
		return new RectF(
				centerX - radius,centerY - radius, centerX + radius, centerY + radius);
	}

	private void initPaint(){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
	}

	private void drawClock(Canvas canvas){

		paint.setStyle(Paint.Style.STROKE);
		// Strokes are half the computed stroke width with round caps; the arc drawn next starts 60
		// degrees clockwise from the positive x axis and sweeps 210 degrees, ending at 270.
		paint.setStrokeWidth(strokeWidth / 2);
		paint.setStrokeCap(Paint.Cap.ROUND);


		//Draw outer arc
		canvas.drawArc(arcBounds(arcRadius), 60, 210, false, paint);


		//Draw tick marks
		PointF hourA = DisplayHelper.polarPoint(hourRadius, centerX, centerY, 300);
		// Each tick joins the point at hourRadius to the point at minuteRadius on the same angle;
		// minuteRadius is two stroke widths smaller, so each tick is two stroke widths long.
		PointF minuteA = DisplayHelper.polarPoint(minuteRadius, centerX, centerY, 300);
		canvas.drawLine(hourA.x, hourA.y, minuteA.x, minuteA.y, paint);

		PointF hourB = DisplayHelper.polarPoint(hourRadius, centerX, centerY, 330);
		PointF minuteB = DisplayHelper.polarPoint(minuteRadius, centerX, centerY, 330);
		canvas.drawLine(hourB.x, hourB.y, minuteB.x, minuteB.y, paint);

		PointF hourC = DisplayHelper.polarPoint(hourRadius, centerX, centerY, 0);
		PointF minuteC = DisplayHelper.polarPoint(minuteRadius, centerX, centerY, 0);
		canvas.drawLine(hourC.x, hourC.y, minuteC.x, minuteC.y, paint);

		PointF hourD= DisplayHelper.polarPoint(hourRadius, centerX, centerY, 30);
		PointF minuteD = DisplayHelper.polarPoint(minuteRadius, centerX, centerY, 30);
		canvas.drawLine(hourD.x, hourD.y, minuteD.x, minuteD.y, paint);

		//Draw hub
		paint.setStyle(Paint.Style.FILL);
		// The hub switches the shared paint to FILL; drawClock sets STROKE again at its start, so
		// the next draw is unaffected.
		canvas.drawCircle(centerX, centerY, strokeWidth / 2, paint);
	}


	private void computeSizes(){
		int height = getHeight();
		// For a 480 by 800 view: centerX 240, centerY 400, size stays 480, strokeWidth 15,
		// hourRadius 240 - 30 - 15 = 195, arcRadius 180, minuteRadius 165.
		size = getWidth();

		centerX = size / 2;
		centerY = height / 2;

		// Only when the view is wider than tall is size divided by the ratio from
		// DisplayHelper.aspectRatio; otherwise size stays the full width.
		if(size > height){
			float ratio = DisplayHelper.aspectRatio(size, height);
			size = (int)(size / ratio);
		}else{
			float ratio = DisplayHelper.aspectRatio(size, height);
			height = (int)(height / ratio);
		}
		strokeWidth = centerX / 16;

		hourRadius = (size / 2)
				- (strokeWidth * 2)
				- strokeWidth;

		arcRadius = hourRadius - strokeWidth;

		minuteRadius = arcRadius - strokeWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Sizes are computed on the first draw after the view has a nonzero width and are then
		// kept, so a later resize does not change them.
		if(size == 0) computeSizes();
		drawClock(canvas);
	}



}
