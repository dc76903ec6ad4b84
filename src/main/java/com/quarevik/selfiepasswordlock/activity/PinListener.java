package com.quarevik.selfiepasswordlock.activity;

/**
 * Callbacks for a selected position and an entered PIN string.
 */
public interface PinListener {

	public void onIndexSelected(int position);
	public void onPinEntered(String pin);	
}
