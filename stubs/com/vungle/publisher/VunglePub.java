/* Stand-in for Vungle's VunglePub (the video-ad service can't be reached from here): once
 * initialised with an app id, a blank video is always playable, and playing it tells each
 * listener that it started, was viewed whole and ended. */
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
	private static final VunglePub INSTANCE = new VunglePub();

	private final List<EventListener> m_listeners = new ArrayList<EventListener>();
	private String m_appId;

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
		m_appId = appId;
	}

	public void setEventListeners(EventListener... listeners) {
		m_listeners.clear();
		m_listeners.addAll(Arrays.asList(listeners));
	}

	public void clearEventListeners() {
		m_listeners.clear();
	}

	public boolean isAdPlayable() {
		return m_appId != null && m_appId.length() > 0;
	}

	/**
	 * Calls back at once here; the real SDK reports later.
	 */
	public void playAd(AdConfig config) {
		for (EventListener listener : new ArrayList<EventListener>(m_listeners)) {
			listener.onAdStart();
			listener.onVideoView(true, 0, 0);
			listener.onAdEnd(false);
		}
	}

	public void onResume() {
		Log.i("VunglePub", "onResume");
	}

	public void onPause() {
		Log.i("VunglePub", "onPause");
	}
}
