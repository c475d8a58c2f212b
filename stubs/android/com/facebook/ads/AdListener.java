/*
 * Stand-in for the Facebook Audience Network SDK (not served here): members the app calls only. No
 * ad is ever served: every load answers "no fill" on the main looper.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
