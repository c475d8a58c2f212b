/*
 * Stand-in for the Facebook Audience Network SDK (not served here): members the app calls only. No
 * ad is ever served: every load answers "no fill" on the main looper.
 */
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError();
}
