/*
 * Adapts BillingManager's update callbacks to the IBillingController listener given at
 * construction. The nested UpdateListener, obtained through getUpdateListener, forwards setup
 * completion, consumption results and each updated purchase to that listener. Consumption results
 * are logged as success or failure before being passed on unchanged.
 */
package com.dalvetra.libbilling.inapp;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dalvetra.commonlibrary.utils.CUtils;

import java.util.List;

/**
 * 빌링을 실행 하기 위한 실제 컨트롤러<br>
 * 1.구매 2.소비 3.빌링 매니저 설정 셋업
 */
public class BillingController {

    private static final String TAG = "[WebTS]BillingController";
    private final UpdateListener mUpdateListener;
    /**
     * Receives every forwarded callback; it is set once in the constructor.
     */
    private final IBillingController mBCListener;

    public BillingController(final IBillingController listener) {
        mBCListener = listener;
        mUpdateListener = new UpdateListener();
    }

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    /**
     * 업데이트 리스너
     */
    public class UpdateListener implements BillingManager.BillingUpdatesListener {

        /**
         * Private, so only the enclosing controller creates it, and it shares that controller's
         * mBCListener.
         */
        private UpdateListener() {
        }

        @Override
        public void onBillingClientSetupFinished() {
            mBCListener.onBillingManagerSetupFinished();
        }

        @Override
        public void onConsumeFinished(final String token, final int result) {

            CUtils.LOGD("onConsumeFinished token:" + token + " result:" + result);
            if (result == BillingClient.BillingResponseCode.OK) {
                CUtils.LOGD(TAG, "Consumption successful. Provisioning.");
            } else {
                CUtils.LOGD(TAG, "Consumption failed. result:" + result);
            }

            // Forwards the raw response code whether or not consumption succeeded, so the listener
            // must check it itself.
            mBCListener.onConsumeFinished(result);
        }

        @Override
        public void onPurchasesUpdated(final List<Purchase> purchaseList) {
            CUtils.LOGD(TAG, "onPurchasesUpdated");
            // Each purchase is forwarded separately; an empty list reaches the listener not at
            // all, and a null list throws.
            for (final Purchase purchase : purchaseList) {
                // Logs only the first product id of the purchase.
                CUtils.LOGD(TAG, "onPurchasesUpdated 구매제품코드 : " +  purchase.getProducts().get(0));
                mBCListener.onPurchasesUpdated(purchase);
            }
        }


    }

}
