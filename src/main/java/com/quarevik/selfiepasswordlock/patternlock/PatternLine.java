/*
 * Draws the line that traces a pattern as it is entered. The lock view passes in the centre of
 * each selected cell through addPoint and the finger position through setCurrentPoint. onDraw
 * joins the stored points in order, then draws one more segment from the last point to the finger.
 * Redraws happen only on request: redrawIfEnabled obeys the drawEnabled flag, while
 * redrawIfRequested ignores it. reset clears everything between attempts.
 */
package com.quarevik.selfiepasswordlock.patternlock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quarevik.selfiepasswordlock.R;

import java.util.ArrayList;

public class PatternLine extends View {
	private float lastX, lastY, currentX, currentY;
	private Paint paint = new Paint();
	private ArrayList points;
	private boolean drawEnabled;
	private Context context;

	public PatternLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// This width lasts only until the first layout, when onLayout replaces it with 10 dp
		// converted to pixels.
		paint.setStrokeWidth(6);
		paint.setColor(getResources().getColor(R.color.pattern_line));
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		points = new ArrayList();
		this.context = context;
	}

	/**
	 * Converts density-independent units to whole pixels, truncating any fraction; at a density of
	 * 2, 10 dp gives 20.
	 */
	private int dpToPx(int dp, Context c) {
		Resources r = c.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
	}

	/**
	 * Collapses the trailing segment to zero length, so the drawing ends exactly at the last
	 * selected cell.
	 */
	public void snapToLast() {
		currentX = lastX;
		currentY = lastY;
	}

	public void addPoint(float x, float y) {
		points.add(new PatternPoint(x, y));
		lastX = x;
		lastY = y;
	}

	public void setDrawEnabled(boolean enabled) {
		drawEnabled = enabled;
	}

	public void reset() {
		points.clear();
		// -1 marks "no position"; onDraw draws nothing from these values while the point list is
		// empty.
		lastX = -1;
		lastY = -1;
		currentX = -1;
		currentY = -1;
		paint.setColor(getResources().getColor(R.color.pattern_line));
		System.gc();
	}

	public void setCurrentPoint(float x, float y) {
		currentX = x;
		currentY = y;
	}

	public void redrawIfRequested(boolean redraw) {
		if (redraw) {
			invalidate();
		}
	}

	public void setErrorColor() {
		paint.setColor(Color.parseColor("#78de4646"));
	}

	public void redrawIfEnabled() {
		if (drawEnabled) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Stops one short of the end because each segment needs a following point; with fewer than
		// two points no segment is drawn.
		for (int i = 0; i < points.size() - 1; i++) {
			canvas.drawLine(((PatternPoint) points.get(i)).getPointX(),
					((PatternPoint) points.get(i)).getPointY(),
					((PatternPoint) points.get(i + 1)).getPointX(),
					((PatternPoint) points.get(i + 1)).getPointY(), paint);
		}

		if (points.size() > 0) {
			canvas.drawLine(lastX, lastY, currentX, currentY, paint);
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int strokeWidth = dpToPx(10, context);
		paint.setStrokeWidth(strokeWidth);
	}

}
