/*
 * Lets the user page through twelve background themes and pick one. Applying the shown page stores
 * its index and opens gesture drawing for a result. A result code of 2001 from there is passed
 * back to this activity's caller, and this screen closes.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;
import com.quarevik.selfiepasswordlock.viewpagerindicator.CirclePageIndicator;

public class ThemeActivity extends BaseActivity{
	private ViewPager viewPager;

	private void selectTheme(int currentItem) {
		LockPreferences settings = LockPreferences.getInstance(this);
		settings.setSelectedIndex(currentItem);
		Intent intent = new Intent(this,DrawGestureActivity.class);
		startActivityForResult(intent, 1004);
	}

	public void applyTheme(View view) {
		int index = LockPreferences.getInstance(this).getLockType();
		// An equal stored lock type means the shown theme is already in use, so only a toast
		// appears.
		if(index == viewPager.getCurrentItem()){
			Toast.makeText(this, "Already Theme apply ",Toast.LENGTH_SHORT).show();
		}else{
			selectTheme(viewPager.getCurrentItem());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves this screen open.
		if(resultCode == 2001) {
			setResult(2001);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ThemePagerAdapter(this,this));
		viewPager.setCurrentItem(0);
		((TextView)findViewById(R.id.activity_theme_select_button)).setTypeface(DisplayHelper.getUfontsTypeface(this));
		CirclePageIndicator circlePageIndicator =
		        (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
		circlePageIndicator.setViewPager(viewPager);
		final float density = getResources().getDisplayMetrics().density;
		// The radius scales with screen density, e.g. 6 pixels at density 2.0.
		circlePageIndicator.setRadius(3 * density);
		circlePageIndicator.setStrokeWidth(2);
	}
}
