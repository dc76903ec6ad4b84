/*
 * Holds the four child views of one grid row, so AppGridAdapter can rebind them without looking
 * them up again.
 */
package com.quarevik.selfiepasswordlock.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder{
	TextView appNameView;
	ImageView iconView;	
	ImageView extraIconView;
	TextView informationView;
	final AppGridAdapter adapter;
	public ViewHolder(AppGridAdapter adapter) {
		this.adapter = adapter;
	}
}
