package com.facebook.ads;

import android.content.Context;

/* Stand-in for Audience Network's native ad (no ad SDK is used here). */
public class NativeAd implements Ad {

    private final String placementId;
    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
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
}
