/*
 * Handles the strokes drawn on the lock's gesture overlay to unlock it. While a stroke is drawn,
 * onGesture may vibrate, and it wipes the stroke once the raw touch point enters an edge band or
 * the clock box. When the stroke ends, onGestureEnded matches it against the saved gesture
 * library. It then either hides the gesture view or shows a wrong-gesture message. The settings,
 * gesture view, message flag and message timer are static state on LockScreen that this listener
 * shares. The screen size is read once, at construction.
 */
package com.quarevik.selfiepasswordlock.screenlock;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.storage.GestureStore;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

import java.util.ArrayList;

class GestureUnlockListener implements GestureOverlayView.OnGestureListener {
    private Gesture lastGesture;

    private Context context;

    private LockPreferences settings;

    /**
     * Read only in the constructor, so the bands in onGesture keep the size the display had at
     * that time.
     */
    private int screenWidth;

    private int screenHeight;


    private Vibrator vibrator;
    final LockScreen lockScreen;

    public GestureUnlockListener(LockScreen lockScreen, Context context) {
        this.lockScreen = lockScreen;
        this.context = context;
        // Taken from LockScreen's static field, so that field must be set before this listener is
        // built.
        settings = LockScreen.settings;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
    }

    // Clears the stroke when it runs into the top/bottom edges or over the clock area
    public void onGesture(GestureOverlayView overlay,
                          MotionEvent event) {
        if (settings.isVibrateEnabled()) {
            vibrator.vibrate(6);
        }
        // The bands use integer division. On a 1920-pixel-high screen, strokes below y 210 or
        // above y 1760 are wiped.
        if (screenHeight - screenHeight / 12 < event.getRawY() || screenHeight / 12 + 50 > event.getRawY()) {
            Log.e("clear1 X:  " + event.getRawX(), "clear Y:  " + event.getRawY());
            overlay.clear(false);
        }
        // Any clock name other than analog, in any letter case, uses the wider box. On a 1080x1920
        // screen the analog box is x 360..720, y 210..654, and the other box is x 270..810, y
        // 210..560.
        if (LockScreen.settings.getClockName().equalsIgnoreCase("analog")) {
            if (screenWidth / 3 < event.getRawX() && screenHeight / 12 + 50 < event.getRawY() && screenWidth * 2 / 3 > event.getRawX() && screenHeight * 15 / 44 > event.getRawY()) {
                Log.e("clear X:  " + event.getRawX(), "clear Y:  " + event.getRawY());
                overlay.clear(false);
            }
        } else {
            if (screenWidth / 4 < event.getRawX() && screenHeight / 12 + 50 < event.getRawY() && screenWidth * 3 / 4 > event.getRawX() && screenHeight * 7 / 24 > event.getRawY()) {
                Log.e("clear X:  " + event.getRawX(), "clear Y:  " + event.getRawY());
                overlay.clear(false);
            }
        }
    }

    /**
     * A cancelled stroke is neither matched nor cleared here.
     */
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
    }

    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
        lastGesture = overlay.getGesture();
        GestureLibrary library = GestureStore.getInstance(context).getLibrary();
        // The library is reloaded from storage at every stroke end, before recognizing.
        library.load();
        ArrayList<Prediction> predictions = library.recognize(lastGesture);
        // Predictions come best first, and the top score must exceed 4. With no saved gestures the
        // list is empty, which counts as a wrong gesture.
        if (predictions.size() != 0 && predictions.get(0).score > 4D) {
            settings.setGestureEnabled(true);
            lockScreen.hideGestureView(context);
            return;
        } else {
            if (LockScreen.gestureView != null) {
                // The wrong-gesture message shows once; the timer clears it and the flag a second later.
                if (!LockScreen.toastShown) {
                    View view = LockScreen.gestureView.findViewById(R.id.activity_gesture_open_toast);
                    view.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) LockScreen.gestureView.findViewById(R.id.activity_gesture_open_toast);
                    textView.setText(context.getString(R.string.wrong_gesture));
                    LockScreen.hideToastTimer.start();
                    LockScreen.toastShown = true;
                }
            }
            // The failed stroke is cleared with a fade, and the fade is cancelled right away.
            overlay.clear(true);
            overlay.cancelClearAnimation();
            return;
        }

    }

    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
        lastGesture = null;

        // Any stroke the overlay still holds is dropped, so the new stroke is matched on its own.
        if (overlay.getGesture().getLength() > 0.0F) {
            overlay.cancelClearAnimation();
            overlay.clear(true);
        }
    }

}
