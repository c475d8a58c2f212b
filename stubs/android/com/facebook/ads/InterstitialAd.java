/*
 * Stand-in for the Facebook Audience Network SDK (not served here): members the app calls only. No
 * ad is ever served: every load answers "no fill" on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onError(InterstitialAd.this, AdError.NO_FILL);
			}
		});
	}

	public boolean show() {
		return false;
	}

	public void destroy() {
		listener = null;
	}
}
