/*
 * Offers five time buttons in a dialog two thirds of the screen wide; lifting a finger from one
 * passes that button's view id to the PinListener and dismisses. Window features are requested
 * before setContentView, and the font and touch handlers are applied after it because they look up
 * views in the inflated layout.
 */
package com.quarevik.selfiepasswordlock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.activity.PinListener;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

public class TimeDialog extends Dialog implements View.OnTouchListener {

	private Context context;
	private PinListener listener;


	public TimeDialog(Context context,PinListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	private void applyTypeface(){
		Typeface buttonFont = DisplayHelper.getUfontsTypeface(context);
		((TextView) findViewById(R.id.dialog_time_header)).setTypeface(buttonFont);
		((Button)findViewById(R.id.dialog_time_time1)).setTypeface(buttonFont);
		((Button)findViewById(R.id.dialog_time_time2)).setTypeface(buttonFont);
		((Button)findViewById(R.id.dialog_time_time3)).setTypeface(buttonFont);
		((Button)findViewById(R.id.dialog_time_time4)).setTypeface(buttonFont);
		((Button)findViewById(R.id.dialog_time_time5)).setTypeface(buttonFont);
		
	}

	/**
	 * The five buttons share this dialog as their touch listener, and onTouch tells them apart by
	 * view id.
	 */
	private void bindTimeButtons() {
		findViewById(R.id.dialog_time_time1).setOnTouchListener(this);
		findViewById(R.id.dialog_time_time2).setOnTouchListener(this);
		findViewById(R.id.dialog_time_time3).setOnTouchListener(this);
		findViewById(R.id.dialog_time_time4).setOnTouchListener(this);
		findViewById(R.id.dialog_time_time5).setOnTouchListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(R.layout.dialog_time);		
		getWindow().setLayout(
				(int) (context.getResources().getDisplayMetrics().widthPixels / 1.5), 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		applyTypeface();
		bindTimeButtons();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressing paints the button white with the selection color text; releasing restores gray
		// with black text.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(context.getResources().getColor(R.color.white));
			((Button)v).setTextColor(
					context.getResources().getColor(R.color.select_color));

		}else if(event.getAction() == MotionEvent.ACTION_UP){
			v.setBackgroundColor(context.getResources().getColor(R.color.gray));
			((Button)v).setTextColor(
					context.getResources().getColor(R.color.black));
			// The choice is identified by view id, not by label, so the listener must compare it
			// with the five dialog_time ids.
			listener.onButtonSelected(v.getId());
			dismiss();
		}

		// Consuming every event keeps the buttons' own click handling from running.
		return true;
	}
}
