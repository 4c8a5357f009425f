package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/* Stand-in for Google Mobile Ads (no ad SDK is used here): the members that the app calls. */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("Ads", "Mobile Ads initialised: " + applicationId);
    }
}
