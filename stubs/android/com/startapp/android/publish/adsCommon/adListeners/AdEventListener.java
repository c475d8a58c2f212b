/*
 * Stand-in for the StartApp SDK (not served here): members the app calls only. No ad is ever
 * served: every load answers "no fill" on the main looper.
 */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
