/*
 * Holds one fixed x, y position on the pattern line.
 */
package com.quarevik.selfiepasswordlock.patternlock;

public class PatternPoint {
	private float pointX, pointY;

	public PatternPoint(float x, float y) {
		pointX = x;
		pointY = y;
	}

	public float getPointX() {
		return pointX;
	}

	public float getPointY() {
		return pointY;
	}
}
