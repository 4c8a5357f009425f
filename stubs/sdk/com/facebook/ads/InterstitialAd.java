package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/* Stand-in for Audience Network's interstitial (no ad SDK is used here): show logs the ad shown. */
public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new AdLoad(this, placementId) {
            @Override
            AdListener listener() {
                return adListener;
            }
        };
    }

    /**
     * Only logs and reports the ad displayed, even if nothing loaded; Audience Network shows a
     * full-screen ad.
     */
    public void show() {
        Log.i("Ads", "Audience Network interstitial shown: " + placementId);
        if (adListener != null) adListener.onInterstitialDisplayed(this);
    }
}
