/*
 * Records a secondary lock gesture in two passes. When opened with the isGestureSet extra false,
 * it instead works as a "forgot gesture" screen that hands off to the PIN or pattern screen.
 * onCreate reads the extra first, then calls loadSettings, loadBackground and setupViews in that
 * order, because the background index and the overlay visibility both depend on the preferences
 * loaded first. In setup mode the Next button stores the first drawing as tempGesture in the
 * shared GestureLibrary. The same button, relabelled Done, then checks the second drawing's
 * predictions and, on a match, saves that drawing as lockGesture.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;
import com.quarevik.selfiepasswordlock.screenlock.ScreenLockStarter;
import com.quarevik.selfiepasswordlock.storage.GestureStore;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

import java.util.ArrayList;

/**
 * The activity responsible for handling all the operation related to the
 * Secondary Gesture.
 */
@SuppressLint("NewApi")
public class DrawGestureActivity extends BaseActivity implements OnTouchListener {

	/**
	 * Stops showWrongGestureToast from restarting the timer while the message is already showing;
	 * toastTimer.onFinish clears it again.
	 */
	protected boolean toastVisible;

	/**
	 * Latest drawing, written to the library on Next and on a successful confirm; it is set to
	 * null whenever the overlay is cleared.
	 */
	Gesture lastGesture;

	/**
	 * Read only on the confirm step: an empty list counts as a mismatch, and otherwise only the
	 * first entry's score is checked.
	 */
	ArrayList<Prediction> predictions;

	/**
	 * Index passed to BitmapCache for the background; a successful confirm also writes it back as
	 * the lock type.
	 */
	private int backgroundIndex;

	LinearLayout bottomLayout;

	LockPreferences settings;

	GestureOverlayView gestureOverlay;

	boolean isGestureSet;

	Vibrator vibrator;

	private void loadSettings() {
		settings = LockPreferences.getInstance(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Setup mode prefers the background just picked (the selected index) and falls back to the
		// lock type when that index is -1, the value onBackPressed writes; forgot mode always uses
		// the lock type.
		if (isGestureSet) {
			backgroundIndex = settings.getSelectedIndex();
			if (backgroundIndex == -1)
				backgroundIndex = settings.getLockType();
		} else
			backgroundIndex = settings.getLockType();
	}

	private void loadBackground() {
		BitmapDrawable background = new BitmapDrawable(getResources(),
				BitmapCache.getInstance(this).getBitmap(backgroundIndex));
		// setBackground exists only from Jelly Bean on, so older releases use
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			findViewById(R.id.drawGestureLayout).setBackground(background);
		else
			findViewById(R.id.drawGestureLayout).setBackgroundDrawable(background);
	}

	private void setupViews() {
		Button clearButton = (Button) findViewById(R.id.reDraw);
		clearButton.setOnTouchListener(this);

		Button nextButton = (Button) findViewById(R.id.next);
		nextButton.setEnabled(false);
		nextButton.setOnTouchListener(this);

		gestureOverlay = (GestureOverlayView) findViewById(R.id.gestureOverlayView);
		// Stroke width scales with screen height using integer division, e.g. 1920 pixels / 90
		// gives 21.
		gestureOverlay.setGestureStrokeWidth(getResources().getDisplayMetrics().heightPixels / 90);

		// The stroke can be hidden only in forgot mode, so a new gesture is always visible while
		// it is being recorded.
		if (!isGestureSet) {
			if (settings.isInvisibleGesture()) {
				gestureOverlay.setGestureVisible(false);
			}
		}

		gestureOverlay.addOnGestureListener(new GestureListener(this));

	}

	final void showWrongGestureToast() {
		if (!toastVisible) {
			findViewById(R.id.activity_draw_gesture_toast).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.activity_draw_gesture_toast);
			textView.setText(getString(R.string.wrong_gesture));
			toastTimer.start();
			toastVisible = true;
		}
	}

