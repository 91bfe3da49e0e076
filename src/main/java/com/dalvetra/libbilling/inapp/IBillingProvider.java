/*
 * Lets a component expose its BillingManager to code that needs billing.
 */
package com.dalvetra.libbilling.inapp;

public interface IBillingProvider {
    BillingManager getBillingManager();
}
