/*
 * Callback contract for billing setup completion, consume results by code, and single purchase
 * updates.
 */
package com.dalvetra.libbilling.inapp;

import com.android.billingclient.api.Purchase;

public interface IBillingController {
    void onBillingManagerSetupFinished();

    void onConsumeFinished(int code);


    void onPurchasesUpdated(Purchase purchase);
}
