/*
 * Runs the lock UI: a gesture layout with a clock, plus pin and pattern overlays that open from
 * its forgot button as fallbacks. showGestureView must run first because it sets the static
 * context and settings that every other method and static helper reads. Pin entry collects four
 * keypad digits and compares them with the stored code. Pattern entry joins the selected cells
 * into a string and compares it with the stored pattern. State is shared through static fields:
 * currentView (901 gesture, 902 pin, 903 pattern) decides which toast clearToast hides. The
 * "keyAddedView" preference (21, 22, 23 for the same screens) tells SignalStrengthListener which
 * layout to update.
 */
package com.quarevik.selfiepasswordlock.screenlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;
import com.quarevik.selfiepasswordlock.patternlock.PatternLine;
import com.quarevik.selfiepasswordlock.patternlock.PatternLockView;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

@SuppressLint("NewApi")
public class LockScreen {
	
	/**
	 * Shared by the pin and pattern paths. It stays true while a wrong-entry message is visible so
	 * that repeated failures do not restart it, and clearToast sets it back to false.
	 */
	static boolean toastShown;
	//current view when the fallback view is then displayed
	static int currentView;
	/**
	 * Counts wrong patterns across calls to checkPattern. At exactly five, the fallback overlays
	 * are removed.
	 */
	private static int patternFailures;
	/**
	 * Result of the latest checkPattern call, which is also its return value.
	 */
	private static boolean patternUnlocked;

    private DisplayMetrics metrics;
	
	/**
	 * Gives the clock container half the screen width and 1/divisor of its height, placed below
	 * the header. On a 1080x1920 screen, divisor 4 gives 540x480 for the analog clock and divisor
	 * 6 gives 540x320 for the digital one.
	 */
	private RelativeLayout positionClock(int divisor, int x, int y){
		RelativeLayout clockLayout=(RelativeLayout) gestureView.findViewById(R.id.clockLayout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(x/2, y/divisor);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.gesture_lock_header);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		clockLayout.setLayoutParams(layoutParams);
		return clockLayout;
	}
	
	/**
	 * These are static so the static helpers and the touch listeners can reach them.
	 * showGestureView overwrites context and settings on each call.
	 */
	static Context context;
	static RelativeLayout gestureView;
	private static WindowManager windowManager;
	static LockPreferences settings;
	
	/****************** PIN VIEW VARS*************************************************/
	
	private static LockOverlayView patternView;
	static LockOverlayView pinView;
	Button forgotButton, resetButton;
	//number of digits that have been entered
	int enteredDigits;
	//this is the sequence of entered digits
	StringBuilder enteredPin;
		
	/**
	 * Arguments are a total of 1000 ms and an interval of 2000 ms. onFinish hides the current
	 * toast about one second after start().
	 */
	static CountDownTimer hideToastTimer=new CountDownTimer(1000,2000) {
		
		@Override
		public void onTick(long arg0) {
		}
		
		@Override
		public void onFinish() {
			clearToast();							
		}
	};

