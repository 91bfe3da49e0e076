/*
 * Backs a RecyclerView shop list in which two header rows frame the products. Position 0 is the
 * first header, position 1 is the first product, position 2 is the second header, and later
 * positions hold the remaining products. UpdateList replaces the data and redraws the list. A
 * button click comes back through IClickListener, is mapped to a list index and starts a purchase
 * with the billing manager.
 */
package com.dalvetra.libbilling.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.libbilling.CBilling;
import com.dalvetra.libbilling.R;
import com.dalvetra.libbilling.inapp.CItemProduct;
import com.dalvetra.libbilling.inapp.IBillingProvider;

import java.util.ArrayList;

public class CustomAdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IClickListener {
    private static final String TAG = "[WebTS]CustomAdapterProduct";

    /**
     * Header rows added to the product count, and the offset from adapter position to list index
     * after the second header.
     */
    private final int ADD_ITEM_CNT = 2;
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_LIMIT = 1;
    private final int VIEW_TYPE_SINGLE_NO_DISCOUNT = 2;
    /**
     * Adapter position of the second header; positions below it map to an index by subtracting
     * one, others by subtracting ADD_ITEM_CNT.
     */
    private final int POSITION_HEADER_SINGLE = 2;
    /**
     * Denominator of the remaining-count text on the first product row; once purchased,
     * monthlyItemRemainCount is the numerator, giving 1/1.
     */
    int MONTHLY_ITEM_MAX = 1;
    int monthlyItemRemainCount = 1;

    private final IShopReceiver mReceiver;
    private IBillingProvider mBillingProvider;
    private ArrayList<ProductRowData> mList;

    public CustomAdapterProduct(IBillingProvider billing, IShopReceiver rev) {
        mBillingProvider = billing;
        mReceiver = rev;
        if (mList == null) mList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_header, parent, false);
            return new HeaderViewHolder(view);
        }

        int layoutRes;
        layoutRes = R.layout.product_item;

        // Any other type, including 3 from getItemViewType, keeps product_item; every non-header
        // row uses CustomViewHolder with this adapter as listener.
        if (viewType == VIEW_TYPE_LIMIT) {
            layoutRes = R.layout.product_limit_item;
        } else if (viewType == VIEW_TYPE_SINGLE_NO_DISCOUNT) {
            layoutRes = R.layout.product_item_no_discount;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);

        return new CustomViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = position;
        CUtils.LOGD(TAG, "onBindViewHolder Element " + pos + " set.");

        if (holder instanceof HeaderViewHolder) {
            String headlineLimit = holder.itemView.getContext().getString(R.string.product_header_limit);
            String headlineSingle = holder.itemView.getContext().getString(R.string.product_header_single);
            String title = pos > 0 ? headlineSingle : headlineLimit;

            ((HeaderViewHolder) holder).header_title.setText(title);
        } else {
            CustomViewHolder vh = (CustomViewHolder) holder;

            // Position 1 gives index 0, position 3 gives 1, and position 5 gives 3; headers never
            // reach here.
            int p = (pos == 1) ? 0 : pos - ADD_ITEM_CNT;

            if (mList != null && mList.size() > 0) {
                ProductRowData item = mList.get(p);
                String productId = item.getProductId();
                setViewHolderForStaticData(vh, productId);

                String buttonText = item.getFormattedPrice();

                vh.mBtnPurchase.setText(buttonText);

                // 월간 1회 상품은 버튼 disabled 시켜야 함
                boolean bPurchased = mBillingProvider.getBillingManager().getBPurchased();
                CUtils.LOGD(TAG, "getBPurchased:" + bPurchased);
                // Only index 0 (position 1) can be disabled, and the purchased flag is read again
                // on every bind.
                if (bPurchased && p == 0) {
                    // 구매한 적이 있다면 버튼 비활성화
                    CUtils.LOGD(TAG, "월간 1회 구매 상품 이미 구매함");
                    if (vh.mItemRemainCount != null) {
                        vh.mItemRemainCount.setText(monthlyItemRemainCount + "/" + MONTHLY_ITEM_MAX);
                        vh.mItemRemainCount.setEnabled(false);
                    }
                    if (vh.mBtnPurchase != null) {
                        vh.mBtnPurchase.setText(R.string.button_text_buy_disabled);
                        vh.mBtnPurchase.setEnabled(false);
                    }
                } else {
                    // Recycled holders may still be disabled, so this resets the count to 0/1 and
                    // re-enables the button, keeping the price text.
                    if (vh.mItemRemainCount != null) {
                        vh.mItemRemainCount.setText("0/" + MONTHLY_ITEM_MAX);
                    }
                    vh.mBtnPurchase.setEnabled(true);
                }
            }
        }
    }

    private void setViewHolderForStaticData(CustomViewHolder vh, String productId) {
        // A product missing from PRODUCT_LIST leaves whatever a recycled holder last showed.
        if (CBilling.PRODUCT_LIST.containsKey(productId)) {
            final CItemProduct item = CBilling.PRODUCT_LIST.get(productId);

            vh.sku_icon.setImageResource(item.getIconRid());
            vh.title.setText(item.getTitle());

            vh.description.setText(item.getDesc());

            vh.mDiscount.setImageResource(item.getDiscountRid());
        }
    }

    @Override
    public int getItemCount() {
        int len = 0;

        if (mList != null) len = mList.size();

        // An empty list still gives two rows: the first header and an unfilled product row at
        // position 1.
        return ADD_ITEM_CNT + len;
    }

    @Override
    public void onButtonClicked(int position) {
        if (mList == null || mList.size() == 0) return;

        // Inverse of the binding map: position 1 gives index 0, and position 3 gives 1.
        int pos = (POSITION_HEADER_SINGLE > position) ? position - 1 : position - ADD_ITEM_CNT;

        ProductRowData item = mList.get(pos);
        mBillingProvider.getBillingManager().purchaseProduct(item.getProductDetails(), mReceiver);
    }

    public void UpdateList(ArrayList<ProductRowData> skuDetailsList) {
        CUtils.LOGD("UpdateList");
        if (mList != null) {
            // Refills the adapter's own list rather than keeping the caller's; a null argument
            // makes addAll throw.
            mList.clear();
        } else {
            mList = new ArrayList<>();
        }

        mList.addAll(skuDetailsList);

        notifyDataSetChanged();
    }

    public void UpdateBuyButtonState() {
        CUtils.LOGD("UpdateBuyButtonState");
        // Rebinds every row so the purchased flag and button state are read again.
        notifyDataSetChanged();
    }

    public IBillingProvider GetBillingProvider() {
        return mBillingProvider;
    }

    public void SetBillingProvider(IBillingProvider billingProvider) {
        mBillingProvider = billingProvider;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == POSITION_HEADER_SINGLE) {
            return VIEW_TYPE_HEADER;
        }

        if (position == 1) {
            return VIEW_TYPE_LIMIT;
        }

        // Position 5, the fourth product, gets the no-discount layout; other product rows get type
        // 3.
        if (position == 5) {
            return VIEW_TYPE_SINGLE_NO_DISCOUNT;
        }

        return 3;
    }
}
