/*
 * Draws the hour, minute and second hands of an analog clock and redraws itself about once a
 * second. On the first draw it derives nested radii from the view size and precomputes 60 points
 * per hand with DisplayHelper.circlePoints. Each draw then reads the current time and draws a line
 * from the center to the point indexed by hour, minute and second.
 */
package com.quarevik.selfiepasswordlock.analogClock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.quarevik.selfiepasswordlock.util.DisplayHelper;

import java.util.Calendar;

public class AnalogClockNewHandView extends View {

	private float centerX,centerY,strokeWidth,hourRadius,minuteRadius,secondRadius,tickRadius;
	private float minutePointRadius, secondPointRadius,hourPointRadius;
	private PointF[] hourPoints,minutePoints,secondPoints;
	private Paint handPaint,secondPaint;
	private Calendar calendar;
	private int  hourIndex,minute, second;
	private int width,height;

	public AnalogClockNewHandView(Context context) {
		super(context);
		initPaints();
	}

	public AnalogClockNewHandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public AnalogClockNewHandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints(){
		handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handPaint.setStyle(Paint.Style.STROKE);
		handPaint.setColor(Color.WHITE);
		// The second-hand paint is a separate copy made before computeLayout sets stroke width and
		// cap on handPaint, so the second hand keeps the default hairline stroke.
		secondPaint = new Paint(handPaint);
	}


	private void drawHands(Canvas canvas){
		getCurrentTime();

		// The hour index is the 12-hour value times five, advanced one point per 12 minutes; 3:36
		// gives 15 + 3 = 18, and 11:59 gives 55 + 4 = 59, the last of the 60 points.
		hourIndex+= minute / 12;
		// Wrapping 60 to 0 keeps minute and second indices inside the 60-element point arrays.
		if(minute == 60)
			minute = 0;
		if(second == 60)
			second = 0;

		canvas.drawLine(centerX, centerY, hourPoints[hourIndex].x, hourPoints[hourIndex].y,
				handPaint);
		canvas.drawLine(centerX, centerY, minutePoints[minute].x, minutePoints[minute].y,
				handPaint);
		canvas.drawLine(centerX, centerY, secondPoints[second].x, secondPoints[second].y,
				secondPaint);
	}

	private void computeLayout(){
		width = getWidth();
		height = getHeight();

		// For a 480 by 800 view: strokeWidth 15, hourRadius 240 - 30 = 210, then 195, 180 and 165
		// for tickRadius; minutePointRadius 150, hourPointRadius 150 - 50 = 100, secondPointRadius
		// 165 - 12.5 = 152.5.
		centerX = width / 2;
		centerY = height / 2;

		if(width > height){
			float ratio = DisplayHelper.aspectRatio(width, height);
			width = (int)(width / ratio);
		}else{
			float ratio = DisplayHelper.aspectRatio(width, height);
			height = (int)(height / ratio);
		}
		strokeWidth = centerX / 16;

		hourRadius = (width / 2)
				- (strokeWidth * 2);

		minuteRadius = hourRadius- strokeWidth;

		secondRadius = minuteRadius - strokeWidth;

		tickRadius = secondRadius - strokeWidth;

		minutePointRadius = tickRadius - strokeWidth;

		hourPointRadius = minutePointRadius - minutePointRadius/3;

		secondPointRadius = tickRadius - strokeWidth / 1.2f;

		handPaint.setStrokeWidth(strokeWidth / 2);
		handPaint.setStrokeCap(Paint.Cap.ROUND);

		hourPoints = DisplayHelper.circlePoints(
				hourPointRadius, centerX, centerY, 60);

		minutePoints = DisplayHelper.circlePoints(
				minutePointRadius, centerX, centerY, 60);

		secondPoints = DisplayHelper.circlePoints(
				secondPointRadius, centerX, centerY, 60);
	}

	private void getCurrentTime(){
		calendar = Calendar.getInstance();
		// Calendar.HOUR runs 0 to 11, so noon and midnight both map to index 0.
		hourIndex = calendar.get(Calendar.HOUR) * 5;
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// width is zero only until the first layout pass with a nonzero width, so the layout and
		// point arrays are built once.
		if(width == 0)computeLayout();
		drawHands(canvas);

		// Each draw schedules the next redraw one second later, which keeps the hands moving while
		// the view is drawn.
		postInvalidateDelayed(1000);
	}
}
