// Stand-in for the ad SDK's InterstitialAd (the ad service is not rebuilt): it never loads an
// ad, so isLoaded() stays false, show() does nothing and no listener callback is ever made.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
