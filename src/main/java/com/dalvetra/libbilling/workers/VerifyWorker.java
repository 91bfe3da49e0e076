/*
 * First step of the purchase flow: takes the package name, product ID, purchase token, user id and
 * scode from its input Data and posts them as form values to a fixed verification endpoint. On any
 * non-null reply it succeeds with output Data holding the raw reply, token and product ID under
 * the WorkerConstants keys that ConsumeWorker reads, so it can feed that worker in a chain. A null
 * reply or any exception fails the work and shows a toast.
 */
package com.dalvetra.libbilling.workers;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.RequestHttpURLConnection;
import com.dalvetra.libbilling.R;

/**
 Worker that sends the purchase to the verification server and passes its result on.
 */
public class VerifyWorker extends Worker {
    private static final String TAG = "[WebTS]VerifyWorker";

    public VerifyWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        Context applicationContext = getApplicationContext();
        // Makes a notification when the work starts and slows down the work so that it's easier to
        // see each WorkRequest start, even on emulated devices
        String msg = applicationContext.getString(R.string.request_item_payement);
        WorkerUtils.makeStatusNotification(msg, applicationContext);
        WorkerUtils.sleep();

        try {

            // These input keys are plain literals, not WorkerConstants keys, so whoever enqueues
            // this worker must use exactly these names; a missing key yields null, which is still
            // put into the values below.
            String packageName = getInputData().getString("packageName");
            String productID = getInputData().getString("productId");
            String purchaseToken = getInputData().getString("purchaseToken");
            String user_id = getInputData().getString("user_id");
            String scode = getInputData().getString("scode");

            CUtils.LOGD(TAG, "doWork packageName: " + packageName);
            CUtils.LOGD(TAG, "doWork productId: " + productID);
            CUtils.LOGD(TAG, "doWork purchaseToken: " + purchaseToken);
            CUtils.LOGD(TAG, "doWork user_id: " + user_id);
            CUtils.LOGD(TAG, "doWork scode: " + scode);

            ContentValues values = new ContentValues();
            values.put("packageName", packageName);
            values.put("productId", productID);
            values.put("purchaseToken", purchaseToken);
            values.put("user_id", user_id);
            values.put("scode", scode);

            RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
            final String url = "https://util.billing-server.example/inapp/inappVerify_app.php";

            CUtils.LOGD(TAG, "doWork url: " + url);
            String result = requestHttpURLConnection.request(url, values); // 해당 URL로 부터 결과물을 얻어온다.
            CUtils.LOGD(TAG, "doWork result: " + result);

            // Only null counts as failure here; the body, whatever its content, is passed on
            // unparsed, and ConsumeWorker decides from its Result field whether verification
            // passed.
            if (result != null) {
                // Token and product ID travel with the reply so the next step can consume the
                // token and mark the product without another lookup.
                Data resultOutput = new Data.Builder().putString(WorkerConstants.KEY_VERIFY_RESULT, result).putString(WorkerConstants.KEY_PURCHASE_TOKEN, purchaseToken).putString(WorkerConstants.KEY_PRODUCT_ID, productID).build();
                return Result.success(resultOutput);
            } else {
                msg = "Verify:" + applicationContext.getString(R.string.billingVerifyFailed);
                CUtils.LOGE(TAG + " " + msg);
                WorkerUtils.showErrorMsg(applicationContext, msg);
                return Result.failure();
            }

        } catch (Exception exception) {
            msg = "Verify exception:" + applicationContext.getString(R.string.billingVerifyFailed) + " e:" + exception.getMessage();
            CUtils.LOGE(TAG + " " + msg);
            WorkerUtils.showErrorMsg(applicationContext, msg);
            return Result.failure();
        }
    }
}
