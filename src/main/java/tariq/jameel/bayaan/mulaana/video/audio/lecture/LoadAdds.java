/*
 * Full-screen activity that shows a single interstitial ad and closes itself when the ad is
 * dismissed or the loads fail. RandomizeInterestitial picks a network using the weights in
 * PopUpTask.Interestitial_Ratio. loadAdmobint and loadFbInterstitialAds fall back to each other,
 * guarded by the int_ad_cal and int_f_ad_cal flags. Back presses are ignored, so the activity ends
 * only through the ad callbacks.
 */
package tariq.jameel.bayaan.mulaana.video.audio.lecture;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.example.helping.PopUpTask;
import com.example.helping.RandomCollection;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class LoadAdds extends Activity {
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public static InterstitialAd interstitialAdF;
    /**
     * Set when an AdMob ad loads, and also when either failure path moves on, so the Facebook
     * error handler knows AdMob was already involved.
     */
    boolean int_ad_cal=false;
    /**
     * Set only when a Facebook ad has loaded.
     */
    boolean int_f_ad_cal=false;
    /**
     * Static index of the next AdMob unit id, so the rotation carries on across instances: 0 uses
     * the first id and becomes 1, 1 uses the second, and 2 uses the third and resets to 0.
     */
    public static int ad_in=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_adds);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RandomizeInterestitial();

    }

    private void     loadAdmobint() {
        mInterstitialAd= new com.google.android.gms.ads.InterstitialAd(LoadAdds.this);
        // rotates through the comma-separated ad unit ids on each call
        if (PopUpTask.Admob_interstitial.contains(",")){
            // A comma-separated value must hold at least three ids.
            String str[]=PopUpTask.Admob_interstitial.split(",");
            String admobid1=str[0];
            String admobid2=str[1];
            String admobid3=str[2];

            if (ad_in==0){
                ad_in=1;
                mInterstitialAd.setAdUnitId(admobid1);
            }else if(ad_in==1){
                ad_in=2;
                mInterstitialAd.setAdUnitId(admobid2);

            }else if (ad_in==2){
                ad_in=0;
                mInterstitialAd.setAdUnitId(admobid3);

            }


        }else {
            mInterstitialAd.setAdUnitId(PopUpTask.Admob_interstitial);
        }



        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
                int_ad_cal=true;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // For example, AdMob fails with int_f_ad_cal false, so Facebook is tried and
                // int_ad_cal is set; if Facebook then errors, int_ad_cal is true and the activity
                // finishes.
                if (!int_f_ad_cal) {
                    loadFbInterstitialAds();
                    int_ad_cal=true;
                }else {
                    finish();
                }
            }

            @Override
            public void onAdClosed() {
                finish();

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }


    private void loadFbInterstitialAds(){
        interstitialAdF = new InterstitialAd(this, PopUpTask.Facebook_intesterial);
        interstitialAdF.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (!int_ad_cal) {
                    loadAdmobint();
                    int_ad_cal=true;
                }else {
                    finish();
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                interstitialAdF.show();
                int_f_ad_cal=true;

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        interstitialAdF.loadAd();
    }

    /**
     * Weights are read in the order Admob, Adcolony, Facebook, StartApp, and four entries are
     * required. Only the Admob and Facebook picks load anything here; any other closes the screen.
     */
    public void RandomizeInterestitial(){

        RandomCollection<String> rc = new RandomCollection<>();
        String spot="";
        try {

            if (PopUpTask.Interestitial_Ratio!=null&&PopUpTask.Interestitial_Ratio.length!=0) {
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[0]), "Admob");
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[1]), "Adcolony");
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[2]), "Facebook");
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[3]), "StartApp");

                spot = rc.next();
            }

        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        if (spot.equals("Admob")) {
            loadAdmobint();
        } else if (spot.equals("Facebook")) {
            loadFbInterstitialAds();

        } else {
            // Adcolony, StartApp or no pick (unreadable ratios) loads no ad here, and back is
            // ignored, so the screen closes itself
            finish();
        }
    }

    /**
     * Destroys the Facebook ad and lets go of it, so it keeps no finished screen.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAdF != null)
            interstitialAdF.destroy();
        interstitialAdF = null;
        super.onDestroy();
    }

    /**
     * Left empty so the back key cannot close the ad screen.
     */
    @Override
    public void onBackPressed() {

    }
}
