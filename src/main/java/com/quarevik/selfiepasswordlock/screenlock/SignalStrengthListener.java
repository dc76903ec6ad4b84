/*
 * Updates the signal-strength icon on whichever lock screen is in front when the phone reports a
 * new signal strength. Only GSM readings are handled: the raw value is turned into a level by
 * DisplayHelper. The keyAddedView preference written by LockScreen picks the target: 21 for the
 * manager's gesture layout, 22 for the pin overlay, 23 for the pattern overlay. Non-GSM readings
 * and other codes change nothing.
 */
package com.quarevik.selfiepasswordlock.screenlock;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.widget.ImageView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

class SignalStrengthListener extends PhoneStateListener{
		
			/**
			 * Supplies the context for the preference lookup and the gesture layout to update.
			 */
			final ScreenLockManager manager;
			SignalStrengthListener(ScreenLockManager manager){
				this.manager=manager;
			}
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				if(signalStrength.isGsm()){
					int signalLevel=DisplayHelper.toSignalLevel(signalStrength.getGsmSignalStrength());	
					ImageView signalIcon;
			        // Read on every callback, so the icon follows overlay changes without
			        // re-registering. An unset value defaults to 21.
			        switch(manager.context.getSharedPreferences("allPreference", Context.MODE_PRIVATE).getInt("keyAddedView", 21)){
			        case 21:
			        	if (manager.lockLayout!=null){
			        		signalIcon=(ImageView)manager.lockLayout.findViewById(R.id.signal_strength);					
			        		signalIcon.setImageResource(DisplayHelper.signalIcon(signalLevel));			
			        	}
			        	break;
			        case 22:
			        	LockOverlayView pinView=LockScreen.getPinView();
			        	// The null checks cover overlays not created yet. An overlay removed from
			        	// the window but still referenced is updated anyway.
			        	if(pinView!=null){
			        		signalIcon=(ImageView)pinView.findViewById(R.id.signal_strength);					
			        		signalIcon.setImageResource(DisplayHelper.signalIcon(signalLevel));					       
			        	}
			        	break;
			        case 23:
			        	LockOverlayView patternView=LockScreen.getPatternView();
			        	if(patternView!=null){
			        		signalIcon=(ImageView)patternView.findViewById(R.id.signal_strength);					
							signalIcon.setImageResource(DisplayHelper.signalIcon(signalLevel));								        			        		
			        	}
			        	break;
			        }			
				}				
			}		
		}
