/* Stand-in for Google Mobile Ads' AdListener (the ad service can't be reached from here):
 * the two callbacks that FunctionLibrary overrides. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
