package com.vungle.warren;

/* Stand-in for the Vungle SDK (no ad SDK is used here): the members that the app calls. */
public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
