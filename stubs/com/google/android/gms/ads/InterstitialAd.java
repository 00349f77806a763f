// Stand-in for the ad library (com.google.android.gms.ads): loadAd marks the ad loaded and show()
// closes it on the main thread's next turn through the listener; nothing goes on the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		// Loaded at once; the library loads asynchronously.
		loaded = true;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		if (adListener != null)
			new Handler(Looper.getMainLooper()).post(adListener::onAdClosed);
	}
}
