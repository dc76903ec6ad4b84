/*
 * Shows the lock-screen appearance options in a grid, with subtitles and icons read from the
 * LockPreferences singleton. onCreateView loads the settings, builds the items and attaches the
 * adapter. Taps go to AppsActivity.handleMediaOption, and the list is rebuilt afterwards so
 * changed settings appear at once. refresh triggers the same rebuild from outside. A banner ad is
 * loaded in onActivityCreated and follows the fragment's resume, pause and destroy.
 */
package com.quarevik.selfiepasswordlock.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

public class LockOptionsFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private View rootView;
	private SharedPreferences prefs;
	private ArrayList items;
	private AppGridAdapter adapter;
	/**
	 * This is the shared singleton whose setters write to disk, so values the activity changes are
	 * picked up by the next loadItems.
	 */
	private LockPreferences settings;
	private AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.apps_fragment_layout, container,
				false);
		prefs = getActivity()
				.getSharedPreferences("allPreference", Context.MODE_PRIVATE);

		// This must be set before loadItems, which reads the clock, invisible-gesture and
		// backlight values from it.
		settings = LockPreferences.getInstance(getActivity());
		// build the menu entries
		loadItems();

		adapter = new AppGridAdapter(getActivity());
		adapter.setItems(items);
		GridView grid = (GridView) rootView.findViewById(R.id.app_grid_layout);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// Stores the default backlight name when none is saved yet. loadItems has already shown
		// the same default text, so the stored value matches what is displayed.
		if (TextUtils.isEmpty(settings.getBacklightName()))
			settings.setBacklightName(getString(R.string.backlightoff));

		return rootView;
	}

	private void loadItems() {
		items = new ArrayList<MenuItem>();
		items.add(new MenuItem("Selfie",
				"Take Selfie for lock Screen",
				R.drawable.selfie, 0));
		items.add(new MenuItem("Camera",
				"Take Picture for lock Screen",
				R.drawable.camera, 0));
		items.add(new MenuItem("Gallery",
				"Select picture from Gallery",
				R.drawable.gallery, 0));
		items.add(new MenuItem("Wallpaper",
				"Choose your Wallpaper Screen",
				R.drawable.wallpaper, 0));
		// Falls back to the analog string when no clock name is stored, as on a fresh
		// LockPreferences whose clockName is "".
		items.add(new MenuItem("Clock",
				TextUtils.isEmpty(settings.getClockName()) ? getString(R.string.analog)
						:  settings.getClockName(), R.drawable.clock, 0));
		// The on or off drawable follows the current invisible-gesture flag, and draw_gesture
		// fills the last slot that the other entries leave at 0.
		items.add(new MenuItem("Invisible Gesture",
				"Set gesture visible",
				settings.isInvisibleGesture() ? R.drawable.on : R.drawable.off,
				R.drawable.draw_gesture));
		items.add(new MenuItem("Backlight",
				TextUtils.isEmpty(settings.getBacklightName()) ? getString(R.string.backlightoff)
						: settings.getBacklightName(), R.drawable.backlight, 0));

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
		this.adView = (AdView) getView().findViewById(R.id.adView);
		// request a banner ad
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		this.adView.loadAd(adRequest);
	}

	// -------Handling events on clicks
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((AppsActivity) getActivity()).handleMediaOption(position);
		// The rebuild runs after the activity handles the tap, so a setting it changed, such as a
		// new clock name, shows up right away. The adapter receives a fresh list each time.
		loadItems();
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * This does the same rebuild for callers that change settings elsewhere. adapter is created in
	 * onCreateView, so that must have run first.
	 */
	public void refresh() {
		loadItems();
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
}
