/*
 * Stand-in for the Google Mobile Ads SDK (not served here): members the app calls only. No ad is
 * ever served: every load answers "no fill" on the main looper.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdClicked() {
	}
}
