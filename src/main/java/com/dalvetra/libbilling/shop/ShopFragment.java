package com.dalvetra.libbilling.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.libbilling.CBilling;
import com.dalvetra.libbilling.R;
import com.dalvetra.libbilling.inapp.BillingManager;

import java.util.ArrayList;

/**
 * Google Billing Library를 사용하여 인앱구매 리스트를 보여준다.<br>
 */
public class ShopFragment extends Fragment {
    private static final String TAG = "[WebTS]ShopFragment";
    private static final int SPAN_COUNT = 1;
    private static final String  KEY_LAYOUT_MANAGER = "layoutManager";
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    };

    protected LayoutManagerType mCurrentLayoutManagerType;

    protected RecyclerView.LayoutManager    mLayoutManager;
    /**
     * 리스트 / 로딩중 / 에러메시지 중에 하나 보여주기
     */
    private RecyclerView    mRecyclerView;
    private View            mLoadingView;
    private TextView        mErrorTextView;
    public     CustomAdapterProduct   mAdapterProduct;

    public ShopFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View            the_view = inflater.inflate(R.layout.shop_list, container, false);

        the_view.setTag(TAG);

        mRecyclerView = the_view.findViewById(R.id.shop_list);
        mLoadingView = the_view.findViewById(com.dalvetra.commonlibrary.R.id.screen_wait);
        mErrorTextView = the_view.findViewById(R.id.error_textview);

        mLayoutManager = new LinearLayoutManager(getActivity());
        // The default is the grid type; with SPAN_COUNT 1 it shows a single column, which looks
        // the same as a linear list.
        mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;

        // Restores the layout type saved in onSaveInstanceState so a rotation keeps the same
        // manager.
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        }

        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        //쿼리 비동기 할 수 없으면 에러 처리 해야 해.
        if (isSupportedQueryProductDetailsAsync()) {
            mAdapterProduct = new CustomAdapterProduct(CBilling.shared(), (IShopReceiver)getActivity());
            mRecyclerView.setAdapter(mAdapterProduct);
            queryProductDetails();
        } else {
            BillingManager  billingManager =  CBilling.shared().getBillingManager();
            int nBillingClientResponseCode = billingManager.isFeatureSupported();
            displayAnErrorIfNeeded(nBillingClientResponseCode);
        }
        return the_view;
    }

    private boolean isSupportedQueryProductDetailsAsync() {
        BillingManager   billingManager =  CBilling.shared().getBillingManager();
        int nBillingClientResponseCode = billingManager.isFeatureSupported();

        boolean     bResult = false;
        if (nBillingClientResponseCode == BillingClient.BillingResponseCode.OK) {
            bResult = true;
        }
        CUtils.LOGD(TAG, "QueryProductDetailsAsync 지원 여부:" + nBillingClientResponseCode); //정상=0

        return bResult;
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            // The cast holds because both managers used here are LinearLayoutManager subclasses;
            // the first fully visible row is kept across the switch.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        if (layoutManagerType == LayoutManagerType.GRID_LAYOUT_MANAGER) {
            mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
            mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        } //set layout manager

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Fills the product list from the billing manager.<br>
     */
    private void queryProductDetails() {
        if (CBilling.shared() == null) return;

        long startTime = System.currentTimeMillis();
        CUtils.LOGD(TAG, "queryProductDetails: " + (System.currentTimeMillis() - startTime) + "ms");
        // Rows are added only while the hosting activity is alive, because the adapter update
        // touches its views.
        if (getActivity() != null && !getActivity().isFinishing()) {
            addProductRows();
        }
    }

    private void addProductRows() {
        CUtils.LOGD("addProductRows");

        BillingManager billingManager = CBilling.shared().getBillingManager();
        ArrayList<ProductRowData> productRowDataList = billingManager.getProductRowDataList();

        if (mAdapterProduct.GetBillingProvider() == null) mAdapterProduct.SetBillingProvider(CBilling.shared());
        // When the list is still empty the billing manager is asked to build it, and the adapter
        // is not updated on this call.
        if (productRowDataList.size() == 0) {
            CUtils.LOGD(TAG, "productRowDataList.size() == 0");
            CBilling.shared().getBillingManager().setProductRowDataList();
        } else {
            mAdapterProduct.UpdateList(productRowDataList);
        }
    }

    /**
     * In case of a Billing Library related error, display an error message.
     *
     * @param code The error code to use to configure the error message.
     */
    public void displayAnErrorIfNeeded(int code) {
        // When the code is not OK, there are issues with using Google Play Billing.
        if (getActivity() == null || getActivity().isFinishing()) {
            CUtils.LOGI("No need to show an error - activity is finishing already");
            return;
        }

        // Hides the loading view and shows the error text, so the screen displays only one state
        // at a time.
        mLoadingView.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.VISIBLE);

        switch (code) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                CUtils.LOGD(TAG, "Google Billing Client Error:FEATURE_NOT_SUPPORTED");
                CUtils.ShowToast("Google Billing Client Error:FEATURE_NOT_SUPPORTED");
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                CUtils.LOGD(TAG, "Google Billing Client Error:SERVICE_UNAVAILABLE");
                CUtils.ShowToast("Google Billing Client Error:SERVICE_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                CUtils.LOGD(TAG, "Google Billing Client Error:BILLING_UNAVAILABLE");
                CUtils.ShowToast("Google Billing Client Error:BILLING_UNAVAILABLE");
                break;
            default:
                String errorMessage = "Google Billing Client Error:" + code;
                CUtils.LOGD(TAG, errorMessage);
                CUtils.ShowToast(errorMessage);
        }
    }


    /*
     * @param nShow If {@code true}, the UI will show wait screen.
     */
    public void ShowWaitScreen(final boolean nShow) {
        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
            mLoadingView.setVisibility(nShow ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(nShow ? View.GONE : View.VISIBLE);
        }, 1);
    }
}
