/*
 * Shows banner and full-screen ads through the Google Mobile Ads, Facebook Audience Network and
 * StartApp SDKs, with ad unit ids and weights read from PopUpTask. The banner constructor picks
 * one network through RandomCollection and falls through to the others on failure, adding each
 * attempt's view to mBannerView. The url constructor loads a Google interstitial and opens mUrl
 * when it loads or fails. RandomizeInterestitial and AdmobAdsInterstitialAd start interstitials
 * without a url, each chain ending at StartApp.
 */
package com.example.helping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class AdmobAds {
	Context mcontext = null;
	InterstitialAd interstitialAd;
	Activity act;

	private StartAppAd startAppAd;
	private com.facebook.ads.AdView adViewF;
	private com.facebook.ads.InterstitialAd interstitialAdF;

	RelativeLayout mBannerView;
	AdView adView;
	/**
	 * Set only by the url constructor; openUrl clears it so the url opens at most once per
	 * instance.
	 */
	boolean flag = false;
	String mUrl;

	public AdmobAds(Activity activity, RelativeLayout mBannerView) {
		this.mcontext = activity;
		this.act = activity;
		this.mBannerView = mBannerView;
		// mBannerView must already have layout params, since RandomizeBanner sets their height.
		RandomizeBanner();

	}

	/**
	 * With a url, an interstitial loads, and the url opens once, after the ad is shown, or at once
	 * when no ad loads.
	 */
	public AdmobAds(Activity presentActivity, String url) {
		this.mcontext = presentActivity;
		mUrl = url;
		act = presentActivity;

		flag = true;
		interstitialAd();
	}

	/**
	 * The first try is SMART_BANNER; on failure it retries once with BANNER, then hands over to
	 * Facebook, so at most two Google banners are requested per chain.
	 */
	private void ShowBanner(final AdSize adSize) {
		adView = new AdView(mcontext);
		// Give Adunit
		adView.setAdSize(adSize);
		adView.setAdUnitId(PopUpTask.Admob_banner);
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Attach Listener to Adview

		AdListener listener = new AdListener() {
			/**
			 * Called when an ad is loaded in the AdView.
			 */
			@Override
			public void onAdLoaded() {
				// Show Banner
				mBannerView.setVisibility(adView.VISIBLE);
				mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);

				super.onAdLoaded();
			}

			/**
			 * Called when an ad failed to load in the AdView.
			 */
			@Override
			public void onAdFailedToLoad(int arg0) {
				if (adSize == AdSize.BANNER) {
					ShowFacebookAds();
				} else {
					ShowBanner(AdSize.BANNER);
				}

				super.onAdFailedToLoad(arg0);
			}

		};
		adView.setAdListener(listener);
		// Each attempt adds a new view to mBannerView; views from earlier failed attempts stay in
		// it.
		mBannerView.addView(adView);

	}

	private void ShowFacebookAds() {
		adViewF = new com.facebook.ads.AdView(mcontext,
				PopUpTask.Facebook_banner,
				com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		mBannerView.addView(adViewF);
		adViewF.setAdListener(new com.facebook.ads.AdListener() {

			@Override
			public void onError(Ad arg0, AdError arg1) {
				// show Startapp
				ShowStartAppAds();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				mBannerView.setVisibility(AdView.VISIBLE);
				mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
				adViewF.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		// onError moves on to StartApp, the last banner option, which adds its banner without a
		// load callback.
		adViewF.loadAd();
	}

	private void ShowStartAppAds() {
		try {
			// If init with the PopUpTask ids throws, init is called again with fixed literal ids.
			StartAppSDK.init(act, PopUpTask.Dev_id, PopUpTask.App_id, true);
		} catch (Exception e) {
			StartAppSDK.init(act, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", true);
		}

		Banner startAppBanner = new Banner(mcontext);
		mBannerView.setVisibility(View.VISIBLE);
		// Fixed height of 100 pixels for the StartApp banner.
		mBannerView.getLayoutParams().height = 100;
		mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
		startAppBanner.setForegroundGravity(Gravity.CENTER_HORIZONTAL);
		mBannerView.addView(startAppBanner);
	}

	public void AdmobAdsInterstitialAd() {

		// Create New Interstetial Add

		interstitialAd = new InterstitialAd(mcontext);
		interstitialAd.setAdUnitId(PopUpTask.Admob_interstitial);
		// Load Ads Request

		AdRequest adRequest = new AdRequest.Builder().build();
		// A loaded ad is shown at once; on failure the chain moves to Facebook through
		// loadAdColonyInterstitialAds.
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
			
			
			@Override
			public void onAdFailedToLoad(int arg0) {
				loadAdColonyInterstitialAds();

			}

		});

	}

	private void loadAdColonyInterstitialAds() {

		// no AdColony integration; falls back to Facebook
		try {
			loadFbInterstitialAds();
		} catch (Exception e) {
		}
	}

	// Facebook Full Screen Ads
	private void loadFbInterstitialAds() {
		interstitialAdF = new com.facebook.ads.InterstitialAd(mcontext,
				PopUpTask.Facebook_intesterial);
		// Set listeners for the Interstitial Ad
		interstitialAdF
				.setAdListener(new InterstitialAdListener() {

					// Facebook errors go on to StartApp; a StartApp failure ends the chain with
					// nothing shown.
					@Override
					public void onError(Ad arg0, AdError arg1) {
						// Show Startapp
						loadStartAppInterstitialAds();

					}

					@Override
					public void onAdLoaded(Ad ad) {
						// Show the ad when it's loaded
						interstitialAdF.show();

					}

					@Override
					public void onAdClicked(Ad arg0) {

					}

					@Override
					public void onInterstitialDisplayed(Ad arg0) {

					}

					@Override
					public void onLoggingImpression(Ad arg0) {

					}

					@Override
					public void onInterstitialDismissed(Ad arg0) {

					}
				});
		// Load the interstitial ad
		interstitialAdF.loadAd();
	}

	private void loadStartAppInterstitialAds() {
		try {
			StartAppSDK.init(act, PopUpTask.Dev_id, PopUpTask.App_id, true);
		} catch (Exception e) {
			StartAppSDK.init(act, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", true);
		}

		startAppAd = new StartAppAd(mcontext);
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {

			@Override
			public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad arg0) {
				startAppAd.showAd();
			}

			@Override
			public void onFailedToReceiveAd(
					com.startapp.android.publish.adsCommon.Ad arg0) {

			}
		});

	}

	public void RandomizeBanner() {
		// Resets the 100 px height that an earlier StartApp banner may have set.
		mBannerView.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		RandomCollection<String> rCollection = new RandomCollection<String>();

		// Banner_Ratio indexes 0, 2 and 3 give the Google, Facebook and StartApp weights; index 1
		// is not read here. A non-numeric entry throws NumberFormatException out of the
		// constructor.
		rCollection.add(Integer.parseInt(PopUpTask.Banner_Ratio[0]), "Admob");
		rCollection.add(Integer.parseInt(PopUpTask.Banner_Ratio[2]),
				"Facebook");
		rCollection.add(Integer.parseInt(PopUpTask.Banner_Ratio[3]),
				"StartApp");
		String spot = rCollection.next();
		if (spot.equals("Admob")) {

			ShowBanner(AdSize.SMART_BANNER);

		} else if (spot.equals("Facebook")) {
			ShowFacebookAds();
		} else if (spot.equals("StartApp")) {

			ShowStartAppAds();

		}

	}

	public void RandomizeInterestitial() {

		RandomCollection<String> rCollection = new RandomCollection<String>();

		// All four Interestitial_Ratio entries are read; the Adcolony label leads to the Facebook
		// loader.
		rCollection.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[0]),
				"Admob");
		rCollection.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[1]),
				"Adcolony");
		rCollection.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[2]),
				"Facebook");
		rCollection.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[3]),
				"StartApp");
		String spot = rCollection.next();
		if (spot.equals("Admob")) {

			AdmobAdsInterstitialAd();

		} else if (spot.equals("Adcolony")) {

			loadAdColonyInterstitialAds();

		} else if (spot.equals("Facebook")) {
			loadFbInterstitialAds();
		} else if (spot.equals("StartApp")) {

			loadStartAppInterstitialAds();

		}

	}

	/**
	 * Like AdmobAdsInterstitialAd, except both callbacks call openUrl and a failure stops at the
	 * url instead of trying other networks.
	 */
	private void interstitialAd() {

		// Create New Interstetial Add

		interstitialAd = new InterstitialAd(mcontext);
		interstitialAd.setAdUnitId(PopUpTask.Admob_interstitial);
		// Load Ads Request

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					// openUrl runs right after show() returns, not when the ad is closed.
					openUrl();
				}
			}

			@Override
			public void onAdFailedToLoad(int arg0) {
				// Without an ad the url still opens, once.
				openUrl();
			}

		});

	}

	/**
	 * flag makes the url open only once, even if the ad's callbacks fire again.
	 */
	private void openUrl() {
		if (flag) {
			flag = false;
			try {
				// A missing handler or bad url throws inside the try and is ignored; flag is
				// already false, so there is no retry.
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(mUrl));
				mcontext.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Scales by densityDpi / 160: at 320 dpi, 10 dp becomes 20 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	/**
	 * Inverse of convertDpToPixel: at 320 dpi, 20 px becomes 10 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return dp;
	}

}
