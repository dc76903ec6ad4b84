/*
 * Lets the user choose which launcher apps are locked, from a sorted, searchable list. onCreate
 * sets the layout and starts an ApplockTask. loadApps must fill apps before initViews hands that
 * list to an AppListAdapter and wires the listeners. Tapping a row toggles that app's lock through
 * the adapter. The lock-all icon tracks whether AppLockStorage holds any entry, and typing in the
 * search field filters the adapter.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;
import com.quarevik.selfiepasswordlock.storage.AppLockStorage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApplockActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Sorts ResolveInfo entries by app label in case-sensitive String order; each comparison loads
	 * both labels from the package manager again.
	 */
	private Comparator labelComparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			return ((ResolveInfo) lhs).activityInfo.applicationInfo
					.loadLabel(getPackageManager()).toString()
					.compareTo(((ResolveInfo) rhs).activityInfo.applicationInfo
							.loadLabel(getPackageManager()).toString());
		}
	};
	boolean loaded;
	AppListAdapter adapter;
	List apps;
	EditText searchText;
	View backIcon;
	View searchIcon;
	TextView headerView;
	private ImageView lockAllIcon;
	ProgressDialog progressDialog;

	/**
	 * Queries every activity that answers MAIN with the LAUNCHER category, so an app with several
	 * launcher activities appears once per activity.
	 */
	final void loadApps() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		apps = getPackageManager().queryIntentActivities(mainIntent, 0);

		removeOwnApps();

		Collections.sort(apps, labelComparator);
	}

	/**
	 * The lock-all icon starts as unlock_all when any entry is stored and lock_all when none is,
	 * showing what a tap on it will do.
	 */
	final void initViews() {

		TextView header = (TextView) findViewById(R.id.header);
		header.setTypeface(DisplayHelper.getUfontsTypeface(this));

		ListView applistView = (ListView) findViewById(R.id.app_list);
		applistView.setOnItemClickListener(this);
		adapter = new AppListAdapter(this, apps);
		applistView.setAdapter(adapter);

		searchText = (EditText) findViewById(R.id.search_text);
		searchText.addTextChangedListener(this);
		headerView = (TextView) findViewById(R.id.header);
		searchIcon = findViewById(R.id.ic_search);
		backIcon = findViewById(R.id.ic_back);
		backIcon.setOnClickListener(this);
		searchIcon.setOnClickListener(this);

		lockAllIcon = (ImageView) findViewById(R.id.ic_lock_all);
		
		if (AppLockStorage.getInstance(this).getEntries().size() > 0) {
			lockAllIcon.setImageResource(R.drawable.unlock_all);
		}else{
			lockAllIcon.setImageResource(R.drawable.lock_all);
		}
		lockAllIcon.setOnClickListener(this);
	}

	// Drops this app and the Google search app from the list
	private void removeOwnApps() {
		// Removing at i shifts the next item into slot i, so i steps back to check that slot
		// again; with [this app, X], index 0 is removed, i becomes -1, and the loop's i++ brings
		// it back to 0 for X.
		for (int i = 0; i < apps.size(); i++) {
			String packageName = ((ResolveInfo) apps.get(i)).activityInfo.applicationInfo.packageName;
			// This app's package is matched ignoring case, while the search app must match
			// exactly; continue skips the second test for an entry already removed.
			if (packageName.equalsIgnoreCase(getPackageName())) {
				apps.remove(i);
				i--;
				continue;
			}
			if (packageName
					.equals("com.google.android.googlequicksearchbox")) {
				apps.remove(i);
				i--;
			}
		}

	}

	/**
	 * Hides the keyboard, shows the search icon and header again and empties the field, and the
	 * explicit empty filter restores the full list.
	 */
	private void closeSearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

		searchIcon.setVisibility(View.VISIBLE);
		headerView.setVisibility(View.VISIBLE);
		searchText.setText("");
		adapter.getFilter().filter("");
		Animation upAnimation = AnimationUtils.loadAnimation(this,
				R.anim.up_translate);
		Animation collapseAnimation = AnimationUtils.loadAnimation(this,
				R.anim.down_up_translate);
		searchIcon.startAnimation(collapseAnimation);
		backIcon.setVisibility(View.VISIBLE);
		searchText.setVisibility(View.VISIBLE);
		searchText.setFocusable(true);
		backIcon.startAnimation(upAnimation);
		searchText.startAnimation(upAnimation);
		// When the up animation ends, the back icon is removed and the field made invisible, so
		// searchText.isShown() is false again in onBackPressed.
		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				backIcon.setVisibility(View.GONE);
				searchText.setVisibility(View.INVISIBLE);
			}
		});
		headerView.setAnimation(collapseAnimation);
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Result code in app lock activity", resultCode + "");
	}

	public void onBackPressed() {
		// While the search field is visible, back only closes search; otherwise RESULT_OK is set
		// before super finishes the activity.
		if (searchText.isShown()) {
			closeSearch();
		} else {
			setResult(RESULT_OK);
			super.onBackPressed();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Opens search: the field is shown, focused and given a forced keyboard, while the search
		// icon and header animate up and turn invisible when the animation ends.
		case R.id.ic_search:
			Animation upAnimation = AnimationUtils.loadAnimation(this,
					R.anim.up_translate);
			Animation expandAnimation = AnimationUtils.loadAnimation(this,
					R.anim.down_up_translate);
			backIcon.startAnimation(expandAnimation);
			backIcon.setVisibility(View.VISIBLE);
			searchText.setVisibility(View.VISIBLE);
			searchText.clearFocus();
			searchText.setFocusable(true);
			searchText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchText, InputMethodManager.SHOW_FORCED);
			searchIcon.startAnimation(upAnimation);
			headerView.startAnimation(upAnimation);
			upAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					searchIcon.setVisibility(View.INVISIBLE);
					headerView.setVisibility(View.INVISIBLE);
				}
			});
			searchText.setAnimation(expandAnimation);
			break;

		case R.id.ic_back:
			closeSearch();
			break;

		case R.id.ic_lock_all:

			// With entries stored, all of them are cleared and the list redrawn; with none, the
			// icon flips to unlock_all and a new ApplockTask starts.
			if (AppLockStorage.getInstance(this).getEntries().size() > 0) {
				lockAllIcon.setImageResource(R.drawable.lock_all);
				AppLockStorage.getInstance(this).clearEntries();
				adapter.notifyDataSetChanged();
			}else{
				lockAllIcon.setImageResource(R.drawable.unlock_all);
				new ApplockTask(this).execute();
			}
			
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock);
		new ApplockTask(this).execute();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		ResolveInfo appInfo = (ResolveInfo) adapter.getItem(position);
		adapter.toggleLock(appInfo);
		// After the adapter toggles this app, the icon is refreshed from whether any entry remains
		// stored.
		if (AppLockStorage.getInstance(this).getEntries().size() > 0) {
			lockAllIcon.setImageResource(R.drawable.unlock_all);
		}else{
			lockAllIcon.setImageResource(R.drawable.lock_all);
		}
	}

	protected void onStop() {
		// Unless the lock screen is showing, leaving this screen ends it with result code 2001.
		// The loading task's dialog is dismissed first so it does not outlive the activity.
		if (!BaseActivity.lockScreenShown) {
			if (progressDialog != null) {
				Log.e("App lock activity", "onStop");
				progressDialog.dismiss();
			}
			setResult(2001);
			finish();
		}
		super.onStop();
	}

	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Each edit re-filters the adapter with the whole current text.
		adapter.getFilter().filter(text.toString());
	}
}
