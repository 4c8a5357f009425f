package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the in-app billing library (no billing service can be had here). Every purchase
 * answers unpaid (billing unavailable), unless a test's own call has set answerPaidForTest(true).
 */
public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);
    }

    private static boolean paidForTest;

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** For tests only: the app never calls it. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public boolean purchase(Activity activity, String productId) {
        if (paidForTest) {
            handler.onProductPurchased(productId, new TransactionDetails());
        } else {
            handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        }
        return paidForTest;
    }
}
