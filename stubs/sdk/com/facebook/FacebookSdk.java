package com.facebook;

import android.util.Log;

/* Stand-in for the Facebook SDK (no ad SDK is used here): the member that the app calls. */
public class FacebookSdk {

    public static void setApplicationId(String applicationId) {
        Log.i("Ads", "Facebook application id: " + applicationId);
    }
}
