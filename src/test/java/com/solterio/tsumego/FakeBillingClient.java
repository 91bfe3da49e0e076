/*
 * A fake of Play Billing's client for the shop tests, put in the place of the one BillingManager
 * builds. Like the real library here, with no Play Store, it answers "unavailable" until a test
 * calls connect; then it connects, supports product details, answers the product query with the
 * details that the test gave, in the test's order, records each billing flow's product and
 * consumes any token. It answers on the main looper, as Play Billing does.
 */
package com.solterio.tsumego;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalvetra.libbilling.CBilling;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

final class FakeBillingClient extends BillingClient {
    /** The product id of each billing flow launched. */
    final List<String> launched = new ArrayList<>();
    /**
     * This stays null until connect, and null stands for a device without the Play Store. Setup
     * then answers BILLING_UNAVAILABLE and feature checks answer SERVICE_DISCONNECTED.
     */
    private List<ProductDetails> offered;

    /**
     * This replaces the private mBillingClient of the shared BillingManager by reflection, so the
     * manager must already exist. ShopTest calls this after the game has started.
     */
    static FakeBillingClient install() {
        FakeBillingClient play = new FakeBillingClient();
        ReflectionHelpers.setField(CBilling.shared().GetBillingManager(), "mBillingClient", play);
        return play;
    }

    /** Play Billing as a device with the Play Store has it, offering these products. */
    void connect(List<ProductDetails> products) {
        offered = products;
    }

    /**
     * Every answer except the feature check takes its code from here.
     */
    private int state() {
        return offered == null ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Answers are always posted, never run inline, so callbacks arrive after the caller returns.
     * Tests run them with Host.settle or Host.poll.
     */
    private static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // The code is read at call time, so a connect made before the posted answer runs does not
        // change this setup result.
        int code = state();
        answer(() -> listener.onBillingSetupFinished(result(code)));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // This answers SERVICE_DISCONNECTED rather than BILLING_UNAVAILABLE. ShopTest's error
        // toast expects exactly that code.
        return result(offered == null ? BillingResponseCode.SERVICE_DISCONNECTED : BillingResponseCode.OK);
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // The list is copied because tests pass List.of lists, which cannot be changed, while the
        // manager sorts and swaps the products it gets.
        answer(() -> listener.onProductDetailsResponse(result(state()), new ArrayList<>(offered)));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        answer(() -> listener.onQueryPurchasesResponse(result(state()), new ArrayList<>()));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // zzf() and zza() are billing 5.1.0's names for the flow's product details.
        launched.add(((BillingFlowParams.ProductDetailsParams) params.zzf().get(0)).zza().getProductId());
        // The product is recorded before the state is checked, so a launch is recorded even when
        // billing is unavailable. Only the first product of a flow is kept.
        return result(state());
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        answer(() -> listener.onConsumeResponse(result(state()), params.getPurchaseToken()));
    }

    @Override
    public int getConnectionState() {
        // The rest throw, so any call the shop tests don't expect fails the test instead of
        // getting a default answer.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReady() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void endConnection() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        throw new UnsupportedOperationException();
    }
}
