/*
 * Shows the security options in a grid: lock status, vibrate, app lock, gesture, pattern and PIN.
 * Each label and icon is derived from the LockPreferences singleton. Taps go to
 * AppsActivity.handleLockOption, and the list is then rebuilt so toggled states show immediately.
 * A banner ad loads in onActivityCreated and is resumed, paused and destroyed with the fragment.
 */
package com.quarevik.selfiepasswordlock.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.activity.AppsActivity;
import com.quarevik.selfiepasswordlock.adapters.AppGridAdapter;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;
import com.quarevik.selfiepasswordlock.storage.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SecurityFragment extends Fragment implements AdapterView.OnItemClickListener {

	private SharedPreferences prefs;
	private LockPreferences settings;
	private ArrayList items;
	private AppGridAdapter adapter;
	private AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.apps_fragment_layout, container,
				false);
		prefs = getActivity()
				.getSharedPreferences("allPreference", Context.MODE_PRIVATE);
		// This must be set before loadItems, because every entry's text or icon comes from it.
		settings = LockPreferences.getInstance(getActivity());
		// setting security items
		loadItems();
		adapter = new AppGridAdapter(getActivity());
		adapter.setItems(items);
		GridView grid = (GridView) rootView.findViewById(R.id.app_grid_layout);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);

		return rootView;

	}

	private void loadItems() {
		items = new ArrayList<MenuItem>();
		// The subtitle and the on/off icon come from the same isLockEnabled value, so they always
		// agree. main_lock goes in the last slot.
		items.add(new MenuItem("Lock Status",
				settings.isLockEnabled() ? "Lock On" : "Lock Off",
				settings.isLockEnabled() ? R.drawable.on : R.drawable.off,
				R.drawable.main_lock));
		items.add(new MenuItem("Vibrate",
				settings.isVibrateEnabled() ? "Vibrate on" : "Vibrate off",
				settings.isVibrateEnabled() ? R.drawable.on
						: R.drawable.off, R.drawable.vibrate));
		// Both branches add App Lock, so it stays at position 2 either way. Only the subtitle
		// changes: API 19 (KITKAT) and below get "Lock your Apps", and newer versions get "Coming
		// soon".
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
			items.add(new MenuItem("App Lock",
					"Lock your Apps",
					R.drawable.app_lock, 0));
		else
			items.add(new MenuItem("App Lock",
					"Coming soon",
					R.drawable.app_lock, 0));

		items.add(new MenuItem("Change Gesture",
				"Set Gesture", R.drawable.gesture_lock, 0));
		// With a pattern set, the title and description offer to change it; without one, they
		// offer to enable it. The PIN entry below follows the same pattern using isPinEnabled.
		items.add(new MenuItem(settings.isPatternEnabled() ? getResources()
				.getString(R.string.change_pattern_lock) : getResources()
				.getString(R.string.enable_pattern), settings.isPatternEnabled()
				? getResources().getString(R.string.enable_patter_desc) : getResources()
						.getString(R.string.enable_pattern_summary),
				R.drawable.pattern_lack, 0));
		items.add(new MenuItem(settings.isPinEnabled() ? getResources()
				.getString(R.string.change_pin_code) : getResources()
				.getString(R.string.enable_pin_code), settings.isPinEnabled()
				? getResources().getString(R.string.enable_pin_desc) : getResources()
						.getString(R.string.enable_pin_summary),
				R.drawable.pin_lock, 0));

	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.adView != null) {
			this.adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout from onCreateView is available through getView here, since this callback runs
		// after it.
		this.adView = (AdView)getView().findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();		
		this.adView.loadAd(adRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((AppsActivity) getActivity()).handleLockOption(position);
		// The rebuild runs after handleLockOption, so a flag it toggled (e.g. vibrate) shows its
		// new text and icon at once.
		loadItems();
		adapter.setItems(items);
		adapter.notifyDataSetChanged();

	}

}
