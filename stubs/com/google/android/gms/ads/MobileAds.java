// Stand-in for the ad library (com.google.android.gms.ads): local only, nothing goes on the network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String applicationId) {
	}
}
