/*
 * Offers a choice of backup method, a pattern or a PIN, shown after a gesture has been recorded
 * with the camera feature off. onCreate wires both buttons to onTouch, applies the shared typeface
 * and draws the background stored as the lock type. The buttons use the same drawable swap on
 * press and release as the other lock screens and act only on release. onStop finishes the
 * activity, so opening either target removes this screen from the back stack.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

@SuppressLint("NewApi")
public class ForgetGestureActivity extends Activity implements OnTouchListener {

	private void loadBackground() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_forget_gesture_layout);
		// The lock type was written by DrawGestureActivity just before it started this screen, so
		// the background matches the one the user picked there.
		int background = LockPreferences.getInstance(this).getLockType();
		BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmap(
				background));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			layout.setBackground(bgDrawable);
		else
			layout.setBackgroundDrawable(bgDrawable);
	}

	/**
	 * Gives the label, the message and both buttons the same typeface.
	 */
	private void setupFonts() {
		Typeface typeFace = DisplayHelper.getUfontsTypeface(this);
		TextView or = (TextView) findViewById(R.id.activity_forget_or);
		or.setTypeface(typeFace);

		TextView tvFogget = (TextView) findViewById(R.id.activity_forget_forgetMessage);
		tvFogget.setTypeface(typeFace);

		Button patternBTN = (Button) findViewById(R.id.activity_forget_patternView);
		patternBTN.setTypeface(typeFace);

		Button pinBTN = (Button) findViewById(R.id.activity_forget_pincodeView);
		pinBTN.setTypeface(typeFace);
	}

	private void setupListeners() {
		Button patternBtn = (Button) findViewById(R.id.activity_forget_patternView);
		patternBtn.setOnTouchListener(this);
		Button pinBtn = (Button) findViewById(R.id.activity_forget_pincodeView);
		pinBtn.setOnTouchListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_gesture);

		setupListeners();
		setupFonts();
		loadBackground();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means pressing back on the pattern or PIN screen does not return here.
		finish();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundResource(R.drawable.button_focus);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			view.setBackgroundResource(R.drawable.button_normal);

			// Any view other than the pattern button is treated as the PIN button; both targets
			// open in set mode (extra true).
			if (view.getId() == R.id.activity_forget_patternView) {
				Intent intent = new Intent(ForgetGestureActivity.this, PatternActivity.class);
				intent.putExtra("isPatternSet", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ForgetGestureActivity.this, PinLockActivity.class);
				intent.putExtra("isPinLockSet", true);
				startActivity(intent);
			}
		}
		return true;
	}
}
