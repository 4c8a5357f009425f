package com.facebook.ads;

/* Stand-in for Audience Network (no ad SDK is used here): the members that the app calls. */
public interface Ad {
}
