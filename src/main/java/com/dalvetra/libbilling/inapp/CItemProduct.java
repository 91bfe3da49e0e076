/*
 * Immutable record pairing a product ID and its billing product type with display data (icon,
 * title, description and discount values), all set once in the constructor and only read back
 * through getters.
 */
package com.dalvetra.libbilling.inapp;

public class CItemProduct {
    private final String id;
    private final String productType;
    private final int iconRid;
    private final String title;
    private final String desc;
    private final int discountRid;

    public CItemProduct(String id, String productType, int iconRid, String title, String desc, int discountRid) {
        this.id = id;
        this.productType = productType;
        this.iconRid = iconRid;
        this.title = title;
        this.desc = desc;
        this.discountRid = discountRid;
    }

    public String getDesc() {
        return desc;
    }

    public int getDiscountRid() {
        return discountRid;
    }

    public int getIconRid() {
        return iconRid;
    }

    public String getId() {
        return id;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }
}
