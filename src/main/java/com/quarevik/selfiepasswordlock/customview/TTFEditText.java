/*
 * An EditText that swaps in the typeface from DisplayHelper.getUfontsTypeface in every
 * constructor, so instances inflated from XML and instances built in code render the same font.
 */
package com.quarevik.selfiepasswordlock.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quarevik.selfiepasswordlock.util.DisplayHelper;

public class TTFEditText extends EditText {

	public TTFEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupTypeface(attrs);
	}

	public TTFEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTypeface(attrs);
	}

	public TTFEditText(Context context) {
		super(context);
		setupTypeface(null);
	}

	/**
	 * Runs after super in each constructor, once the base view exists, and takes the font only
	 * from the view's context.
	 */
	private void setupTypeface(AttributeSet attrs) {
		this.setTypeface(DisplayHelper.getUfontsTypeface(getContext()));
	}

}
