/* Stand-in for Vungle's AdConfig (the video-ad service can't be reached from here): the blank
 * video of VunglePub has no sound, reward or back button for these to change. */
package com.vungle.publisher;

public class AdConfig {
	public void setIncentivized(boolean isIncentivized) {
	}

	public void setSoundEnabled(boolean isSoundEnabled) {
	}

	public void setBackButtonImmediatelyEnabled(boolean isBackButtonImmediatelyEnabled) {
	}
}
