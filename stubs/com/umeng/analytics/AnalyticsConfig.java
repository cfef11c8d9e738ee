/* Stand-in for Umeng's AnalyticsConfig (the analytics service can't be reached from here):
 * keeps the app key and channel that MobclickAgent reports under. */
package com.umeng.analytics;

public class AnalyticsConfig {
	static String s_appkey;
	static String s_channel;

	public static void setAppkey(String appkey) {
		s_appkey = appkey;
	}

	public static void setChannel(String channel) {
		s_channel = channel;
	}
}
