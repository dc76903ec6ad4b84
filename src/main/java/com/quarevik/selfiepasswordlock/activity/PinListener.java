package com.quarevik.selfiepasswordlock.activity;

/**
 * Callbacks of the settings dialogs: the id of a pressed button, or the label of a chosen option.
 */
public interface PinListener {

	public void onButtonSelected(int buttonId);
	public void onOptionSelected(String option);	
}
