package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (no ad SDK is used here): the members that the app calls. */
public class AdRequest {

    /** The answer to a load whose ad unit id is empty. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
