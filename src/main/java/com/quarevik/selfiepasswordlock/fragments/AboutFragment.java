/*
 * Shows a grid of about-menu entries (feedback, rating, share, more apps, privacy) with a banner
 * ad, and hands each tapped position to AppsActivity.handleShareOption. onCreateView builds the
 * item list and wires it into the GridView. onActivityCreated then finds the ad view in that
 * inflated layout and requests an ad. The resume, pause and destroy callbacks forward to the ad
 * view.
 */
package com.quarevik.selfiepasswordlock.fragments;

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
import com.quarevik.selfiepasswordlock.storage.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AboutFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Holds MenuItem objects, and their order fixes the click positions, e.g. position 0 is
	 * Feedback and position 4 is Privacy.
	 */
	private ArrayList items;
	private AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.apps_fragment_layout, container,
				false);

		// setting about item menu
		loadItems();
		AppGridAdapter adapter = new AppGridAdapter(getActivity());
		adapter.setItems(items);
		GridView grid = (GridView) rootView.findViewById(R.id.app_grid_layout);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);

		return rootView;

	}

	/**
	 * Builds a new list on each call; every entry passes 0 as its last MenuItem argument.
	 */
	private void loadItems() {
		items = new ArrayList<MenuItem>();
		items.add(new MenuItem("Feedback",
				"Give the feedback",
				R.drawable.selfie_feedback, 0));
		items.add(new MenuItem("Like us",
				"Like Us with 5*****",
				R.drawable.selfie_like, 0));
		items.add(new MenuItem("Share",
				"Shre with your friends",
				R.drawable.selfie_sharer, 0));
		items.add(new MenuItem(
				"More apps",
				"Take a look on more apps",
				R.drawable.selfie_more, 0));
		items.add(new MenuItem("Privacy",
				"Look on to privacy policies",
				R.drawable.pp, 0));
	}

	@Override
	public void onResume() {
		super.onResume();
		// adView is assigned only in onActivityCreated, so the null check skips the call if that
		// has not happened yet.
		if (this.adView != null) {
			this.adView.resume();
		}

	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause so it stops while the fragment is still fully
		// resumed.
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
		// getView returns the layout inflated in onCreateView, which exists here because
		// onActivityCreated runs after it.
		this.adView = (AdView) getView().findViewById(R.id.adView);
		// Listing the emulator as a test device makes requests from an emulator return test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		this.adView.loadAd(adRequest);
	}

	/**
	 * The cast requires the host activity to be AppsActivity; any other host throws
	 * ClassCastException on the first tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((AppsActivity) getActivity()).handleShareOption(position);
	}
}
