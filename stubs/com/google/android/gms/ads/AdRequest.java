/*
 * Stand-in for the ad service's ad request and its builder, which can't be had here; only the
 * members the app calls. It carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/** The test-device value that the request builder takes. */
	public static final String DEVICE_ID_EMULATOR = "";

	AdRequest() {
	}

	/** Builds a request. */
	public static class Builder {

		/** Adds a test device: nothing to keep, since nothing is loaded. */
		public Builder addTestDevice(String device) {
			// Drops the device; the real builder keeps it as a test device.
			return this;
		}

		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
