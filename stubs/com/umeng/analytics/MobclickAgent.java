/* Stand-in for Umeng's MobclickAgent (the analytics service can't be reached from here): events
 * and sessions are recorded to the log, and online parameters are read from the copy kept in the
 * app's SharedPreferences, which the real updateOnlineConfig refreshes from the server. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String ONLINE_CONFIG = "umeng_online_config";
	private static final String TAG = "MobclickAgent";

	private static String app() {
		return " [" + AnalyticsConfig.s_appkey + "/" + AnalyticsConfig.s_channel + "]";
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig: server out of reach, kept parameters stay" + app());
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId + app());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName() + app());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName() + app());
	}
}
