package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (no ad SDK is used here): the members that the app calls. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
