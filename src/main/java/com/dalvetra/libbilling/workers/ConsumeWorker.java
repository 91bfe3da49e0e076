/*
 * Second step of the purchase flow: reads the verification server's raw reply, the purchase token
 * and the product ID from its input Data, and consumes the token through the shared billing
 * manager only when the reply's JSON Result field is 0 or 6. Any other Result, a missing or
 * non-JSON reply, or any exception ends the work with failure and shows a toast; nothing is
 * retried here.
 */
package com.dalvetra.libbilling.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.libbilling.CBilling;
import com.dalvetra.libbilling.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 Worker that checks the verification result and consumes the purchase token.
 */
public class ConsumeWorker extends Worker {
    private static final String TAG = "[WebTS]ConsumeWorker";

    public ConsumeWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        Context applicationContext = getApplicationContext();

        WorkerUtils.makeStatusNotification(applicationContext.getString(R.string.processing_token_consumption), applicationContext);
        // Blocks this worker thread for WorkerConstants.DELAY_TIME_MILLIS before any input is
        // read.
        WorkerUtils.sleep();

        try {

            String verifyResult = getInputData().getString(WorkerConstants.KEY_VERIFY_RESULT);
            String purchaseToken = getInputData().getString(WorkerConstants.KEY_PURCHASE_TOKEN);
            String productID = getInputData().getString(WorkerConstants.KEY_PRODUCT_ID);
            CBilling.shared().getBillingManager().setBPurchasedByProductId(productID);

            // A null reply makes requireNonNull throw, and a body that is not a JSON object or
            // lacks an integer Result makes the parsing throw; both land in the catch below and
            // fail the work.
            JSONObject verifyJson = new JSONObject(Objects.requireNonNull(verifyResult));

            int result = verifyJson.getInt("Result");

            CUtils.LOGD(TAG, "verifyResult:" + verifyResult);
            CUtils.LOGD(TAG, "purchaseToken:" + purchaseToken);
            CUtils.LOGD(TAG, "productID:" + productID);
            CUtils.LOGD(TAG, "Result:" + result);

            // For example, a reply of {"Result":6} consumes the token and succeeds, while
            // {"Result":1} shows the verify-failed message and fails.
            if (result == 0 || result == 6) {
                CBilling.shared().getBillingManager().consumeAsync(purchaseToken);
                return Result.success();
            } else {
                String msg = "Consume:" + applicationContext.getString(R.string.billingVerifyFailed);
                CUtils.LOGE(TAG + " " + msg);
                WorkerUtils.showErrorMsg(applicationContext, msg);
                return Result.failure();
            }

        } catch (Exception exception) {
            String msg = "Consume exception:" + applicationContext.getString(R.string.billingVerifyFailed) + " e:" + exception.getMessage();
            CUtils.LOGE(TAG + " " + msg);
            WorkerUtils.showErrorMsg(applicationContext, msg);
            return Result.failure();
        }
    }
}
