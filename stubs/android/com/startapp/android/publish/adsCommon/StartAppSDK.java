/*
 * Stand-in for the StartApp SDK (not served here): members the app calls only. No ad is ever
 * served: every load answers "no fill" on the main looper.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
