/* Stand-in for Google Mobile Ads' interstitial (the ad service can't be reached from here):
 * loadAd answers later on the main looper with a blank ad, which show() uses up. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private AdListener m_adListener;
	private boolean m_isLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		// Every unit gets the same blank ad here.
	}

	public void setAdListener(AdListener adListener) {
		m_adListener = adListener;
	}

	public AdListener getAdListener() {
		return m_adListener;
	}

	/**
	 * Always loads here; a real interstitial load can fail.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_isLoaded = true;
				m_adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return m_isLoaded;
	}

	public void show() {
		Log.i("InterstitialAd", "showing a blank interstitial");
		m_isLoaded = false;
	}
}
