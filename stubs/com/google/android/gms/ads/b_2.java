/*
 * Stand-in for the ad service's ad request, which can't be had here; only the members the app
 * calls. It carries nothing.
 */
package com.google.android.gms.ads;

public class b_2 {

	/** The test-device value that the request builder takes. */
	public static final String a = "";

	b_2() {
	}
}
