/*
 * Shows a full-width purchase prompt and clears the shared BaseActivity.shouldLock flag while the
 * dialog is started, setting it again when the dialog stops or back is pressed. Touching the
 * purchase button notifies the listener field when one is set.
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
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.activity.BaseActivity;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

public class PurchaseDialog extends Dialog {
	PurchaseListener listener;
	private Context context;
	
	private void applyTypeface(){
		Typeface buttonFont = DisplayHelper.getUfontsTypeface(context);
		((TextView)findViewById(R.id.dialog_purchase_header)).setTypeface(buttonFont);
		((TextView)findViewById(R.id.dialog_purchase_text)).setTypeface(buttonFont);
		((TextView)findViewById(R.id.dialog_button_purchase)).setTypeface(buttonFont);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BaseActivity.shouldLock = true;
		// Back also stores true under keyMediaPreference in the allPreference file; commit writes
		// synchronously.
		context.getSharedPreferences("allPreference", 0).edit().putBoolean("keyMediaPreference", true).commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_purchase);
		
		window.setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT); 
		
		applyTypeface();
		
		findViewById(R.id.dialog_button_purchase).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every delivered touch event, down and up alike, calls onPurchaseClicked, and
				// returning true consumes them all.
				if(listener != null) listener.onPurchaseClicked();
				return true;
			}
		});
	}
	
	protected PurchaseDialog() {
		super(null);
	}
	@Override
	protected void onStart() {
		 // The flag is cleared before super.onStart, so it is already false as the dialog becomes
		 // visible.
		 BaseActivity.shouldLock = false;
		super.onStart();
	}
	@Override
	protected void onStop() {
		BaseActivity.shouldLock = true;
		super.onStop();
	}
}
