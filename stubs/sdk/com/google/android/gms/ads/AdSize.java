package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (no ad SDK is used here): the members that the app calls. */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
