/*
 * A read-only product entry with id, name, currency and price.
 */
package com.alnelor.gamecenter.bean;

/**
 * One product of the server's goods list (filled by Gson).
 */
public class HRGProduct {
    private String productId;
    private String productName;
    private String currency;
    private float productPrice;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCurrency() {
        return currency;
    }

    public float getProductPrice() {
        return productPrice;
    }

    @Override
    public String toString() {
        // Space-separated, for example "p1 Gems 0.99 USD" for a price of 0.99f.
        return productId + " " + productName + " " + productPrice + " " + currency;
    }
}
