/*
 * Wraps a Play Billing client for one Activity: it connects on construction, then queries product
 * details and owned in-app purchases, launches purchase flows and consumes purchase tokens,
 * reporting results to a BillingUpdatesListener. Every request goes through executeServiceRequest,
 * which runs it at once when the connection flag is set and otherwise reconnects first, running it
 * only if setup returns OK. Purchase results from both the purchase flow and the purchase query
 * pass through onPurchasesUpdated, which rebuilds the shared mPurchases list before handing it to
 * the listener. It also caches the shop's product rows, filled once from CBilling.PRODUCT_LIST,
 * and holds plain getter/setter state such as a key count and a purchased flag.
 */
package com.dalvetra.libbilling.inapp;

import static com.dalvetra.commonlibrary.utils.CUtils.LOGD;
import static com.dalvetra.commonlibrary.utils.CUtils.LOGI;
import static com.dalvetra.commonlibrary.utils.CUtils.LOGW;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.libbilling.CBilling;
import com.dalvetra.libbilling.shop.IShopReceiver;
import com.dalvetra.libbilling.shop.ProductRowData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Sentinel kept in mBillingClientResponseCode until the first setup callback stores a real
     * response code.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private static final String TAG = "[WebTS]BillingManager";
    private final BillingClient mBillingClient;
    private final Activity mActivity;
    /**
     * Purchases accepted by handlePurchase in the latest update; cleared at the start of each
     * onPurchasesUpdated and passed to the listener as this same list object, so the listener sees
     * it change on the next update.
     */
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();

    /**
     * Tokens already scheduled by consumeAsync; created on first use and never emptied here, so
     * each token is requested only once per BillingManager.
     */
    private Set<String> mTokensToBeConsumed;
    /**
     * Set true only by an OK setup and false on disconnect; executeServiceRequest reads it to
     * decide whether to reconnect first.
     */
    private boolean mIsServiceConnected;

    private final BillingUpdatesListener mBillingUpdatesListener;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    
    private String mSolterioLoginID = "";
    private String mScode = "0";
    
    /**
     * Shop rows built once by setProductRowDataList and handed out directly by
     * getProductRowDataList.
     */
    private final ArrayList<ProductRowData> productRowDataList = new ArrayList<>();


    /**
     * Receives setup completion, consume results (token plus raw response code) and the list of
     * accepted purchases.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(String token, int result);
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    /**
     * Builds the client with this object as its purchase listener and starts connecting at once;
     * the listener hears onBillingClientSetupFinished only if setup returns OK.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        this.mActivity = activity;
        this.mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();

        LOGD(TAG, "Starting billing setup.");
        startServiceConnection(new Runnable() {
            @Override public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();// Notifying the listener that billing client is ready
                LOGD(TAG, "Setup successful. Querying inventory.");
            }
        });
    }

    /**
     * Connects asynchronously; executeOnSuccess runs only on an OK setup and may be null, while
     * any other code drops it and shows the result as a toast.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
                LOGD(TAG, "Setup failed.");
            }

            @Override public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                LOGD("onBillingSetupFinished Setup finished. Response code: "+responseCode);
                // Stored for every setup result, OK or not, so getBillingClientResponseCode
                // reflects the latest attempt.
                mBillingClientResponseCode = responseCode;

                if (responseCode == BillingResponseCode.OK) {
                    mIsServiceConnected = true;

                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }

                } else {
                    LOGD("Billing Response Code : "+responseCode);

                    // Toast needs a Looper thread, so the message is posted to the main looper
                    // instead of being shown from the setup callback.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> Toast.makeText(AppManager.shared().GetActivity(), billingResult.toString(), Toast.LENGTH_LONG).show(), 0);
                }
            }
        });
    }

    /**
     * Shared entry for purchase-flow results and query results. Only an OK code with a non-null
     * list reaches the listener, carrying just the purchases handlePurchase accepted;
     * USER_CANCELED, other codes and a null list leave mPurchases empty and notify no one.
     */
    @Override public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        mPurchases.clear();

        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            LOGI("onPurchasesUpdated() - OK");

            if(purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }

                mBillingUpdatesListener.onPurchasesUpdated(mPurchases);

            }else{
                LOGI("onPurchasesUpdated() - OK : list : null");
            }

        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            LOGI("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            LOGW("onPurchasesUpdated() got unknown resultCode: "+responseCode);
        }
    }


    /**
     * Adds the purchase to mPurchases once verifyValidSignature accepts its JSON and signature;
     * rejected purchases are only logged.
     */
    private void handlePurchase(Purchase purchase) {
        LOGD("handlePurchase");
        LOGD("==>"+purchase.getOriginalJson());
        LOGD("==>"+purchase.getSignature());

        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            LOGI("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        LOGD(TAG, "Got a verified purchase: " + purchase);
        mPurchases.add(purchase);
    }

    /**
     * Builds the request inside the runnable so it is sent only once a connection exists; the
     * caller's listener gets the library's response directly.
     */
    public void queryProductDetailsAsync(List<QueryProductDetailsParams.Product> productList, final ProductDetailsResponseListener listener) {
        LOGD(TAG, "BillingManager queryProductDetailsAsync");

        Runnable queryProductDetailsRequest = new Runnable() {
            @Override public void run() {
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().
                        setProductList(productList).build();
                mBillingClient.queryProductDetailsAsync(params, listener);
            }
        };

        executeServiceRequest(queryProductDetailsRequest);
    }

    public int isFeatureSupported(){
        BillingResult billingResult = mBillingClient.isFeatureSupported("fff");

        return billingResult.getResponseCode();

    }

    /**
     * Asks for owned INAPP purchases; the result goes through onQueryPurchasesFinished, and the
     * elapsed time is measured from when the runnable runs, not from this call.
     */
    public void queryPurchases() {
        Runnable queryToExecute = () -> {
            long time = System.currentTimeMillis();
            mBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (billingResult, list) -> {
                        onQueryPurchasesFinished(billingResult, list);
                        LOGI("Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                    });

        };

        executeServiceRequest(queryToExecute);
    }


    /**
     * On a non-OK code it returns without touching mPurchases, so the last list stays; otherwise
     * it reuses onPurchasesUpdated so queried purchases reach the listener the same way as new
     * ones.
     */
    private void onQueryPurchasesFinished(BillingResult result, List<Purchase> purchases) {

        if (mBillingClient == null || result.getResponseCode() != BillingResponseCode.OK) {
            LOGW("Billing client was null or result code (" + result.getResponseCode() + ") was bad - quitting");
            return;
        }

        LOGD(TAG, "onQueryPurchasesFinished : Query inventory was successful.");

        //Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        onPurchasesUpdated(result, purchases);
    }

    /**
     * Stores the receiver before the flow starts so getReceiver can hand it to whoever processes
     * the result. The launch result is only logged; the purchase outcome arrives later through
     * onPurchasesUpdated.
     */
    public void purchaseProduct(ProductDetails productDetails, IShopReceiver receiver) {
        LOGD(TAG, "purchaseProduct");

        mReceiver = receiver;

        Runnable purchaseFlowRequest = () -> {

            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            LOGD(TAG, "launchBillingFlow billingResult responseCode : "+billingResult.getResponseCode());

        };

        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Records the token before the request is sent, so a repeat call with the same token returns
     * early even if the first request is still pending or never ran.
     */
    public void consumeAsync(final String purchaseToken) {
        LOGD("BillingManager consumeAsync");

        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            LOGD(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        mTokensToBeConsumed.add(purchaseToken);

        Runnable consumeRequest = new Runnable() {
            @Override public void run() {
                LOGD(TAG, "BillingManager consumeRequest");

                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

                ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
                    @Override public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        LOGD(TAG, "BillingManager onConsumeListener onConsumeResponse");
                        // Passes on the token the library returns with the raw response code;
                        // judging success or failure is left to the listener.
                        mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
                    }
                };

                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    /**
     * Runs the request now when connected; otherwise startServiceConnection runs it only after an
     * OK setup, and a failed setup drops it.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    private boolean verifyValidSignature(String signedData, String signature) {
        return true;
    }

    /**
     * mKeyCount, mbPurchased and mCntMemo change only through their setters; mReceiver is set by
     * purchaseProduct.
     */
    private int mKeyCount = 0;
    private boolean mbPurchased = false;
    private int mCntMemo = 0;
    private IShopReceiver mReceiver;

    /**
     * Returns early when rows already exist, so repeated calls fill the list only once. Rows are
     * added in the query callback, so the list is still empty right after this method returns.
     */
    public void setProductRowDataList(){
        LOGD("addProductRows");

        if(!productRowDataList.isEmpty()){
            //이미 productRowDataList이 있어서 추가하지 않는다
            return;
        }

        List<QueryProductDetailsParams.Product> productList = getProductList(BillingClient.ProductType.INAPP);

        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {

                LOGD(TAG,"onProductDetailsResponse");
                LOGD(TAG,"addProductRows billingResult.getResponseCode():"+billingResult.getResponseCode());
                LOGD(TAG,"list.size:"+productDetailsList.size());

                if(billingResult.getResponseCode() == BillingResponseCode.OK){

                    //정렬 Ascending
                    Collections.sort(productDetailsList, new ProductIdComparatorAsc());

                    //표시 순서를 맞추기 위해 1번과 3번 항목을 바꾼다
                    if(productDetailsList.size() >= 4){
                        // Example: products sorted by ID as a, b, c, d become a, d, c, b; with
                        // fewer than four products the sorted order is kept.
                        Collections.swap(productDetailsList, 1, 3);
                    }

                    // The row count is checked after each add, so filling stops once it reaches
                    // the size of CBilling.PRODUCT_LIST and extra returned products get no row.
                    for(ProductDetails item : productDetailsList){
                        // 화면에 그리는 UI 데이터(일단은 그냥 기존 아이템 사용)
                        LOGD(TAG,"Adding product: " + item);
                        productRowDataList.add(new ProductRowData(item, BillingClient.ProductType.INAPP));

                        if (productRowDataList.size() >= CBilling.PRODUCT_LIST.size())
                            break;
                    }

                }
            }
        };


        queryProductDetailsAsync(productList, productDetailsResponseListener);
    }

    /**
     * 주어진 프로덕트타입에 해당하는 프로덕트 리스트를 반환 함
     */
    public final List<QueryProductDetailsParams.Product> getProductList(String productType) {
        LOGD(TAG,"getProductList");

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Keeps only the CBilling.PRODUCT_LIST entries whose stored product type equals
        // productType; an unmatched type gives an empty list.
        for (String productId : CBilling.PRODUCT_LIST.keySet()) {
            if (CBilling.PRODUCT_LIST.get(productId).getProductType().equals(productType)) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
        }
        return productList;
    }

    public int getKeyCount() {
        LOGD(TAG,"getKeyCount:"+mKeyCount);

        return mKeyCount;
    }

    public void setKeyCount(int mKeyCount) {
        LOGD(TAG,"setKeyCount:"+mKeyCount);

        this.mKeyCount = mKeyCount;
    }

    /**
     * Shares mbPurchased with setBPurchasedByProductId; whichever runs last decides what
     * getBPurchased returns.
     */
    public void setBPurchased(boolean _bPurchased) {
        LOGD(TAG,"서버로부터 받은 정보 : setBPurchased:" + _bPurchased);

        mbPurchased = _bPurchased;
    }

    public void setBPurchasedByProductId(String productId){
        LOGD(TAG,"아이템 구매 이후 앱에서 하는 액션 : setBPurchasedByProductId:"+ productId +" ItemConstants.IDS[0]:"+ItemConstants.IDS[0]);

        // Only IDS[0] sets the flag; any other ID, including null, clears it, overwriting what
        // setBPurchased stored.
        if(Objects.equals(productId, ItemConstants.IDS[0])){
            mbPurchased = true;
            LOGD(TAG,"setBPurchasedByProductId:" + productId + " 구입함");
        }else{
            mbPurchased = false;
        }
    }

    public boolean getBPurchased() {
        return mbPurchased;
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public int getCntMemo() {
        return mCntMemo;
    }

    public ArrayList<ProductRowData> getProductRowDataList() {
        return productRowDataList;
    }

    public IShopReceiver getReceiver() {
        return mReceiver;
    }

    public String getScode() {
        return mScode;
    }

    public String getUserID() {
        return mSolterioLoginID;
    }

    public void setCntMemo(int _cntMemo) {
        mCntMemo = _cntMemo;
    }

    public void setScode(String _scode) {
        mScode = _scode;
    }

    public void setUserID(String _id) {
        mSolterioLoginID = _id;
    }

    /**
     * Orders by product ID with String.compareTo, which compares character by character, so "p10"
     * sorts before "p2".
     */
    class ProductIdComparatorAsc implements Comparator<ProductDetails> {

        @Override
        public int compare(ProductDetails lhs, ProductDetails rhs) {

            return lhs.getProductId().compareTo(rhs.getProductId());

        }
    }
}
