package com.vungle.warren;

/* Stand-in for the Vungle SDK (no ad SDK is used here): the members that the app calls. */
public interface InitCallback {

    void onSuccess();

    void onError(Throwable throwable);
}
