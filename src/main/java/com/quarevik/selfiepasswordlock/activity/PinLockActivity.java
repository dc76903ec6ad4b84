/*
 * Shows a four-digit PIN pad in one of two modes, chosen by the isPinLockSet extra. In set mode
 * the user enters a PIN, presses Next and re-enters it; a matching pair is saved, and the lock
 * service starts if the camera option was off. In unlock mode the fourth digit triggers a check
 * against the stored PIN, and a match finishes the activity. Digit buttons feed btnClick, the two
 * labelled buttons go through onTouch according to their current text, and pinLength, enteredPin
 * and confirmPin carry the entry between these calls.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;
import com.quarevik.selfiepasswordlock.service.ScreenLockService;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

@SuppressLint("NewApi")
public class PinLockActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * True when creating a PIN and false when checking one.
	 */
	private boolean isPinSetMode;
	private Button firstButton,secondButton;
	private RelativeLayout bottomLayout;
	private boolean patternEnabled;
	private LockPreferences settings;
	private Vibrator vibrator;
	/**
	 * Count of digits entered so far; it stays in step with enteredPin and decides which dot is
	 * filled.
	 */
	private int pinLength;
	/**
	 * confirmPin holds the first entry in set mode and is allocated only in that mode.
	 */
	private StringBuilder enteredPin,confirmPin;
	/**
	 * False until the first digit of an entry, and cleared on each reset so the next digit shows
	 * the buttons again.
	 */
	private boolean pinInputStarted;
	/**
	 * Stops the timer from restarting while the message is already on screen.
	 */
	protected boolean toastVisible;

	// Hides the wrong-PIN message again shortly after it was shown
	private CountDownTimer toastTimer = new CountDownTimer(1000,2000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		// Fires about one second after start, because the tick interval is longer than the whole
		// countdown.
		@Override
		public void onFinish() {
			findViewById(R.id.activity_pin_lock_toast).setVisibility(View.INVISIBLE);
			toastVisible = false;

		}
	};


	private void updateHeader() {
		if(isPinSetMode) {
			((TextView)findViewById(R.id.header)).setText(getString(R.string.pin_code_header));
		}else {
			((TextView)findViewById(R.id.header)).setText(getString(R.string.open_pin_code_header));
		}
		((TextView)findViewById(R.id.header)).setTypeface(DisplayHelper.getUfontsTypeface(this));
	}


	/**
	 * Gives the button half the screen width, e.g. 540 pixels on a 1080-pixel screen, centred
	 * horizontally.
	 */
	private void centerButton(Button button) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(screenWidth / 2, getResources().getDimensionPixelSize(R.dimen.button_height));
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(buttonParams);
	}

    private void initViews(){
    	vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    	firstButton = (Button) findViewById(R.id.activity_pin_button1);
    	secondButton = (Button) findViewById(R.id.activity_pin_button2);
    	bottomLayout = (RelativeLayout) findViewById(R.id.pin_bottom_layout);
    	// settings must be set here before applyBackground and the mode checks in onCreate read
    	// it.
    	settings = LockPreferences.getInstance(this);
    	enteredPin = new StringBuilder();
    	if(isPinSetMode) {
    		confirmPin = new StringBuilder();
    	}
    }


    /**
     * Places two half-width buttons side by side, the second anchored right of the first, with
     * small inner margins.
     */
    private void layoutButtons() {
    	int screenWidth = getResources().getDisplayMetrics().widthPixels;
 		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(screenWidth / 2, getResources().getDimensionPixelSize(R.dimen.button_height));
 		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
 		buttonParams.setMargins(4,0,2,0);
 		firstButton.setLayoutParams(buttonParams);
 		RelativeLayout.LayoutParams buttonParams2 = new RelativeLayout.LayoutParams(screenWidth / 2, getResources().getDimensionPixelSize(R.dimen.button_height));
 		buttonParams2.addRule(RelativeLayout.RIGHT_OF,R.id.activity_pin_button1);
 		buttonParams2.setMargins(2,0,4,0);
 		secondButton.setLayoutParams(buttonParams2);
    }

    private void applyBackground() {
    	LinearLayout pinLockLayout = (LinearLayout) findViewById(R.id.pinLockLayout);
		// The lock type doubles as the index into the bitmap cache.
		int index  = settings.getLockType();
		Bitmap selectedBitmap = BitmapCache.getInstance(this).getBitmap(index);
		BitmapDrawable background = new BitmapDrawable(getResources(),selectedBitmap);
		// setBackground exists only from API 16, so older devices use the older call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			pinLockLayout.setBackground(background);
		else
			pinLockLayout.setBackgroundDrawable(background);
	}

    private void updatePinDots(){
    	// Fills only the dot for the newest digit; earlier dots stay filled from earlier calls,
    	// and a count outside 1 to 4 changes nothing.
    	switch (pinLength) {
		case 1:
			findViewById(R.id.pin1).setVisibility(View.INVISIBLE);
			findViewById(R.id.fillPin1).setVisibility(View.VISIBLE);
			break;
		case 2:
			findViewById(R.id.pin2).setVisibility(View.INVISIBLE);
			findViewById(R.id.fillPin2).setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.pin3).setVisibility(View.INVISIBLE);
			findViewById(R.id.fillPin3).setVisibility(View.VISIBLE);
			break;
		case 4:
			findViewById(R.id.pin4).setVisibility(View.INVISIBLE);
			findViewById(R.id.fillPin4).setVisibility(View.VISIBLE);
			break;
		}
    }

    private void resetPinDots(){
    	findViewById(R.id.pin1).setVisibility(View.VISIBLE);
		findViewById(R.id.fillPin1).setVisibility(View.INVISIBLE);
		findViewById(R.id.pin2).setVisibility(View.VISIBLE);
		findViewById(R.id.fillPin2).setVisibility(View.INVISIBLE);
		findViewById(R.id.pin3).setVisibility(View.VISIBLE);
		findViewById(R.id.fillPin3).setVisibility(View.INVISIBLE);
		findViewById(R.id.pin4).setVisibility(View.VISIBLE);
		findViewById(R.id.fillPin4).setVisibility(View.INVISIBLE);
    }

    /**
     * Called on the first digit of an entry. In set mode it shows the bottom buttons only while
     * the second button still reads Next; in unlock mode it shows the reset button, beside the
     * first button when a pattern exists and centred otherwise.
     */
    private void startPinInput() {
		if(isPinSetMode) {
			String text = secondButton.getText().toString();
			if(text.equals(getString(R.string.next))) {
				bottomLayout.setVisibility(View.VISIBLE);
			}

		}else {
			if(patternEnabled) {
				layoutButtons();
			}else {
				centerButton(secondButton);
			}
			secondButton.setVisibility(View.VISIBLE);
	    }
		pinInputStarted = true;
    }

    /**
     * A fresh builder drops the digits, while confirmPin is left untouched.
     */
    private void resetInput(){
    	pinLength = 0;
    	enteredPin = new StringBuilder();
    	resetPinDots();
    }

    private void showWrongPinToast(){
    	if(!toastVisible) {
			View toast = findViewById(R.id.activity_pin_lock_toast);
			toast.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.activity_pin_lock_toast)).setText(getString(R.string.wrong_pin));
			toastTimer.start();
			toastVisible = true;
		}
    }




    public void btnClick(View view) {
    	if(isPinSetMode) {
    		// In set mode, any digit after the fourth is ignored.
    		if(pinLength > 3) {
    			return;
    		}
    	}
    	if(!pinInputStarted) {
    		startPinInput();
    	}
    	enteredPin.append(view.getTag());
    	pinLength++;
    	updatePinDots();
    	if(settings.isVibrateEnabled()) {
    		vibrator.vibrate(50);
    	}
    	// Unlock mode checks on exactly the fourth digit; a wrong PIN clears the entry, hides
    	// reset and centres the first button again.
    	if(!isPinSetMode && pinLength == 4) {
    		String savedPin = settings.getPinCode();
    		if(enteredPin.toString().equals(savedPin)) {
    			settings.setGestureEnabled(true);
    			finish();
    		}else {
    			showWrongPinToast();
    			secondButton.setVisibility(View.INVISIBLE);
				centerButton(firstButton);
    			resetInput();
    			pinInputStarted = false;
    		}
    	}else if(isPinSetMode && pinLength == 4 && secondButton.getText().toString().equals(getString(R.string.done))) {
			if(confirmPin.toString().equals(enteredPin.toString())) {
				settings.setPinCode(enteredPin.toString());
				// The service is started only when the camera option was off, and lock and camera
				// are switched on together.
				if(!settings.isCameraEnabled()) {
					settings.setLockEnabled(true);
					settings.setCameraEnabled(true);
					startService(new Intent(this,ScreenLockService.class));
				}
				settings.setPinEnabled(true);
				setResult(RESULT_OK);
				finish();
			}else {

				resetInput();
				bottomLayout.setVisibility(View.INVISIBLE);
				showWrongPinToast();
				pinInputStarted = false;
			}
    	}

    }

    @Override
    public void onClick(View v) {
    	// The back arrow opens gesture drawing in its unlock mode and reports RESULT_OK without
    	// closing this screen.
    	Intent intent = new Intent(this, DrawGestureActivity.class);
 		intent.putExtra("isGestureSet", false);
 		startActivity(intent);
 		setResult(RESULT_OK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_pin_lock);
    	// A missing extra means unlock mode.
    	isPinSetMode = getIntent().getBooleanExtra("isPinLockSet", false);
    	initViews();
    	applyBackground();
    	updateHeader();
    	// The header's typeface is set after the whole layout's, so the header ends up in the
    	// second typeface.
    	applyTypeface((LinearLayout)findViewById(R.id.pinLockLayout),DisplayHelper.getUfontsTypeface(this));
    	((TextView)findViewById(R.id.header)).setTypeface(DisplayHelper.getDancingTypeface(this));
    	layoutButtons();
    	firstButton.setOnTouchListener(this);
    	secondButton.setOnTouchListener(this);
    	// This is read after layoutButtons, so the first layout is always side by side, and the
    	// unlock branch below centres a button afterwards.
    	patternEnabled = settings.isPatternEnabled();
    	if(isPinSetMode) {
    		firstButton.setText(getString(R.string.reset));
    		secondButton.setText(getString(R.string.next));
    		bottomLayout.setVisibility(View.INVISIBLE);
    		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.pin_headerLayout);
    		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		headerParams.setMargins(0,10,0,0);
    		headerLayout.setLayoutParams(headerParams);
    	}else {
    		ImageView backArrow = (ImageView) findViewById(R.id.back);
    		backArrow.setVisibility(View.VISIBLE);
    		backArrow.setOnClickListener(this);
    		firstButton.setText(getString(R.string.forgot_pin));
    		secondButton.setText(getString(R.string.reset));
    		secondButton.setVisibility(View.GONE);
    		if(patternEnabled) {
    			firstButton.setVisibility(View.VISIBLE);
    			centerButton(firstButton);
    		}else {
    			firstButton.setVisibility(View.GONE);
    			centerButton(secondButton);
    		}
    	}
    }


    @Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true consumes the touch, so these buttons act only through this handler, on
		// release.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundResource(R.drawable.button_focus);
		}else if(event.getAction() == MotionEvent.ACTION_UP) {
			view.setBackgroundResource(R.drawable.button_normal);
			// The action depends on the button's current label, and the Reset check comes first,
			// so a Reset button never advances to confirmation.
			if(((Button)view).getText().toString().equals(getString(R.string.reset))) {
				if(isPinSetMode) {
					bottomLayout.setVisibility(View.INVISIBLE);
				}else {
					secondButton.setVisibility(View.INVISIBLE);
					centerButton(firstButton);
				}
				resetInput();
				pinInputStarted = false;
			}else if(isPinSetMode && pinLength == 4) {
				bottomLayout.setVisibility(View.INVISIBLE);
				secondButton.setText(R.string.done);
				((TextView)findViewById(R.id.header)).setText(getString(R.string.confirm_pin_code_header));
				confirmPin.append(enteredPin);
				resetInput();
				pinInputStarted = false;
			}else if(((Button)view).getText().toString().equals(getString(R.string.forgot_pin))){
				Intent intent = new Intent(this, PatternActivity.class);
				intent.putExtra("isPatternSet", false);
				startActivity(intent);
				finish();
			}else if(pinLength == 4) {
				String savedPin = settings.getPinCode();
	    		if(enteredPin.toString().equals(savedPin)) {
	    			settings.setGestureEnabled(true);
					finish();
	    		}
			}
		}
		return true;
	}
}
