/*
 * Shows a 3x3 grid of dots and turns a touch gesture into an ordered list of cell indices, which
 * it hands to the host when the finger lifts. onLayout must run first, because it sizes the cells
 * and fills the rectangles that onTouchEvent tests against. setPatternLine must be called before
 * the first touch, since every touch path calls the line. A wrong pattern puts the view in an
 * error state for one second, then clears both the cells and the line.
 */
package com.quarevik.selfiepasswordlock.patternlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.activity.PatternActivity;
import com.quarevik.selfiepasswordlock.screenlock.LockScreen;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

import java.util.ArrayList;

public class PatternLockView extends View {
	private float touchX, touchY, prevCenterX, prevCenterY, dotRadius,
			hitRadius;
	private int cellHeight, cellWidth;

	private RectF tempRect = new RectF();
	/**
	 * Dot rectangles for drawing and larger hit rectangles for touch tests, both indexed 0 to 8
	 * row by row, so index = row * 3 + column.
	 */
	private ArrayList cellBounds = new ArrayList();
	private ArrayList hitBounds = new ArrayList();
	/**
	 * Indices of the chosen cells in the order entered; each index appears at most once.
	 */
	ArrayList selectedCells = new ArrayList();

	private boolean touching, confirmMode;
	private Context context;
	private Vibrator vibrator;
	boolean showingError;
	/**
	 * Shared by every instance, so each new view recycles the bitmap loaded before and decodes it
	 * again.
	 */
	private static Bitmap patternHeads;

	PatternLine patternLine;

	public PatternLockView(Context c, AttributeSet attributeSet) {
		super(c, attributeSet);
		this.context = c;
		vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		loadPatternHeads();
	}

