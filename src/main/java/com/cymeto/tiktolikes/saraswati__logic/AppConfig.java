/*
 * Holds app-wide settings in static fields that other classes fill and read, such as the ad IDs
 * and flags loaded from the remote configuration. An instance adds a context-bound network check
 * and one persisted string in private shared preferences.
 */
package com.cymeto.tiktolikes.saraswati__logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppConfig {
    Context appContext = null;
    public static String configUrl = "";
    public static String cryptoKey = "";
    public static String cachedValue = "";
    public static String publisherName = "";
    public static String unusedText = "";
    public static String firstScreenFlag = "";
    public static String admobFirst = "";
    /**
     * Null until set from the device's network country code, unlike the other fields, which start
     * as strings.
     */
    public static String countryIso;
    public static String updateLink = "";
    public static String appVersion = "1.0";

    public static String admobAppId = "";
    public static String admobBannerId = "";
    public static String admobInterstitialId = "";

    public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";
    public static String facebookBannerId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String facebookNativeId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";

    public static String projectNumber = "";
    public static String oneSignalAppId = "";
    public static String setLink = "";

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String prefKey = "true";
    public String cipherBits = "BIT128";

    public AppConfig(Context context) {
        // MODE_PRIVATE keeps the "USER PREFS" file readable only by this app.
        prefs = context.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE); // The Shared preferences
        prefsEditor = prefs.edit();
        appContext = context;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false if the service or its
     * network list is null.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE); //******** Getting the service from the Android System
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getSavedValue() {
        // Reads under the key held in prefKey ("true" by default), and returns an empty string if
        // nothing is saved.
        String retval = prefs.getString(prefKey, "");
        return retval;
    }

    public void saveValue(String newUrl) {
        // commit() writes synchronously, so the value is on disk when this returns.
        prefsEditor.putString(prefKey, newUrl).commit();
    }
}
