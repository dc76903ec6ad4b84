/*
 * Caches one list row's child views and its two lock-state bitmaps, so rebinding skips view
 * lookups.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {

	ImageView icon;
	TextView label;
	ImageView lockIcon;
	Bitmap lockedBitmap;
	Bitmap unlockedBitmap;
}
