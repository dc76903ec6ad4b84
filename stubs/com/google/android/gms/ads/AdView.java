/*
 * Stand-in for the ad service's banner view, which can't be had here; only the members the app
 * calls. It shows a plain empty banner and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	/** Nothing is loaded. */
	public void loadAd(AdRequest request) {
	}

	/**
	 * Empty in this stub, unlike the real AdView, which releases its ad.
	 */
	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
