/*
 * Decides when an interstitial ad is loaded and from which network, using the shared AppConfig
 * values for the ad unit IDs and the network order. Calls to either show method count toward one
 * shared counter, and only every adInterval-th call loads an ad. If the first network's load
 * fails, its failure callback tries the other network once. Each ad is shown as soon as its load
 * callback fires, so the ad appears whenever loading finishes, not at the moment of the call.
 */
package com.cymeto.tiktolikes.saraswati__logic;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    /**
     * Shared by both networks' show methods, so AdMob and Facebook calls together advance the same
     * count toward adInterval.
     */
    public static int adCounter = 0;
    /**
     * With 4, calls 1 to 3 only raise the counter, and call 4 loads an ad and resets the counter
     * to 0.
     */
    public static int adInterval = 4;

    public static void showInterstitial(Context context) {
        // Only the exact string "true" picks AdMob first; an empty, null-free default or any other
        // value goes to Facebook.
        if(AppConfig.admobFirst.equals("true")) {
            showAdmobInterstitial(context);
        } else {
            showFacebookInterstitial(context);
        }
    }

    public static void showAdmobInterstitial(final Context context) {

        adCounter++;
        // Equality rather than >= means an ad loads only on the call where the count lands exactly
        // on adInterval.
        if (adCounter == adInterval) {
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            // Reset before the asynchronous load, so calls made while the ad is loading begin a
            // new cycle.
            adCounter = 0;
            interstitialAd.setAdUnitId(AppConfig.admobInterstitialId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The interstitial ad loaded successfully so show the ad
                    interstitialAd.show();
                }

                // Fallback from AdMob to Facebook happens once per cycle; a Facebook error here
                // ends the attempt with no ad.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The interstitial ad was not loaded successfully so try to load a facebook ad
                    final com.facebook.ads.InterstitialAd facebookInterestialAd = new com.facebook.ads.InterstitialAd(context, AppConfig.facebookInterstitialId);
                    facebookInterestialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                            // Show the ad when it's done loading.
                            facebookInterestialAd.show();
                        }

                        // Left empty, so a failed fallback load is silently dropped.
                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                        }
                    });
                    // Kick off load of the ad data.
                    facebookInterestialAd.loadAd();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
    }

    public static void showFacebookInterstitial(final Context context) {

        adCounter++;
        // Same counting rule as the AdMob path, using the same shared counter.
        if (adCounter == adInterval) {
            final com.facebook.ads.InterstitialAd facebookInterstitialAd = new com.facebook.ads.InterstitialAd(context, AppConfig.facebookInterstitialId);
            adCounter = 0;
            facebookInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                // Fallback from Facebook to AdMob; if AdMob also fails, its onAdFailedToLoad does
                // nothing and no ad shows.
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // The facebook failed to load, so try to load the admob ads
                    final InterstitialAd interstitialAd = new InterstitialAd(context);
                    interstitialAd.setAdUnitId(AppConfig.admobInterstitialId);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The interstitial ad loaded successfully so show the ad
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // The interstitial ad was not loaded successfully
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                        }
                    });
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Show the ad when it's done loading.
                    facebookInterstitialAd.show();
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                }
            });
            // Kick off load of the ad data.
            facebookInterstitialAd.loadAd();
        }
    }
}
