package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for Audience Network's loading (no ad SDK is used here): on the main thread, an ad
 * with a non-empty placement id reports loaded, one with an empty id reports an error.
 */
abstract class AdLoad implements Runnable {

    private final Ad ad;
    private final String placementId;

    AdLoad(Ad ad, String placementId) {
        this.ad = ad;
        this.placementId = placementId;
        new Handler(Looper.getMainLooper()).post(this);
    }

    /** The listener set by the time the answer comes, or null. */
    abstract AdListener listener();

    /** What the ad itself does once loaded. */
    void loaded() {
    }

    @Override
    public void run() {
        if (!placementId.isEmpty()) loaded();
        AdListener listener = listener();
        if (listener == null) return;
        if (placementId.isEmpty()) listener.onError(ad, new AdError());
        else listener.onAdLoaded(ad);
    }
}
