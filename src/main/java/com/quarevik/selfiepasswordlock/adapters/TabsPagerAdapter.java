/*
 * Feeds three fragments to a ViewPager, with the page count and titles taken from a string array
 * resource. The fragments are created once in the constructor, and the same instances are returned
 * each time a position is requested.
 */
package com.quarevik.selfiepasswordlock.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.fragments.AboutFragment;
import com.quarevik.selfiepasswordlock.fragments.LockOptionsFragment;
import com.quarevik.selfiepasswordlock.fragments.SecurityFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	private final String[] titles;
	private SecurityFragment firstFragment;
	private LockOptionsFragment secondFragment;
	private AboutFragment thirdFragment;


	/**
	 * Gives callers the options page instance built in the constructor.
	 */
	public LockOptionsFragment getSecondFragment() {
		return secondFragment;
	}

	public TabsPagerAdapter(Context context, FragmentManager fm) {	
		super(fm);
		// The page count follows this array's length, while getItem maps only positions 0 to 2;
		// any other position gets the first fragment.
		titles = context.getResources().getStringArray(R.array.app_titles);
		firstFragment = new SecurityFragment();
		secondFragment = new LockOptionsFragment();
		thirdFragment = new AboutFragment();
	}

	@Override
	public int getCount() {		
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch(position){
		case 0:
			fragment = firstFragment;
			break;
		case 1:
			fragment = secondFragment;
			break;
		case 2:
			fragment = thirdFragment;
			break;
		default:
			fragment = firstFragment;
			break;
		}
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {	
		return titles[position];
	}
	
}
