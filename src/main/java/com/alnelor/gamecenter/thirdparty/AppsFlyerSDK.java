/*
 * Forwards purchases to AppsFlyer as af_purchase events with order id, product name, currency and
 * revenue.
 */
package com.alnelor.gamecenter.thirdparty;

import com.alnelor.gamecenter.HRGGameApplication;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {
    /**
     * Hands a purchase to AppsFlyer as its purchase event.
     */
    public static void trackPurchase(String orderId, String productName, String currency, float price) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_order_id", orderId);
        values.put("af_content_id", productName);
        values.put("af_currency", currency);
        values.put("af_revenue", price);
        // Uses the context kept by HRGGameApplication.initialize, so that must run first.
        AppsFlyerLib.trackEvent(HRGGameApplication.getContext(), "af_purchase", values);
    }
}
