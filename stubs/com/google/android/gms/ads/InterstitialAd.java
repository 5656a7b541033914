// Stand-in for the Google Mobile Ads SDK (not served here): loadAd makes the ad ready at once;
// show uses it up, draws nothing and tells the listener that it was closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // The real SDK calls onAdClosed only after the user closes the ad.
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
