// Stand-in for the ad library (com.google.android.gms.ads): local only, nothing goes on the network.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Holds no size, unlike the library's full-width banner.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
