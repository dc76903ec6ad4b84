/*
 * Shows a titled dialog with two buttons whose labels come from the constructor; lifting a finger
 * from either button reports that button's label to a PinListener and dismisses. onCreate requests
 * window features before setContentView, then finds views, applies text, font and touch handlers,
 * in that order, since each later step uses the views found first.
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

public class CommonDialog extends Dialog implements View.OnTouchListener {
	private TextView headerView;
	private Button positiveButton;
	private Button negativeButton;
	private String positiveText,negativeText,title;
	private Context context;
	private PinListener callback;

	public CommonDialog(Context context,String title, String p,String n, final PinListener callback) {
		super(context);
		this.title = title;
		positiveText = p;
		negativeText = n;
		this.context = context;
		this.callback = callback;
	}	
	
	private String textForButton(View v){
		// Any view other than the first button counts as the negative choice; only the two buttons
		// get this listener.
		if(v.getId() == R.id.dialog_common_button1){
			return positiveText;
		}else{
			return negativeText;
		}
	}

	private void bindTouchListeners() {
		positiveButton.setOnTouchListener(this);
		negativeButton.setOnTouchListener(this);
	}
	
	private void findViews(){
		headerView = (TextView)findViewById(R.id.dialog_common_header);
		positiveButton = (Button)findViewById(R.id.dialog_common_button1);
		negativeButton = (Button)findViewById(R.id.dialog_common_button2);
	}

	private void applyText(){
		headerView.setText(title);
		positiveButton.setText(positiveText);
		negativeButton.setText(negativeText);
	}

	private void applyTypeface() {
		Typeface buttonFont = DisplayHelper.getUfontsTypeface(context);
		headerView.setTypeface(buttonFont);
		positiveButton.setTypeface(buttonFont);
		negativeButton.setTypeface(buttonFont);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// requestFeature must come before setContentView, or Android throws an exception.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.setContentView(R.layout.dialog_common);
		// Width is two thirds of the screen width, so a 1080-pixel screen gives 720; height wraps
		// the content.
		window.setLayout(
				(int) (context.getResources().getDisplayMetrics().widthPixels / 1.5),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		findViews();
		applyText();
		applyTypeface();
		bindTouchListeners();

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
			// The label reported is the one passed to the constructor for that button, and the
			// callback runs before the dialog is dismissed.
			callback.onOptionSelected(textForButton(v));
			dismiss();
		}
		// Returning true consumes every event, so the buttons' own click handling never runs.
		return true;
	}
	
}
