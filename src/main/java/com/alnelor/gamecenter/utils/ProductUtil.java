/*
 * Holds the goods map in one shared instance, created on first use; the map is replaced whole by
 * setProductMap and read by product id.
 */
package com.alnelor.gamecenter.utils;

import com.alnelor.gamecenter.bean.HRGProduct;

import java.util.Map;

/**
 * The server's goods list, by product id.
 */
public class ProductUtil {
    private static ProductUtil instance;
    private Map<String, HRGProduct> productMap;

    public static synchronized ProductUtil getInstance() {
        if (instance == null) {
            instance = new ProductUtil();
        }
        return instance;
    }

    public void setProductMap(Map<String, HRGProduct> productMap) {
        this.productMap = productMap;
    }

    public void description() {
        // Throws when called before a map has been set.
        Logger.debug("ProductUtil", "Products: " + productMap.values());
    }

    public boolean isExist() {
        // A null map and an empty one both count as absent.
        return productMap != null && !productMap.isEmpty();
    }

    public HRGProduct getProduct(String productId) {
        return productMap == null ? null : productMap.get(productId);
    }
}
