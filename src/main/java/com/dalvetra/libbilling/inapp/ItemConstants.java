/*
 * Parallel tables for four in-app products: entries at the same index in IDS, IMAGE_R_IDS, TITLES,
 * DESCS and DISCOUNTS belong together, so all five arrays must keep the same order and length.
 * BillingManager treats IDS[0] as the one product that sets its purchased flag.
 */
package com.dalvetra.libbilling.inapp;

import com.dalvetra.libbilling.R;

public class ItemConstants {
    public static final String[] IDS = new String[] {
            "com.solterio.tsumego.key_monthly",// 월정액 상품
            "com.solterio.tsumego.key_product1",
            "com.solterio.tsumego.key_product2",
            "com.solterio.tsumego.key_product3"
    };

    public static int[] IMAGE_R_IDS = new int[]{
        R.drawable.icon_key_monthly,
        R.drawable.icon_key_basic01,
        R.drawable.icon_key_basic02,
        R.drawable.icon_key_basic03
    };

    public static int[] TITLES = new int[] {
            R.string.product_item_title1,
            R.string.product_item_title2,
            R.string.product_item_title3,
            R.string.product_item_title4
    };

    public static int[] DESCS = new int[] {
            R.string.product_item_desc1,
            R.string.product_item_desc2,
            R.string.product_item_desc3,
            R.string.product_item_desc4
    };

    /**
     * The second product holds 0 here instead of a drawable reference.
     */
    public static int[] DISCOUNTS = new int[] {
            R.drawable.ico_emblem_50off,
            0,
            R.drawable.ico_emblem_20off,
            R.drawable.ico_emblem_60off
    };
}
