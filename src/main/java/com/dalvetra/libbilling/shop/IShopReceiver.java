/*
 * Shop screen callbacks; the adapter hands one to purchaseProduct.
 */
package com.dalvetra.libbilling.shop;

public interface IShopReceiver {
    void ShowProgressDialog();
    void CloseProgressDialog();
    void AfterPurchase();
}
