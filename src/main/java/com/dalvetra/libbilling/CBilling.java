/*
 * Bridges the app and the Google Play billing library. One eager singleton builds the product
 * table, holds the billing manager and controller, and turns each reported purchase into a
 * WorkManager chain that verifies and then consumes it. Init must run first, since the other
 * methods rely on the manager, controller and WorkManager it creates. A mode 1 network result
 * decides whether to consume, and onConsumeFinished closes the progress dialog and finishes the
 * purchase through the billing manager's receiver. Most remaining methods pass user and shop data
 * into BillingManager and refresh an open shop screen.
 */
package com.dalvetra.libbilling;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.Purchase;
import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.commonlibrary.constants.Constants;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.INetworkTask;
import com.dalvetra.libbilling.inapp.BillingController;
import com.dalvetra.libbilling.inapp.BillingManager;
import com.dalvetra.libbilling.inapp.CItemProduct;
import com.dalvetra.libbilling.inapp.IBillingController;
import com.dalvetra.libbilling.inapp.IBillingProgress;
import com.dalvetra.libbilling.inapp.IBillingProvider;
import com.dalvetra.libbilling.inapp.ItemConstants;
import com.dalvetra.libbilling.shop.ShopActivity;
import com.dalvetra.libbilling.workers.ConsumeWorker;
import com.dalvetra.libbilling.workers.VerifyWorker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CBilling implements IBillingProvider, IBillingController, INetworkTask
{
    private final static String TAG = "[WebTS]CBilling";
    private static final CBilling instance = new CBilling();

    /**
     * Static and keyed by product ID; each InitBilling call puts every entry again, replacing
     * entries with the same ID.
     */
    public static final Map<String, CItemProduct> PRODUCT_LIST = new HashMap<>();

    private IBillingProgress mDispatcher = null;
    /**
     * Held weakly so this long-lived singleton does not keep the activity alive; each use goes
     * through get().
     */
    private WeakReference<Activity> mAct;
    private BillingManager mBillingManager;
    private BillingController mBillingController;
    private WorkManager mWorkManager;
    /**
     * Last order sent for verification; cleared when a mode 1 result arrives.
     */
    private String mOrderID = "";

    private CBilling() {
    }

    /**
     * The activity is stored before InitBilling because InitBilling reads it; the WorkManager is
     * fetched afterwards from the same activity.
     */
    public void Init(Activity activity, IBillingProgress dispatcher) {
        this.mAct = new WeakReference<>(activity);
        this.mDispatcher = dispatcher;
        InitBilling();
        mWorkManager = WorkManager.getInstance(mAct.get());
    }

    public void InitBilling() {
        mBillingController = new BillingController(this);
        mBillingManager = new BillingManager(mAct.get(), mBillingController.getUpdateListener());

        // IDS, IMAGE_R_IDS, TITLES, DESCS and DISCOUNTS are read at the same index, so the other
        // arrays need at least as many entries as IDS. Titles and descriptions are string resource
        // IDs resolved here.
        for(int i = 0; i < ItemConstants.IDS.length; i++)
        {
            String id = ItemConstants.IDS[i];
            CItemProduct item = new CItemProduct(id, "inapp", ItemConstants.IMAGE_R_IDS[i],
                    mAct.get().getString(ItemConstants.TITLES[i]), mAct.get().getString(ItemConstants.DESCS[i]), ItemConstants.DISCOUNTS[i]);
            PRODUCT_LIST.put(id, item);
        }
    }

    public String GetUserID(){
        return mBillingManager.getUserID();
    }

    public void OnBillingSetUserInfo(String _userId, String _acccessToken, String _scode) {
        mBillingManager.setUserID(_userId);
        mBillingManager.setScode(_scode);
    }

    public void OnBillingQueryPurchases(){
        mBillingManager.queryPurchases();
    }

    public void OnSetProductRowDataList(){
        mBillingManager.setProductRowDataList();
    }

    public void RequestWebInAppVerify(final String productId, String purchaseToken, String orderID){
        // the same order may be reported more than once; verify it only once
        if(mOrderID.equals(orderID))
            return;

        // Kept until a mode 1 result clears it, so any repeat of this order in the meantime is
        // skipped.
        mOrderID = orderID;

        final OneTimeWorkRequest verifyWorkRequest =
                new OneTimeWorkRequest.Builder(VerifyWorker.class)
                        .setInputData(createInputDataForUri(productId, purchaseToken)).build();

        final OneTimeWorkRequest consumeWorkRequest = new OneTimeWorkRequest.Builder(ConsumeWorker.class).build();

        // The chain is unique per purchase token with KEEP, so a second request for a token whose
        // chain is still pending is ignored. The consume worker runs only after the verify worker
        // succeeds.
        mWorkManager.beginUniqueWork(purchaseToken, ExistingWorkPolicy.KEEP, verifyWorkRequest)
                .then(consumeWorkRequest).enqueue();

        if(getBillingManager().getReceiver() != null)
            getBillingManager().getReceiver().ShowProgressDialog();
    }

    /**
     * Packs the package name, product, token, user ID and scode as string input for VerifyWorker.
     */
    private Data createInputDataForUri(String _productID, String _purahseToken) {
        Data.Builder builder = new Data.Builder();
        builder.putString("packageName", Constants.PACKAGE_NAME);
        builder.putString("productId", _productID);
        builder.putString("purchaseToken", _purahseToken);
        builder.putString("user_id", mBillingManager.getUserID());
        builder.putString("scode", mBillingManager.getScode());
        return builder.build();
    }

    @Override
    public void onBillingManagerSetupFinished(){
        CUtils.LOGD("onBillingManagerSetupFinished");
    }

    @Override
    public void onConsumeFinished(int resultCode){
        CUtils.LOGD("onConsumeFinished:" + resultCode);
        if(getBillingManager().getReceiver() != null)
            getBillingManager().getReceiver().CloseProgressDialog();
        // A resultCode of 0 counts as success. The receiver finishes the purchase, and the toast
        // is posted to the main looper with no delay so it shows from the UI thread whatever
        // thread called this.
        if(resultCode == 0) {
            if(getBillingManager().getReceiver() != null)
                getBillingManager().getReceiver().AfterPurchase();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     CUtils.ShowToast(mAct.get().getString(R.string.billingConsumeSuccess));
                                                 }
                                             }
                    , 0);
        }
    }

    @Override
    public void onPurchasesUpdated(Purchase purchase) {
        if(purchase != null) {
            // Only the first product of the purchase is verified.
            String productID = purchase.getProducts().get(0);
            RequestWebInAppVerify(productID, purchase.getPurchaseToken(), purchase.getOrderId());
        }
    }

    @Override
    public void OnNetworkResult(String str, int mode, String userdata){
        // 1: billing verify request
        if(mode == 1) {
            try {
                // Cleared first so the same order can be requested again whatever the outcome.
                mOrderID = "";
                final JSONObject json = new JSONObject(str);
                int result = json.getInt("Result");
                CUtils.LOGD(TAG, "OnNetworkResult : WEB_REQUEST_BILLING_VERIFY : str:" + str);
                CUtils.LOGD(TAG, "OnNetworkResult : WEB_REQUEST_BILLING_VERIFY : purchaseToken:" + userdata);
                CUtils.ShowToast("WEB_REQUEST_BILLING_VERIFY:" + str);
                // Result 0 or 6 consumes the purchase whose token is in userdata; 4 and any other
                // value only toast a failure message with the code appended.
                if (result == 0 || result == 6) {
                    CUtils.LOGD("OnNetworkResult : WEB_REQUEST_BILLING_VERIFY : Result:" + result);
                    mBillingManager.consumeAsync(userdata);
                }
                else if (result == 4) {
                    CUtils.ShowToast(mAct.get().getString(R.string.billingVerifyFailed_4) + result);
                }
                else {
                    CUtils.ShowToast(mAct.get().getString(R.string.billingVerifyFailed) + result);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                CUtils.LOGD(TAG, "JSONException:" + e.getMessage());
                CUtils.LOGD(TAG, "JSONException str:" + str);
                CUtils.ShowToast(e.getMessage());
            }
            finally {
                // Runs on success, failure and parse errors alike, so the dispatcher is told the
                // billing flow ended in every mode 1 case.
                mDispatcher.OnBillingEnd();
            }
        }
    }

    /**
     * Stores the new key count, then updates the shop's key count text if a shop screen is open.
     */
    public void OnUpdateShopKeyCount(int _keyCount) {
        CUtils.LOGD(TAG, "OnUpdateShopKeyCount:" + _keyCount);
        mBillingManager.setKeyCount(_keyCount);
        if(AppManager.shared().getShopActivity() != null)
            ((ShopActivity)AppManager.shared().getShopActivity()).setKeyCountTextView();
    }

    public void OnUpdateUserData(boolean _bPurchased, int _cntMemo){
        CUtils.LOGD(TAG, "OnUpdateUserData bPurchased:" + _bPurchased + " cntMemo:" + _cntMemo);
        mBillingManager.setBPurchased(_bPurchased);
        mBillingManager.setCntMemo(_cntMemo);
    }

    public void OnUpdateCntMemo(int _cntMemo){
        CUtils.LOGD(TAG, "OnUpdateCntMemo cntMemo:" + _cntMemo);
        mBillingManager.setCntMemo(_cntMemo);
        if(AppManager.shared().getShopActivity() != null)
            ((ShopActivity)AppManager.shared().getShopActivity()).setPosBoxButton();
    }

    public static CBilling shared() {
        return instance;
    }

    public BillingManager GetBillingManager(){
        return mBillingManager;
    }

    public BillingController getBillingController() {
        return mBillingController;
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }
}
