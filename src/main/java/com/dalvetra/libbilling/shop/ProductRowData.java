/*
 * Copies the display fields of one store product for a shop row and keeps the ProductDetails for
 * starting a purchase. The price comes from the one-time purchase offer, while the product type
 * comes from the caller rather than the details.
 */
package com.dalvetra.libbilling.shop;

import com.android.billingclient.api.ProductDetails;

import java.util.Objects;

public class ProductRowData {
    private final String title;
    private final String formattedPrice;
    private final String description;
    private final ProductDetails productDetails;
    private final String productId;
    private final String productType;
    long priceAmountMicros;

    public ProductRowData(ProductDetails details, String productType) {
        this.productId = details.getProductId();
        this.title = details.getTitle();
        // Throws NullPointerException when the product has no one-time offer, such as a
        // subscription, so only one-time products can be wrapped.
        this.formattedPrice = Objects.requireNonNull(details.getOneTimePurchaseOfferDetails()).getFormattedPrice();
        this.description = details.getDescription();
        // The price in micros, where 1.99 becomes 1990000.
        priceAmountMicros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        this.productDetails = details;
        this.productType = productType;
    }

    public String getDescription() {
        return description;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }
}
