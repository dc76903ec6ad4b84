/*
 * Supplies the theme pager with a fixed twelve pages, each an inflated image view that holds the
 * cached bitmap at the same index.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;

class ThemePagerAdapter extends PagerAdapter{

	private Context context;
	final ThemeActivity activity;
	public ThemePagerAdapter(ThemeActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	/**
	 * Removes the page view that instantiateItem returned as this page's key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		// Positions 0 to 11 are each passed to the bitmap cache as an index.
		return 12;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		LayoutInflater inflater = (LayoutInflater)container.getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.theme_layout, null);
		((ViewPager) container).addView(itemView,0);
		ImageView backgroundImage = (ImageView) itemView.findViewById(R.id.theme_activity_image);
		backgroundImage.setImageBitmap(BitmapCache.getInstance(context).getBitmap(position));
		// The page view is itself the key object, which is why isViewFromObject compares by
		// identity.
		return itemView;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	} 
	
	
}