	private void loadPatternHeads() {
		if (patternHeads != null) {
			patternHeads.recycle();
			patternHeads = null;
		}
		patternHeads = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pattern_heads);
	}

	private void computeCells() {
		cellBounds.clear();
		hitBounds.clear();

		int top;
		int left;
		int i;
		int j;
		for (i = 0; i < 3; i++) {
			top = i * cellHeight;
			for (j = 0; j < 3; j++) {
				left = j * cellWidth;

				tempRect.set(left, top, left + cellWidth, top + cellHeight);

				// Both squares share the cell's centre; the hit square's half-width is twice the
				// dot radius.
				RectF cellRect = new RectF(tempRect.centerX() - dotRadius,
						tempRect.centerY() - dotRadius, tempRect.centerX()
								+ dotRadius, tempRect.centerY() + dotRadius);
				RectF hitRect = new RectF(tempRect.centerX() - hitRadius,
						tempRect.centerY() - hitRadius, tempRect.centerX()
								+ hitRadius, tempRect.centerY() + hitRadius);
				cellBounds.add(cellRect);
				hitBounds.add(hitRect);
			}
		}
	}

	/**
	 * Acts only when hosted by PatternActivity; in any other context the call does nothing.
	 */
	public void resetPattern(Context context) {
		if (context instanceof PatternActivity) {
			selectedCells.clear();
			invalidate();
			patternLine.reset();
			patternLine.redrawIfEnabled();
		}
	}

	public void setPatternLine(PatternLine patternLine, boolean drawEnabled,
			boolean confirmMode) {
		this.patternLine = patternLine;
		patternLine.setDrawEnabled(drawEnabled);
		this.confirmMode = confirmMode;
	}

	/**
	 * Returns the live list; after an error the delayed reset assigns a new list, so a reference
	 * taken earlier keeps the old entries.
	 */
	public ArrayList getSelectedPattern() {
		return selectedCells;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rect;
		for (int i = 0; i < cellBounds.size(); i++) {
			if (selectedCells.contains(i) && showingError) {
				rect = (RectF) cellBounds.get(i);
				canvas.drawBitmap(patternHeads, null, rect, null);
			} else if (selectedCells.contains(i)) {
				rect = (RectF) cellBounds.get(i);
				canvas.drawBitmap(patternHeads, null, rect, null);
			} else if (touching) {
				rect = (RectF) cellBounds.get(i);
				canvas.drawBitmap(patternHeads, null, rect, null);
			} else {
				rect = (RectF) cellBounds.get(i);
				canvas.drawBitmap(patternHeads, null, rect, null);
			}
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		cellHeight = getHeight() / 3;
		cellWidth = getWidth() / 3;

		// Sizes come from the shorter cell side so the dots stay square; in a 300 by 300 view each
		// cell is 100, the dot radius 18.5 and the hit radius 37.
		int cellSize = (cellHeight > cellWidth) ? cellWidth : cellHeight;
		dotRadius = (cellSize * 0.37F) / 2;
		hitRadius = (cellSize * 0.74F) / 2;

		computeCells();
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		touchX = motionEvent.getX();
		touchY = motionEvent.getY();

		switch (motionEvent.getActionMasked()) {
		// A gesture starts empty; the cell under the finger is only picked up by the first move.
		case MotionEvent.ACTION_DOWN:
			touching = true;
			selectedCells.clear();
			invalidate();
			if (context instanceof PatternActivity) {
				patternLine.reset();
			}
			patternLine.redrawIfEnabled();

			break;
		case MotionEvent.ACTION_MOVE:

			// While an error is shown, moves neither extend the line nor select cells.
			if (!showingError) {
				patternLine.setCurrentPoint(touchX, touchY);
				patternLine.redrawIfEnabled();
				for (int i = 0; i < hitBounds.size(); i++) {
					if (((RectF) hitBounds.get(i)).contains(touchX, touchY)) {
						float oldPrevCenterX = prevCenterX;
						float oldPrevCenterY = prevCenterY;
						prevCenterX = ((RectF) hitBounds.get(i)).centerX();
						prevCenterY = ((RectF) hitBounds.get(i)).centerY();
						// A jump that skips a cell puts the midpoint of the two centres inside the
						// skipped cell's hit square, so that cell is added first. With 100-pixel
						// cells, moving from centre 50 to 250 gives 150, inside the middle hit
						// range 113 to 187. Neighbouring cells give 100, which lies in no hit
						// square.
						if (selectedCells.size() > 0) {
							float middleX = Math.abs(prevCenterX
									+ oldPrevCenterX) / 2;
							float middleY = Math.abs(prevCenterY
									+ oldPrevCenterY) / 2;

							for (int j = 0; j < hitBounds.size(); j++) {
								if (((RectF) hitBounds.get(j)).contains(middleX,
										middleY)) {
									if (selectedCells.contains(j)) {
										break;
									}
									selectedCells.add(j);
									invalidate();
									if (LockPreferences.getInstance(context)
											.isVibrateEnabled()) {
										vibrator.vibrate(50);
									}
									patternLine
											.addPoint(
													((RectF) hitBounds.get(j))
															.centerX(),
													((RectF) hitBounds.get(j))
															.centerY());
									patternLine.redrawIfEnabled();
									break;
								}
							}
						}

						if (!selectedCells.contains(i)) {
							System.out.println("select2 " + i);
							selectedCells.add(i);
							if (LockPreferences.getInstance(context)
									.isVibrateEnabled()) {
								vibrator.vibrate(50);
							}
							invalidate();
							patternLine.addPoint(prevCenterX, prevCenterY);
							patternLine.redrawIfEnabled();
						}
						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Without confirm mode an empty selection is never verified; in confirm mode the
			// pattern is submitted whatever its length.
			if (context instanceof PatternActivity && !confirmMode) {
				if (selectedCells.size() > 0) {
					((PatternActivity) context).verifyPattern();
					if (!((PatternActivity) context).isAuthenticated()) {
						showingError = true;
						touching = false;
						patternLine.setErrorColor();
						patternLine.snapToLast();
						patternLine.redrawIfRequested(true);
						// After a second the error clears: the selection becomes a new empty list,
						// and the line is reset and redrawn regardless of drawEnabled.
						postDelayed(new Runnable() {
							public void run() {
								selectedCells = new ArrayList();
								showingError = false;
								patternLine.reset();
								patternLine.redrawIfRequested(true);
							}
						}, 1000);
					}
				}
			} else if (context instanceof PatternActivity && confirmMode) {
				((PatternActivity) context).submitPattern();
				invalidate();
				patternLine.snapToLast();
				patternLine.redrawIfEnabled();
			} else {
				if (LockScreen.checkPattern()) {
					break;
				}
				showingError = true;
				touching = false;
				patternLine.setErrorColor();
				patternLine.snapToLast();
				patternLine.redrawIfRequested(true);
				postDelayed(new Runnable() {
					public void run() {
						selectedCells = new ArrayList();
						showingError = false;
						patternLine.reset();
						patternLine.redrawIfRequested(true);
					}
				}, 1000);
			}
		}

		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
