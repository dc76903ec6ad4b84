/*
 * Holds two static flags that every screen shares, since they live on the class rather than on an
 * instance, and a recursive helper that sets one typeface on all text under a view tree.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the lock and settings screens: the shared font helper and the flags that the purchase
 * dialog and the app lock screen share.
 */
public class BaseActivity extends Activity {

	/**
	 * Cleared while the purchase dialog is up, set again when it stops.
	 */
	public static boolean shouldLock = true;

	/**
	 * While true, ApplockActivity stays open when it stops.
	 */
	public static boolean lockScreenShown;

	/**
	 * Sets the typeface on every text view (buttons included) under the layout, at any depth.
	 */
	protected void applyTypeface(ViewGroup layout, Typeface typeface) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			// ViewGroup is tested first, so a view that is both a ViewGroup and a TextView is
			// searched through but not restyled itself.
			if (layout.getChildAt(i) instanceof ViewGroup) {
				applyTypeface((ViewGroup) layout.getChildAt(i), typeface);
			} else if (layout.getChildAt(i) instanceof TextView) {
				((TextView) layout.getChildAt(i)).setTypeface(typeface);
			}
		}
	}
}
