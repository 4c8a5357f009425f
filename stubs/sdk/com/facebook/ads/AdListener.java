package com.facebook.ads;

/* Stand-in for Audience Network (no ad SDK is used here): the members that the app calls. */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
