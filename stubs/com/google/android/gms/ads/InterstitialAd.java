/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), which Maven Central
 * does not serve. No ad is fetched or drawn: loading makes it loaded at once, and showing uses the
 * loaded ad up, so the next show needs another load.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Without an ad unit ID this stays unloaded, whereas the real class throws.
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
