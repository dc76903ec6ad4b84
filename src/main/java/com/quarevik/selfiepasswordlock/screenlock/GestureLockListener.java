/*
 * Checks a drawn gesture against the saved gesture library and either dismisses the owner's
 * gesture overlay or shows a wrong-gesture message. It works through package-private state of
 * ScreenLockManager: gestureOverlay, toastShown and wrongGestureTimer. The manager must therefore
 * have shown its overlay before a message can appear.
 */
package com.quarevik.selfiepasswordlock.screenlock;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.storage.GestureStore;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

import java.util.ArrayList;

class GestureLockListener implements GestureOverlayView.OnGestureListener {
	private Gesture			lastGesture;
	private LockPreferences	settings;
	final ScreenLockManager	owner;
	private Vibrator		vibrator;

	public GestureLockListener(ScreenLockManager owner, Context context) {
		this.owner = owner;
		settings = LockPreferences.getInstance(context);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void onGesture(GestureOverlayView gestureView, MotionEvent event) {
		if (settings.isVibrateEnabled()) {
			// Called for every motion event of the stroke, so drawing gives a 6 ms pulse per
			// movement.
			vibrator.vibrate(6);
		}
	}

	@Override
	public void onGestureCancelled(GestureOverlayView gestureView, MotionEvent event) {

	}

	@Override
	public void onGestureEnded(GestureOverlayView gestureView, MotionEvent event) {
		lastGesture = gestureView.getGesture();
		GestureLibrary library = GestureStore.getInstance(owner.context).getLibrary();
		// Reloaded on every attempt, so gestures saved since the previous attempt are recognised.
		library.load();

		ArrayList<Prediction> prediction = library.recognize(lastGesture);

		// Predictions come sorted best first; only a top score above 4.0 unlocks, and an empty
		// list counts as a failure.
		if (prediction.size() != 0 && prediction.get(0).score > 4.0) {
			owner.hideGestureOverlay();
		} else {
			// toastShown keeps repeated failures from restarting the timer; hideToast clears it
			// when the timer finishes.
			if (owner.gestureOverlay != null && !owner.toastShown) {
				owner.gestureOverlay.findViewById(R.id.activity_app_gesture_toast).setVisibility(View.VISIBLE);
				((TextView) owner.gestureOverlay.findViewById(R.id.activity_app_gesture_toast)).setText(owner.context
						.getString(R.string.wrong_gesture));
				owner.wrongGestureTimer.start();
				owner.toastShown = true;
			}
			// The drawn stroke is cleared so the next attempt starts on a blank overlay.
			gestureView.clear(true);
			gestureView.cancelClearAnimation();
		}
	}

	@Override
	public void onGestureStarted(GestureOverlayView gestureView, MotionEvent event) {
		lastGesture = null;
		// A stroke left over from an earlier attempt is wiped before the new one is drawn.
		if (gestureView.getGesture().getLength() > 0.0f) {
			gestureView.cancelClearAnimation();
			gestureView.clear(true);
		}
	}
}
