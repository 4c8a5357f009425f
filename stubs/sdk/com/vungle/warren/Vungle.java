package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK (no ad SDK is used here): init marks it initialised for a
 * non-empty app id; a load reports loaded for a non-empty placement id and failed for an empty
 * one; a loaded ad can play once, and playing reports it shown and completed.
 */
public class Vungle {

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public static void init(String appId, Context context, InitCallback callback) {
        if (appId.isEmpty()) {
            callback.onError(new IllegalArgumentException("No app id"));
            return;
        }
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId.isEmpty()) {
                    callback.onError(placementId, new IllegalArgumentException("No placement id"));
                    return;
                }
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        loaded.remove(placementId);
        Log.i("Ads", "Vungle ad played: " + placementId);
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, false);
    }
}
