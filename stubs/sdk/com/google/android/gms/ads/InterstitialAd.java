package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' interstitial (no ad SDK is used here): a load reports loaded
 * for a non-empty ad unit id, failed for an empty one; show logs the ad shown.
 */
public class InterstitialAd {

    private String adUnitId = "";
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                if (adUnitId.isEmpty()) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                else adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        Log.i("Ads", "AdMob interstitial shown: " + adUnitId);
        if (adListener != null) adListener.onAdOpened();
    }
}
