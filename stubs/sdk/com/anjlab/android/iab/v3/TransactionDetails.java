package com.anjlab.android.iab.v3;

/* Stand-in for the in-app billing library (no billing service can be had here): the members that the app calls. */
public class TransactionDetails {
}
