/*
 * Stand-in for the Google Mobile Ads SDK (not served here): members the app calls only. No ad is
 * ever served: every load answers "no fill" on the main looper.
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();
}
