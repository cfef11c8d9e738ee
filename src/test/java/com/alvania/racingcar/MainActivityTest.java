/*
 * Starts MainActivity and checks that the content view holds the game's FrameLayout, with a banner
 * AdView as its first child, and that the package name is the app's.
 */
package com.alvania.racingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startCreatesTheToolkitInItsFrame() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewGroup gameFrame = (ViewGroup) frame.getChildAt(0);
		assertTrue(gameFrame.getChildAt(0) instanceof AdView);
		assertEquals("com.alvania.racingcar", activity.getPackageName());
	}
}
