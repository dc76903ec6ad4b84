/*
 * Handles a pattern of numbered dots in two modes, chosen by the isPatternSet extra, which
 * defaults to true. In set mode the user draws at least four dots and presses Next to store them
 * in firstPattern, then draws again. submitPattern saves the pattern when both digit strings
 * match, and if the camera was off it also enables the lock and camera and starts
 * ScreenLockService. In verify mode verifyPattern compares the drawing with the stored pattern,
 * and the fifth failure sends the user to the gesture screen in forgot mode. Also in verify mode,
 * a back image leads to the PIN screen or the gesture screen.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;
import com.quarevik.selfiepasswordlock.patternlock.PatternLine;
import com.quarevik.selfiepasswordlock.patternlock.PatternLockView;
import com.quarevik.selfiepasswordlock.service.ScreenLockService;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PatternActivity extends BaseActivity implements OnClickListener, OnTouchListener {

	/**
	 * Result of the most recent verifyPattern call, read through isAuthenticated.
	 */
	private boolean authenticated;
	/**
	 * Counts failed verifications for the life of the activity; reaching 5 triggers the hand-off
	 * to the gesture screen.
	 */
	private int wrongAttempts;

	// initialize views

	private LockPreferences settings;
	private PatternLockView patternLockView;
	private PatternLine patternLine;
	private Button resetButton, setButton;
	private boolean isPatternSet;
	protected boolean toastVisible;
	private LinearLayout buttonLayout;
	/**
	 * patternString holds the digits of the latest drawing; firstPattern holds the first-pass
	 * digits and starts empty so equals and concat work without null checks.
	 */
	private String patternString, firstPattern = "";

	private void showToast(int message) {
		if (!toastVisible) {
			findViewById(R.id.activity_pattern_lock_toast).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.activity_pattern_lock_toast);
			textView.setText(getString(message));
			toastTimer.start();
			toastVisible = true;
		}
	}

	/**
	 * Hides the message about one second after start and clears toastVisible so the next message
	 * can show.
	 */
	private CountDownTimer toastTimer = new CountDownTimer(1000, 2000) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			PatternActivity.this.findViewById(R.id.activity_pattern_lock_toast).setVisibility(View.INVISIBLE);
			toastVisible = false;
		}
	};

	private void setupViews() {
		settings = LockPreferences.getInstance(this);
		// setup views
		patternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
		patternLine = (PatternLine) findViewById(R.id.pattern_line_view);
		// The only difference between set and verify mode here is the last flag passed to
		// setPatternLine.
		if (isPatternSet)
			patternLockView.setPatternLine(patternLine, true, true);
		else
			patternLockView.setPatternLine(patternLine, true, false);
		setButton = (Button) findViewById(R.id.pattern_btn_set);
		resetButton = (Button) findViewById(R.id.pattern_btn_reset);
		buttonLayout = (LinearLayout) findViewById(R.id.pattern_btn_layout);
	}

	private void setupListeners() {
		setButton.setOnTouchListener(this);
		resetButton.setOnTouchListener(this);
	}

	private void loadBackground() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pattern_background_layout);
		int backgroundIndex = settings.getLockType();
		BitmapDrawable background = new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmap(
				backgroundIndex));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			linearLayout.setBackground(background);
		else
			linearLayout.setBackgroundDrawable(background);
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void submitPattern() {

		// While the button still reads Next, a finished drawing only reveals the buttons; the
		// comparison runs once the label has changed.
		if (setButton.getText().equals(getString(R.string.next))) {
			buttonLayout.setVisibility(View.VISIBLE);
		} else {

			ArrayList<Integer> selectedPattern = patternLockView.getSelectedPattern();
			// Drawings of fewer than four dots are rejected with a length message and the board is
			// cleared.
			if (selectedPattern.size() >= 4) {
				patternString = "";
				// Dot indices are joined without separators, e.g. dots 1, 2, 5 and 9 give "1259".
				for (int i = 0; i < selectedPattern.size(); i++) {
					patternString += selectedPattern.get(i);
				}
				if (firstPattern.equals(patternString)) {
					settings.setGesturePattern(patternString);

					// The lock, the camera and the service are turned on only when the camera was
					// off, so an existing setup keeps its state.
					if (!settings.isCameraEnabled()) {
						settings.setLockEnabled(true);
						settings.setCameraEnabled(true);
						startService(new Intent(PatternActivity.this, ScreenLockService.class));
					}
					settings.setPatternEnabled(true);
					setResult(RESULT_OK);
					finish();
				} else {
					patternLockView.resetPattern(this);
					buttonLayout.setVisibility(View.INVISIBLE);
					showToast(R.string.wrong_pattern);
				}
			}

			else {
				showToast(R.string.pattern_length);
				patternLockView.resetPattern(this);
			}

		}

	}

	public void verifyPattern() {

		String patternString = "";
		// Builds the same digit string as in set mode, so it can be compared directly with the
		// saved one.
		for (int i = 0; i < patternLockView.getSelectedPattern().size(); i++) {
			patternString += patternLockView.getSelectedPattern().get(i);
		}

		if (settings.getGesturePattern().equals(patternString)) {
			authenticated = true;
			settings.setGestureEnabled(true);
			finish();
		} else {
			authenticated = false;
			showToast(R.string.wrong_pattern);
			wrongAttempts++;
		}

		// This check runs after both branches; on the fifth failure the gesture screen opens in
		// forgot mode and this screen closes.
		if (wrongAttempts == 5) {
			Intent intent = new Intent(PatternActivity.this, DrawGestureActivity.class);
			intent.putExtra("isGestureSet", false);
			startActivity(intent);
			finish();
		}

	}

	// Override Methods

	@Override
	public void onClick(View v) {
		// The back image goes to the PIN screen when PIN is enabled, otherwise to the gesture
		// screen, both in verify or forgot mode.
		if (settings.isPinEnabled()) {
			Intent i = new Intent(PatternActivity.this, PinLockActivity.class);
			i.putExtra("isPinLockSet", false);
			startActivity(i);
			setResult(RESULT_OK);
		} else {
			Intent i = new Intent(PatternActivity.this, DrawGestureActivity.class);
			i.putExtra("isGestureSet", false);
			startActivity(i);
			setResult(RESULT_OK);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern_set);

		// get the intent extra value.
		isPatternSet = getIntent().getBooleanExtra("isPatternSet", true);
		setupViews();
		setupListeners();
		loadBackground();
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.pattern_background_layout);
		applyTypeface(mainLayout, DisplayHelper.getUfontsTypeface(this));
		TextView headerText = (TextView) findViewById(R.id.pattern_header_title);
		headerText.setTypeface(DisplayHelper.getDancingTypeface(this));
		// The button row stays hidden until the user has drawn something.
		buttonLayout.setVisibility(View.INVISIBLE);
		// Set mode pushes the header down with a 10-pixel top margin; verify mode shows the back
		// image instead.
		if (isPatternSet) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 10, 0, 0);
			LinearLayout setPatternLayout = (LinearLayout) findViewById(R.id.pattern_header_layout);
			setPatternLayout.setLayoutParams(params);
		} else {
			ImageView imageView = (ImageView) findViewById(R.id.back);
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(this);
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundResource(R.drawable.button_focus);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			view.setBackgroundResource(R.drawable.button_normal);
			if (view.getId() == R.id.pattern_btn_reset) {
				patternLockView.resetPattern(this);
				buttonLayout.setVisibility(View.INVISIBLE);
			} else {

				ArrayList<Integer> selectedPattern = patternLockView.getSelectedPattern();

				// A valid drawing released on Next becomes the first pass; once the label has
				// changed, this method changes no state for a valid drawing.
				if (selectedPattern.size() >= 4) {

					patternString = "";
					for (int i = 0; i < selectedPattern.size(); i++) {
						patternString += selectedPattern.get(i);
					}

					if (setButton.getText().equals(getString(R.string.next))) {

						// firstPattern is still empty on the first pass, so concat just copies the
						// digits, e.g. "1259".
						firstPattern = firstPattern.concat(patternString);
						TextView headerText = (TextView) findViewById(R.id.pattern_header_title);
						headerText.setText(getString(R.string.draw_pattern_confirm_header));
						patternLockView.resetPattern(this);
						setButton.setText("Confrim");
						buttonLayout.setVisibility(View.INVISIBLE);
					}

				}

				else {
					showToast(R.string.pattern_length);
					patternLockView.resetPattern(this);
				}

			}
		}
		return true;
	}
}
