// Stand-in for the interstitial ad: it never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Fixed false, unlike a loaded real ad.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
