/*
 * Stand-in for the ad service's request builder, which can't be had here; only the members the
 * app calls.
 */
package com.google.android.gms.ads;

public class c {

	/** Adds a test device: nothing to keep, since nothing is loaded. */
	public c b(String device) {
		return this;
	}

	/** Builds the request. */
	public b_2 a() {
		return new b_2();
	}
}
