/*
 * Hosts the game in a bare FrameLayout and passes that frame, plus the banner, interstitial,
 * video-ad and analytics ids from string resources, to FunctionLibrary; each later lifecycle step
 * is forwarded to it.
 */
package com.alvania.racingcar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.fenvotor.toolkit.FunctionLibrary;

public class MainActivity extends Activity {

	static {
		// The game's native library holds FunctionLibrary's native callbacks, so it is loaded
		// before the first banner can arrive.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		setContentView(frame);
		FunctionLibrary.initData(this, frame, getString(R.string.banner_id), getString(R.string.full_ad_id),
				getString(R.string.vungle_app_id), getString(R.string.umeng_key));
	}

	@Override
	protected void onResume() {
		super.onResume();
		FunctionLibrary.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FunctionLibrary.onPause();
	}

	@Override
	protected void onDestroy() {
		// FunctionLibrary is torn down before the superclass, and after this the video-ad end no
		// longer reaches native code.
		FunctionLibrary.onDestroy();
		super.onDestroy();
	}
}
