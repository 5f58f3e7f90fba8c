/*
 * Keeps one app-wide interstitial ad and some shared static settings, with two entry points:
 * loadInterstitial prepares an ad, and showInterstitial displays one. loadInterstitial stores the
 * new ad in the static field and attaches a listener that starts a fresh load whenever a load
 * fails or the shown ad closes. showInterstitial shows the stored ad if it is ready; otherwise it
 * loads a separate one-off ad that shows itself once loaded. Splashscreen fills the screen size
 * fields and reads reloadFlag.
 */
package CydaNo.app.ForAndroid;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import songmerger.songcutter.mergeranyaudio.R;

public final class InterstitialAds {

    /**
     * Replaced on every call to loadInterstitial, including the retries its own listener starts;
     * showInterstitial only reads it.
     */
    public static InterstitialAd interstitialAd;
    public static String storagePath= "/storage/emulated/0/";
    public static String audioPath = "/sdcard/media/audio" ;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int reloadFlag = 0;
    public static int adFlag = 0;

    public static void loadInterstitial(String adId, final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        AdRequest adRequest =new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
            }
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Retries use the inter_ad string resource, not the adId passed in, so only the
                // first load can use another unit. A failed load starts the next one at once.
                String interAd = context.getResources().getString(R.string.inter_ad);
                loadInterstitial(interAd, context);
            }
            public void onAdClosed() {
                super.onAdClosed();
                String interAd=context.getResources().getString(R.string.inter_ad);
                loadInterstitial(interAd, context);
            }});
    }

    public static void showInterstitial(final Context context) {
        if(interstitialAd!=null){
            if(interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            else{
                // This one-off ad is not stored and has no close handler, so closing it does not
                // start another load.
                final InterstitialAd ads = new InterstitialAd(context);
                ads.setAdUnitId(context.getResources().getString(R.string.inter_ad));
                ads.loadAd(new AdRequest.Builder().build());
                ads.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        ads.show();
                    }
                });
            }
        }
        else{
            final InterstitialAd ads = new InterstitialAd(context);
            ads.setAdUnitId(context.getResources().getString(R.string.inter_ad));
            ads.loadAd(new AdRequest.Builder().build());
            ads.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ads.show();
                }
            });
        }
    }
}
