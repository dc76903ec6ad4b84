/*
 * Builds the full-screen content for a pin or pattern overlay and controls its keys. The
 * constructor inflates one of two layouts depending on the type string and hides the controls the
 * overlay starts without. dispatchKeyEvent lets only the back key through, and that key also
 * detaches the view from the window. LockScreen creates these views and adds them to the window
 * itself.
 */
package com.quarevik.selfiepasswordlock.screenlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

public class LockOverlayView extends LinearLayout{

	/**
	 * Kept so dispatchKeyEvent can reach the window service and detach this view.
	 */
	private Context context;

	@SuppressLint("InflateParams")
	public LockOverlayView(Context context, String type) {
		super(context);
		this.context=context;
		//check the type of view to set up
		if(type.equals(context.getString(R.string.pattern_view))){
			LinearLayout layout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.activity_pattern_set, null);
			LinearLayout patternButtons=(LinearLayout)layout.findViewById(R.id.pattern_btn_layout);
			// The pattern layout's button row stays hidden, so only the drawing area and header
			// show in the overlay.
			patternButtons.setVisibility(View.INVISIBLE);
			addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		else{
			LinearLayout layout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.activity_pin_lock, null);
			Button forgotButton=(Button)layout.findViewById(R.id.activity_pin_button1);
			Button resetButton=(Button)layout.findViewById(R.id.activity_pin_button2);
			// Both pin buttons start hidden. LockScreen.btnClick later shows the reset button and
			// rearranges both as digits are entered.
			forgotButton.setVisibility(View.INVISIBLE);
			resetButton.setVisibility(View.INVISIBLE);
			//only show if pattern is enabled
			if(LockPreferences.getInstance(context).isPatternEnabled()){
				forgotButton.setVisibility(View.VISIBLE);
				// With pattern enabled, the forgot button is the only one visible at first, so it
				// is resized to a single centred button.
				setOneButtonLayoutParam(forgotButton);
			}
			addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}	
	}
	//display only one button on screen
	private void setOneButtonLayoutParam(Button button){
		DisplayMetrics metrics=this.getResources().getDisplayMetrics();
		// Width is half the display: a 1080-pixel-wide screen gives a 540 px button. Height comes
		// from the button_height dimension.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels/2, this.getResources().getDimensionPixelSize(R.dimen.button_height));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(layoutParams);
	}
	//assuming that this view is only used in pin and pattern views
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 
	    // Back removes this overlay from the window and still passes the event on. Every other key
	    // returns true without calling super, so the children never receive it.
	    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			//also dismiss on back pressed
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).removeView(this);
			return super.dispatchKeyEvent(event);
		}
	    return true; 
	}
}
