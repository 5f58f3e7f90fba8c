// Stand-in for the ad SDK's AdRequest: an empty request that the interstitial stand-in ignores.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
