package com.onesignal;

import android.content.Context;
import android.util.Log;

/* Stand-in for the OneSignal push SDK (no push SDK is used here): the member that the app calls. */
public class OneSignal {

    public static void init(Context context, String googleProjectNumber, String oneSignalAppId) {
        Log.i("Push", "OneSignal initialised: " + oneSignalAppId);
    }
}
