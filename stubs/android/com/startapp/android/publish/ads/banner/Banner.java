/*
 * Stand-in for the StartApp SDK (not served here): members the app calls only. No ad is ever
 * served: every load answers "no fill" on the main looper.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
	public Banner(Context context) {
		super(context);
	}
}
