/* Stand-in for Google Mobile Ads' banner view (the ad service can't be reached from here): a
 * real, blank View whose loadAd answers later on the main looper with a loaded blank ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdSize m_adSize;
	private AdListener m_adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		// Every unit gets the same blank ad here.
	}

	public void setAdSize(AdSize adSize) {
		m_adSize = adSize;
	}

	public AdSize getAdSize() {
		return m_adSize;
	}

	public void setAdListener(AdListener adListener) {
		m_adListener = adListener;
	}

	public AdListener getAdListener() {
		return m_adListener;
	}

	/**
	 * Always reports success here; a real load can fail.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_adListener.onAdLoaded();
			}
		});
	}
}