	/**
	 * setBackground exists only from Jelly Bean on, so older devices take setBackgroundDrawable.
	 */
	private void applyBackground(View view){
		// The stored lock type picks which cached bitmap becomes the background.
		Integer lockType=settings.getLockType();

		BitmapDrawable bmpDrawable=new BitmapDrawable(context.getResources(), BitmapCache.getInstance(context).getBitmap(lockType));

		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
			view.setBackground(bmpDrawable);
		}
		else {
			view.setBackgroundDrawable(bmpDrawable);
		}
	}

	/**
	 * Same half-width, centred sizing that LockOverlayView uses, applied here to whichever pin
	 * button is left alone.
	 */
	private void centerButton(Button btn){
		DisplayMetrics metrics= context.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels/2, context.getResources().getDimensionPixelSize(R.dimen.button_height));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btn.setLayoutParams(layoutParams);
	}

	/**
	 * Styles an inflated pattern overlay and wires its back arrow. createPatternView calls this
	 * before adding the view to the window.
	 */
	private void setupPatternView(final LinearLayout layout){
		//pattern header	
		layout.findViewById(R.id.pattern_header_layout).setBackgroundColor(Color.TRANSPARENT);
		ImageView backButton=(ImageView)layout.findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//remove pattern layout
				if (pinView!=null){
					context.getSharedPreferences("allPreference", Context.MODE_PRIVATE).edit().putInt("keyAddedView", 22).commit();					
				}
				else{
					context.getSharedPreferences("allPreference", Context.MODE_PRIVATE).edit().putInt("keyAddedView", 21).commit();										
				}				
				// Detaches only the pattern overlay, so the pin or gesture layout underneath stays
				// on screen.
				getWindowManager(context).removeView(layout);
				//check whether pin is enabled or not
        		if(settings.isPinEnabled()){
        			//show pinview 
        			enteredPin = new StringBuilder();
        			enteredDigits = 0;
        			//change current view
        			currentView=902;
        			//reset toast
        			clearToast();
        		}
        		else{
        			//show gesture
        			currentView=901;
        			//reset toast
        			clearToast();
        		}				
			}
		});
		
		//get the lock view
		PatternLockView lockerview=(PatternLockView)layout.findViewById(R.id.pattern_lock_view);		
		lockerview.setPatternLine((PatternLine)layout.findViewById(R.id.pattern_line_view),true,true);
		
		//set header font
		Typeface dancingFont = DisplayHelper.getDancingTypeface(context);
		((TextView)layout.findViewById(R.id.pattern_header_title)).setTypeface(dancingFont);

		final View layoutView=layout.findViewById(R.id.pattern_background_layout);
		applyBackground(layoutView);	
	}
	
	@SuppressLint("InflateParams")
	private void setupGestureView() {
		// Stored in the field because showGestureView sizes the window parameters from it after
		// this method returns.
		metrics= context.getResources().getDisplayMetrics();
		
		Typeface ufontsTypeface = DisplayHelper.getUfontsTypeface(context);
			
		int y = metrics.heightPixels;
		int x = metrics.widthPixels;
        
		RelativeLayout clockLayout;
			
        ((TextView)gestureView.findViewById(R.id.gesture_lock_header)).setTypeface(DisplayHelper.getDancingTypeface(context));
        gestureView.findViewById(R.id.gesture_lock_header).setBackgroundColor(Color.TRANSPARENT);
        
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        //check whether analog or digital clock is needed
        if(settings.getClockName().equalsIgnoreCase(context.getString(R.string.analog))){
			//proportion the clock layout
			clockLayout=positionClock(4,x,y);
			View clockView=inflater.inflate(R.layout.view_analog_clock, null, false);
			clockLayout.addView(clockView);	
			clockLayout.setVisibility(View.VISIBLE);
        }
        else{
        	clockLayout=positionClock(6,x,y);
			View clockView=inflater.inflate(R.layout.view_digital_clock, null, false);
			clockLayout.addView(clockView);			
			clockLayout.setVisibility(View.VISIBLE);
			TextView digitalClock=(TextView) clockView.findViewById(R.id.time);
			TextView amPmTextClock=(TextView) clockView.findViewById(R.id.am_pm);
			TextView dateTextClock=(TextView) clockView.findViewById(R.id.date);

			//set text view typefaces
			digitalClock.setTypeface(ufontsTypeface);
			amPmTextClock.setTypeface(ufontsTypeface);
			dateTextClock.setTypeface(ufontsTypeface);
			
			//get the screen lock manager and set the views so they can be updated when the time changes
			ScreenLockManager lockManager = ScreenLockManager.getInstance(context);
			lockManager.setViews(gestureView, digitalClock, amPmTextClock, dateTextClock);
			
			//set time and date
			DisplayHelper.updateClock(context, amPmTextClock, digitalClock, dateTextClock);			
        }
		
      //Forgot button text view
        Button forgotButton=(Button)gestureView.findViewById(R.id.forgetGesture);
        forgotButton.setTypeface(ufontsTypeface);
        // On touch down the button shows the focus drawable. On touch up it restores the normal
        // drawable and opens a fallback, with pin taking priority over pattern; if neither is
        // enabled, nothing opens. Returning true consumes every event.
        forgotButton.setOnTouchListener(new OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					//change background colour
					v.setBackgroundResource(R.drawable.button_focus);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					//reset background colour
					v.setBackgroundResource(R.drawable.button_normal);
					//show the fallback view, before that check whether they are enabled. pin first
					//show pin
					if(settings.isPinEnabled()){
						//show pin
						createPinView();
					}
					//pattern
					else if(settings.isPatternEnabled()){
						//show pattern
						createPatternView();
					}			
				}
				return true;
			}
		});

        
        //locker view
		final GestureOverlayView gestureOverlayView = (GestureOverlayView) gestureView.findViewById(R.id.gestureOverlayView);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Margins are one twelfth of the screen height top and bottom, and the stroke width is one
		// ninetieth. On a 1920 px screen that gives 160 px margins and a 21 px stroke (integer
		// division).
		params.setMargins(0, y/12, 0, y/12);
		gestureOverlayView.setLayoutParams(params);
		gestureOverlayView.setGestureStrokeWidth(y/90);
		if(settings.isInvisibleGesture()){
			gestureOverlayView.setGestureVisible(false);
		}
		
		// Finished gestures are handled by GestureUnlockListener, which is given this instance and
		// the context.
		gestureOverlayView.addOnGestureListener(new GestureUnlockListener(this, context));
    }
	
	/**
	 * SignalStrengthListener reads these to update the signal icon. Each stays null until its
	 * create method runs and keeps its last overlay after removal.
	 */
	public static LockOverlayView getPinView(){
		return pinView;
	}
	public static LockOverlayView getPatternView(){
		return patternView;
	}

	/**
	 * Must run after pinView is built. It assigns forgotButton and resetButton, which
	 * setPinTypefaces and btnClick use afterwards.
	 */
	private void setupPinView() {
		pinView.findViewById(R.id.pin_headerLayout).setBackgroundColor(Color.TRANSPARENT);
		final View pinLockLayout=pinView.findViewById(R.id.pinLockLayout);
		applyBackground(pinLockLayout);
		
		enteredPin = new StringBuilder();
		ImageView backButton=(ImageView) pinView.findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//removes the pin view
				resetPin();
				context.getSharedPreferences("allPreference", Context.MODE_PRIVATE).edit().putInt("keyAddedView", 21).commit();					
				getWindowManager(context).removeView(pinView);
				//change current view
				currentView=901;
				//reset toast
				clearToast();
			}
		});
		resetButton =(Button)pinView.findViewById(R.id.activity_pin_button2);
		forgotButton =(Button)pinView.findViewById(R.id.activity_pin_button1);
		resetButton.setText(context.getString(R.string.reset));	
		// Clearing the digits also hides the reset button and centres the forgot button, so a
		// single button is left.
		resetButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					//change the background
					v.setBackgroundResource(R.drawable.button_focus);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					//reset background
					v.setBackgroundResource(R.drawable.button_normal);
					//reset the entered pin
					resetPin();
					
					resetButton.setVisibility(View.INVISIBLE);
					centerButton(forgotButton);					
				}
				return true;
			}
		});
		
		//only show if pattern is enabled
		if(settings.isPatternEnabled()){
			//other button
			forgotButton.setText(context.getString(R.string.forgot_pin));		
			forgotButton.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						//change the background
						v.setBackgroundResource(R.drawable.button_focus);
					}
					else if(event.getAction()==MotionEvent.ACTION_UP){
						//reset background
						v.setBackgroundResource(R.drawable.button_normal);
						//reset the entered pin
						resetPin();
						//create the pattern view
						createPatternView();
					}
					return true;
				}
			});
		}
	}

	private void setPinHeader() {
		TextView pinHeader=(TextView)pinView.findViewById(R.id.header);
		pinHeader.setText(context.getString(R.string.open_pin_code_header));
		
	}

	private void setPinTypefaces() {
		//get typefaces
		Typeface ufontsTypeface = DisplayHelper.getUfontsTypeface(context);
		Typeface dancingFont = DisplayHelper.getDancingTypeface(context);
		
		//pin lock header text view
		TextView pinHeader=(TextView)pinView.findViewById(R.id.header);
		pinHeader.setTypeface(dancingFont);
		//set button fonts
		forgotButton.setTypeface(ufontsTypeface);
		resetButton.setTypeface(ufontsTypeface);			
	}

	/**
	 * Only the slot matching the new digit count changes from empty to filled. A count outside 1
	 * to 4 changes nothing.
	 */
	private void showPinDigit() {
		//show the digits			
		switch(enteredDigits){
		case 1:
			//hide the empty first digit and show it filled
			pinView.findViewById(R.id.pin1).setVisibility(View.INVISIBLE);
			pinView.findViewById(R.id.fillPin1).setVisibility(View.VISIBLE);
			break;
		case 2:
			//hide the empty second digit and show it filled
			pinView.findViewById(R.id.pin2).setVisibility(View.INVISIBLE);
			pinView.findViewById(R.id.fillPin2).setVisibility(View.VISIBLE);
			break;
		case 3:
			//hide the empty third digit and show it filled
			pinView.findViewById(R.id.pin3).setVisibility(View.INVISIBLE);
			pinView.findViewById(R.id.fillPin3).setVisibility(View.VISIBLE);
			break;
		case 4:
			//hide the empty fourth digit and show it filled
			pinView.findViewById(R.id.pin4).setVisibility(View.INVISIBLE);
			pinView.findViewById(R.id.fillPin4).setVisibility(View.VISIBLE);
			break;
		}		
	}
	/**
	 * All ten keys share one listener. btnClick appends each key's tag as its digit. createPinView
	 * calls this only after the overlay is added.
	 */
	private void bindKeypad() {
		//get the botton listener
		OnClickListener listener = keypadListener(context);
		//set up the keypad
        pinView.findViewById(R.id.btn0).setOnClickListener(listener);
        pinView.findViewById(R.id.btn1).setOnClickListener(listener);
        pinView.findViewById(R.id.btn2).setOnClickListener(listener);
        pinView.findViewById(R.id.btn3).setOnClickListener(listener);
        pinView.findViewById(R.id.btn4).setOnClickListener(listener);
        pinView.findViewById(R.id.btn5).setOnClickListener(listener);
        pinView.findViewById(R.id.btn6).setOnClickListener(listener);
        pinView.findViewById(R.id.btn7).setOnClickListener(listener);
        pinView.findViewById(R.id.btn8).setOnClickListener(listener);
        pinView.findViewById(R.id.btn9).setOnClickListener(listener);
	}
	
	@SuppressLint("NewApi")
	final void btnClick(View v) {
	   		
		enteredPin.append(v.getTag());
		enteredDigits += 1;
		showPinDigit();

		//both pattern and pin are enabled
		if(settings.isPatternEnabled()){
			//layout both buttons
			layoutPinButtons();
		}
		else{
			centerButton(resetButton);
		}
		resetButton.setVisibility(View.VISIBLE);

		//vibrate if enabled
		if(settings.isVibrateEnabled()){
			vibrateIfEnabled();
		}	
		
		//check pin validity
        if (enteredDigits == 4) {	        	
        	// The entry is checked only at exactly four digits, as a string against the stored
        	// code.
        	if (settings.getPinCode().equals(enteredPin.toString())){	        	
        		final WindowManager manager = getWindowManager(context);
				manager.removeView(pinView);
				manager.removeView(gestureView);
        	} 
        	else {
        		resetButton.setVisibility(View.INVISIBLE);
        		centerButton(forgotButton);
      			
        		//check whether lock is not null
        		if(pinView!=null){
        			//do not repeat showing the toast when already shown
        			if(!toastShown){
        				pinView.findViewById(R.id.activity_pin_lock_toast).setVisibility(View.VISIBLE);
        				((TextView)pinView.findViewById(R.id.activity_pin_lock_toast)).setText(context.getString(R.string.wrong_pin));
        				// After about a second the timer calls clearToast, which finds this toast
        				// through currentView (902 here).
        				hideToastTimer.start();
        				toastShown=true;
        			}
        		}
        	}  
        	//reset so that the user enters from scratch
        	resetPin();
        }	        	
		
	}

	private View.OnClickListener keypadListener(final Context context) {		
		return new View.OnClickListener() {
	       
	        public void onClick(View v) {
	        				
				btnClick(v);				
	        }
	    };
	}
	
	/**
	 * Removes whichever overlays exist. Errors are ignored because removeView throws for a view
	 * that is no longer attached, and these fields keep views after removal.
	 */
	public static void hideAll(Context context){
		final WindowManager manager = getWindowManager(context);
		//hide the pattern view
        if (patternView!=null){
            try {
                manager.removeView(patternView);
            } catch (Exception ignored) {}

		}
		//hide the pin view
        if (pinView!=null){
            try {
                manager.removeView(pinView);
            } catch (Exception ignored) {}

		}
	}
	/**
	 * Caches the first WindowManager it gets. Later calls ignore their context argument.
	 */
	static WindowManager getWindowManager(Context context){
		if (windowManager==null){
			windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);					
		}
		return windowManager;
	}
	//clears the toast messages
	public static void clearToast(){
		// Hides the toast for the screen named by currentView and allows toasts again. The gesture
		// toast becomes GONE, while the others become INVISIBLE and keep their space. An unknown
		// code or a null view leaves toastShown unchanged.
		switch(currentView){
		case 901:
			if (gestureView!=null){
				gestureView.findViewById(R.id.activity_gesture_open_toast).setVisibility(View.GONE);	
				//allow the toast to be shown again
				toastShown=false;
			}
			break;
		case 902:
			if (pinView!=null){
				pinView.findViewById(R.id.activity_pin_lock_toast).setVisibility(View.INVISIBLE);	
				//allow the toast to be shown again
				toastShown=false;
			}
			break;
		case 903:
			//check whether null
			if(patternView!=null){
				patternView.findViewById(R.id.activity_pattern_lock_toast).setVisibility(View.INVISIBLE);
				//allow the toast to be shown again
				toastShown=false;
			}
			break;
		}
	}
	
	//check the condition of the entered pattern
	public static boolean checkPattern(){
		//get the lock view
		final PatternLockView lockerview=(PatternLockView)patternView.findViewById(R.id.pattern_lock_view);
		String entered="";
		for(int i=0;i<lockerview.getSelectedPattern().size();i++){
			entered+=lockerview.getSelectedPattern().get(i);
		}
		String correctPattern=settings.getGesturePattern();
		final WindowManager wm = getWindowManager(context);
		if(correctPattern.equals(entered)){
			// A match removes the pattern overlay, the pin overlay if it is still shown and the
			// gesture layout.
			patternUnlocked=true;
			//remove window
	        	wm.removeView(patternView);
	        	// pinView stays non-null after its overlay is removed, so the view is detached
	        	// only if it is still attached.
	        	if(pinView!=null && pinView.isAttachedToWindow()){
	        		wm.removeView(pinView);
	        	}
	        	wm.removeView(gestureView);
			}
			//wrong pattern
			else{
				
				patternUnlocked=false;
			
				//do not repeat displaying toast
				if(patternView!=null){
					if(!toastShown){
						patternView.findViewById(R.id.activity_pattern_lock_toast).setVisibility(View.VISIBLE);
						((TextView)patternView.findViewById(R.id.activity_pattern_lock_toast)).setText(context.getString(R.string.wrong_pattern));
						hideToastTimer.start();
						toastShown=true;
					}
				}
				patternFailures+=1;
			}
			//remove the fallback views after five failures
			if(patternFailures==5){
				wm.removeView(patternView);
	        	if(pinView!=null && pinView.isAttachedToWindow()){
	        		wm.removeView(pinView);
	        	}
			}
			return patternUnlocked;
	}
	//clear entered pin
	private void resetPinDigits(){
		pinView.findViewById(R.id.pin1).setVisibility(View.VISIBLE);
		pinView.findViewById(R.id.fillPin1).setVisibility(View.INVISIBLE);
		pinView.findViewById(R.id.pin2).setVisibility(View.VISIBLE);
		pinView.findViewById(R.id.fillPin2).setVisibility(View.INVISIBLE);
		pinView.findViewById(R.id.pin3).setVisibility(View.VISIBLE);
		pinView.findViewById(R.id.fillPin3).setVisibility(View.INVISIBLE);
		pinView.findViewById(R.id.pin4).setVisibility(View.VISIBLE);
		pinView.findViewById(R.id.fillPin4).setVisibility(View.INVISIBLE);		
	}
	//resets the entered pin and its digits
	void resetPin(){
		resetPinDigits();
		enteredDigits = 0;
		enteredPin = new StringBuilder();
	}
	/**
	 * Each button is half the screen wide. The forgot button aligns left with 4 px and 2 px side
	 * margins, and the reset button sits right of it through its id (activity_pin_button1).
	 */
	private void layoutPinButtons(){
		DisplayMetrics metrics=this.context.getResources().getDisplayMetrics();
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels/2, this.context.getResources().getDimensionPixelSize(R.dimen.button_height));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.setMargins(4, 0, 2, 0);
		forgotButton.setLayoutParams(layoutParams);

		
		layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels/2, this.context.getResources().getDimensionPixelSize(R.dimen.button_height));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.activity_pin_button1);
		layoutParams.setMargins(2, 0, 4, 0);
		resetButton.setLayoutParams(layoutParams);
	}
	
	private void vibrateIfEnabled(){
		if(settings.isVibrateEnabled()){
			Vibrator vibe = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			// A single 50 ms pulse per key press.
			vibe.vibrate(50);
		}
	}
	
	//show only the gesture view
	@SuppressLint("InflateParams")
	public void showGestureView(Context context){
		this.context=context;
		settings=LockPreferences.getInstance(context);		
		
		gestureView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.activity_gesture_open, null);

		setupGestureView();		
		
		//WINDOW LAYOUT PARAMS
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(metrics.widthPixels, metrics.heightPixels);
		gestureView.setLayoutParams(layoutParams);
		
		//set background
		final ImageView bgImage=(ImageView)gestureView.findViewById(R.id.gesture_lock_image);

		Integer lockType=settings.getLockType();
		bgImage.setImageBitmap(BitmapCache.getInstance(context).getBitmap(lockType));

		ScreenLockManager.getInstance(context).setLockLayout(gestureView);

		//change the status of the current view
		currentView=901;
	}
	//hide gesture view
	public void hideGestureView(Context context){
		// Unlike hideAll, this does not catch the error removeView throws if the layout is not
		// attached.
		final WindowManager manager = getWindowManager(context);			
		manager.removeView(gestureView);
	}
	

	/**
	 * Each call builds a new pattern overlay and replaces the static reference. The window is of
	 * system-error type, shown over the keyguard, full screen, in portrait and anchored top-right.
	 * State codes and setup are done before addView, and any exception, including a refused
	 * window, is only printed.
	 */
	protected void createPatternView(){
    	
        try {
        	WindowManager manager = getWindowManager(context);							
		    	
    		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)|(WindowManager.LayoutParams.FLAG_FULLSCREEN)|(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)),PixelFormat.OPAQUE);
		    	
        	patternView = new LockOverlayView(context, context.getString(R.string.pattern_view));
		    	
        	params.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		    params.gravity = Gravity.TOP | Gravity.RIGHT;
				
		    //reset receivers
				ScreenLockManager lockManager = ScreenLockManager.getInstance(context);
				View utilities = patternView.findViewById(R.id.pattern_utilities_layout);
				utilities.setVisibility(View.VISIBLE);
				lockManager.resetReceivers();
				
        	//pattern view has been added
		    context.getSharedPreferences("allPreference", Context.MODE_PRIVATE).edit().putInt("keyAddedView", 23).commit();					
        	
        	setupPatternView(patternView);
			//change the current view
			currentView=903;
		    manager.addView(patternView, params);
	
        }
        catch (Exception e)
        {
            System.out.println("ScreenLockBG.getPatternView()");
        }
	}
	/**
	 * Same window setup as createPatternView, but for the pin overlay. The keypad is bound only
	 * after addView succeeds; if addView throws, the catch block skips bindKeypad.
	 */
	protected void createPinView() {
       
        try {
        	final WindowManager manager = getWindowManager(context);				
		    	
	    	WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)|(WindowManager.LayoutParams.FLAG_FULLSCREEN)|(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)),PixelFormat.OPAQUE);
	    	
	    	pinView = new LockOverlayView(context, context.getString(R.string.pin_view));
	    	
	    	params.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	    	//showing of pin lock is accompanied by the showing of these buttons
			View utilities = pinView.findViewById(R.id.pin_utilities_layout);
			utilities.setVisibility(View.VISIBLE);
			ScreenLockManager lockManager = ScreenLockManager.getInstance(context);
			lockManager.resetReceivers();
			
        	//pin view has been added
		   context.getSharedPreferences("allPreference", Context.MODE_PRIVATE).edit().putInt("keyAddedView", 22).commit();					
        	
        	setupPinView();
            //get pin typefaces
        	setPinTypefaces();
        	//set pin header
        	setPinHeader();
			//change the current view
			currentView=902;
			
        	//add view to the window
        	manager.addView(pinView, params);        	
        	
    		bindKeypad();   		

        }
        catch (Exception e)
        {
            System.out.println("ScreenLockBG.getPinLockView()");
        }
	}
}
