// Stand-in for the ad library (com.google.android.gms.ads): local only, nothing goes on the network.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
