// Stand-in for OneSignal push notifications, which are not served here: it keeps what it is
// given and sends nothing anywhere.
package com.onesignal;

import android.content.Context;

public class OneSignal {
	public enum LOG_LEVEL {
		NONE, VERBOSE
	}

	private static LOG_LEVEL logLevel, visualLogLevel;
	private static Context context;
	private static String appId;

	/**
	 * Only stored; nothing logs here, unlike the real SDK.
	 */
	public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
		OneSignal.logLevel = logLevel;
		OneSignal.visualLogLevel = visualLogLevel;
	}

	public static void initWithContext(Context context) {
		OneSignal.context = context.getApplicationContext();
	}

	public static void setAppId(String appId) {
		OneSignal.appId = appId;
	}
}
