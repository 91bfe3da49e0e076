/*
 * Two callbacks marking the start and end of a billing operation.
 */
package com.dalvetra.libbilling.inapp;

public interface IBillingProgress {
    void OnBillingStart();
    void OnBillingEnd();
}
