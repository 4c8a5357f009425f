package com.vungle.warren;

/* Stand-in for the Vungle SDK (no ad SDK is used here): the members that the app calls. */
public interface PlayAdCallback {

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
