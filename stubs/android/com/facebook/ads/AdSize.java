/*
 * Stand-in for the Facebook Audience Network SDK (not served here): members the app calls only. No
 * ad is ever served: every load answers "no fill" on the main looper.
 */
package com.facebook.ads;

public class AdSize {
	public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
