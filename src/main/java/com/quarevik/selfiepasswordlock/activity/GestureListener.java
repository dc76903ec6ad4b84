/*
 * Handles strokes on the gesture overlay of DrawGestureActivity in two modes, chosen by the
 * activity's isGestureSet flag. While the user draws, it drops strokes that reach the top or
 * bottom band of the screen and can vibrate. When a stroke ends, set mode accepts a stroke of
 * length 50 or more and enables Next. Unlock mode instead matches the stroke against the stored
 * gesture library and finishes the activity on a match.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.storage.GestureStore;

import java.util.ArrayList;

class GestureListener implements GestureOverlayView.OnGestureListener {

	final DrawGestureActivity activity;
	private Button nextButton;
	GestureListener(DrawGestureActivity activity) {
		this.activity = activity;
		nextButton = (Button) activity.findViewById(R.id.next);
	}
	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// On a 1920-pixel screen the allowed band is raw Y 210 to 1718, and a point outside it
		// clears the stroke.
		int areaHeightMin = screenHeight - screenHeight / 10 - 10;
		int areaHeightMax = screenHeight /12 + 50;
		// Drop the stroke once it leaves the drawable area
		if(areaHeightMin < event.getRawY() || areaHeightMax > event.getRawY()) {
			overlay.clear(false);
		}
		if(activity.settings.isVibrateEnabled()) {
		    activity.vibrator.vibrate(6);
		}
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
			if(activity.isGestureSet) {
				activity.bottomLayout.setVisibility(View.VISIBLE);
			}
			activity.lastGesture = overlay.getGesture();
			if(activity.isGestureSet) {
				// A stroke shorter than 50 is discarded and the Next area is hidden again.
				if(activity.lastGesture.getLength() < 50.0f) {
					overlay.clear(false);
					activity.bottomLayout.setVisibility(View.INVISIBLE);
				}else {
					nextButton.setEnabled(true);
					activity.gestureOverlay.setEnabled(false);
					// When the button already reads Done, this is the confirming stroke, so it is
					// matched against the saved library and the predictions are kept on the
					// activity.
					if(nextButton.getText().equals(activity.getString(R.string.done))) {
						GestureLibrary gestureLib = GestureStore.getInstance(activity.getApplicationContext()).getLibrary();
						gestureLib.load();
						activity.predictions = gestureLib.recognize(activity.lastGesture);
					}
				}
			}else {
				GestureLibrary gestureLib = GestureStore.getInstance(activity.getApplicationContext()).getLibrary();
				gestureLib.load();
				ArrayList<Prediction> predictions = gestureLib.recognize(activity.lastGesture);
				// Only a best prediction scoring above 4.0 counts as a match; an empty prediction
				// list counts as wrong.
				if(predictions.size() == 0 || predictions.get(0).score <= 4.0){
					activity.showWrongGestureToast();
					overlay.clear(true);
					overlay.cancelClearAnimation();
				}else {
					activity.settings.setGestureEnabled(true);
					activity.finish();
				}
			}
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		// A new stroke wipes any earlier gesture still shown on the overlay.
		if(overlay.getGesture().getLength() > 0.0f) {
			overlay.cancelClearAnimation();
			overlay.clear(true);
		}
		if(activity.isGestureSet) {
			nextButton.setEnabled(false);
		}
		activity.lastGesture = null;
	}

}