	/**
	 * onFinish fires about one second after start; the 2000 ms tick interval is longer than that,
	 * and onTick does nothing.
	 */
	private CountDownTimer toastTimer = new CountDownTimer(1000, 2000) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			DrawGestureActivity.this.findViewById(R.id.activity_draw_gesture_toast).setVisibility(View.GONE);
			toastVisible = false;
		}
	};

	/**
	 * Sets keyMediaPreference to true and resets the selected index to -1, so the next setup visit
	 * falls back to the lock-type background.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences appPreferences = getSharedPreferences("allPreference", MODE_PRIVATE);
		SharedPreferences.Editor appPrefEditor = appPreferences.edit();
		appPrefEditor.putBoolean("keyMediaPreference", true);
		appPrefEditor.commit();
		settings.setSelectedIndex(-1);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_gesture);

		// A missing extra defaults to true, which means setup mode.
		isGestureSet = getIntent().getBooleanExtra("isGestureSet", true);

		loadSettings();
		loadBackground();
		setupViews();

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.drawGestureLayout);
		applyTypeface(mainLayout, DisplayHelper.getUfontsTypeface(this));
		TextView headerText = (TextView) findViewById(R.id.header);
		headerText.setTypeface(DisplayHelper.getDancingTypeface(this));

		// Only forgot mode shows the forget button; setup mode instead pads the header 10 pixels
		// from the top.
		if (!isGestureSet) {
			LinearLayout forgetLayout = (LinearLayout) findViewById(R.id.forget_layout);
			forgetLayout.setVisibility(View.VISIBLE);
			Button forgetGestureButton = (Button) findViewById(R.id.forgetGesture);
			forgetGestureButton.setOnTouchListener(this);
		}

		else {
			LinearLayout header = (LinearLayout) findViewById(R.id.gesture_headerLayout);
			header.setPadding(0, 10, 0, 0);
		}

		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		// The button row starts hidden; the reDraw and Next paths hide it again each time the
		// overlay is cleared.
		bottomLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Buttons show the focus drawable while pressed and only act on release.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundResource(R.drawable.button_focus);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			view.setBackgroundResource(R.drawable.button_normal);

			if (isGestureSet) {

				GestureOverlayView gestureOverlayView = (GestureOverlayView) findViewById(R.id.gestureOverlayView);

				// Re-draw gesture.
				if (view.getId() == R.id.reDraw) {
					// Clearing the overlay and dropping lastGesture means an earlier drawing
					// cannot be saved by a later Next.
					gestureOverlayView.setEnabled(true);
					bottomLayout.setVisibility(View.INVISIBLE);
					gestureOverlayView.clear(false);
					lastGesture = null;
				} else {
					// confirm the gesture.
					GestureLibrary mLibrary = GestureStore.getInstance(this).getLibrary();
					Button nextButton = (Button) findViewById(R.id.next);
					// first step: keep the drawn gesture as a temporary one.
					if (nextButton.getText().equals(getString(R.string.next))) {
						bottomLayout.setVisibility(View.INVISIBLE);
						// Any leftover tempGesture is removed before adding, so only the new
						// drawing is stored under that name.
						mLibrary.removeEntry("tempGesture");
						mLibrary.addGesture("tempGesture", lastGesture);
						mLibrary.save();
						TextView header = (TextView) findViewById(R.id.header);
						header.setText(getResources().getString(R.string.draw_gesture_confirm_header));

						nextButton.setText(getString(R.string.done));
						gestureOverlayView.clear(false);
						gestureOverlayView.setEnabled(true);
						lastGesture = null;
					} else {
						gestureOverlayView.clear(false);
						// drawn gesture does not match the temporary one.
						if (predictions.size() == 0 || predictions.get(0).score <= 5.0) {
							bottomLayout.setVisibility(View.GONE);
							gestureOverlayView.setEnabled(true);
							showWrongGestureToast();
						}
						// gesture successfully matched.
						else {
							// Replaces lockGesture with the confirmed drawing and stores the
							// chosen background as the lock type.
							mLibrary.removeEntry("tempGesture");
							mLibrary.removeEntry("lockGesture");
							mLibrary.addGesture("lockGesture", lastGesture);
							mLibrary.save();
							settings.setLockType(backgroundIndex);
							// With the camera feature off, the user goes on to
							// ForgetGestureActivity to choose a backup pattern or PIN;
							// PatternActivity turns the camera on once a backup pattern is saved.
							if (!settings.isCameraEnabled()) {
								Intent i = new Intent(DrawGestureActivity.this, ForgetGestureActivity.class);
								startActivity(i);
								setResult(RESULT_OK);
								finish();
							} else {
								setResult(RESULT_OK);
								SharedPreferences appPreferences = getSharedPreferences("allPreference",
										MODE_PRIVATE);
								SharedPreferences.Editor appPrefEditor = appPreferences.edit();
								appPrefEditor.putBoolean("keyMediaPreference", true);
								appPrefEditor.commit();
								finish();
								// finish only schedules closing, so the lock screen can still be
								// started after it.
								if (settings.isCameraEnabled() && settings.isLockEnabled())
									ScreenLockStarter.start(DrawGestureActivity.this);
							}
						}
					}
				}
			} else {
				// In forgot mode any button release opens the PIN screen if PIN is enabled,
				// otherwise the pattern screen, both in verify mode (extra false); with neither
				// enabled nothing happens.
				if (settings.isPinEnabled()) {
					Intent i = new Intent(DrawGestureActivity.this, PinLockActivity.class);
					i.putExtra("isPinLockSet", false);
					startActivity(i);
					setResult(RESULT_OK);
				} else if (settings.isPatternEnabled()) {
					Intent i = new Intent(DrawGestureActivity.this, PatternActivity.class);
					i.putExtra("isPatternSet", false);
					startActivity(i);
					setResult(RESULT_OK);
				}
			}
		}
		return true;
	}
}
