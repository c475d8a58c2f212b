/*
 * Stand-in for the StartApp SDK (not served here): members the app calls only. No ad is ever
 * served: every load answers "no fill" on the main looper.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
	public enum AdMode {
		AUTOMATIC
	}

	public StartAppAd(Context context) {
	}

	public boolean loadAd(AdMode mode, final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailedToReceiveAd(StartAppAd.this);
			}
		});
		return true;
	}

	public boolean showAd() {
		return false;
	}
}
