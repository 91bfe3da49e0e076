/*
 * Holds the views of one product row. The same holder serves the limit, no-discount and default
 * layouts, so a view a layout lacks stays null, and the adapter checks for that.
 */
package com.dalvetra.libbilling.shop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.libbilling.R;

public class CustomViewHolder extends RecyclerView.ViewHolder {
    protected TextView title;
    protected ImageView sku_icon;
    protected TextView description;
    protected Button mBtnPurchase;
    protected ImageView mDiscount;
    protected TextView mItemRemainCount;

    public CustomViewHolder(View view, IClickListener clickListener) {
        super(view);

        title = view.findViewById(R.id.title);
        sku_icon = view.findViewById(R.id.sku_icon);
        description = view.findViewById(R.id.description);
        mBtnPurchase = view.findViewById(R.id.state_button);
        if (mBtnPurchase != null) {
            mBtnPurchase.setOnClickListener(e -> {
                // Reports the adapter position, which the adapter converts to a list index.
                clickListener.onButtonClicked(getAdapterPosition());
            });
        }
        mDiscount = view.findViewById(R.id.discount);
        mItemRemainCount = view.findViewById(R.id.item_remain_count);
    }
}
