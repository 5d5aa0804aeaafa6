package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * Stand-in for the store's billing service, which this build cannot reach. Every purchase is
 * answered unpaid, unless a test's own call to setPaysForTest(true) makes it pay: then it hands
 * back the purchase data (the store's order id, the product, the game's order id as payload) and
 * a signature of that data. Its answers come straight to the listener, never as an activity
 * result.
 */
public class BillingService {
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid, String purchaseData, String signature);
    }

    private static boolean sPays;
    private static int sOrderCount;

    private Activity mActivity;

    public BillingService(Activity activity) {
        mActivity = activity;
    }

    public static void setPaysForTest(boolean pays) {
        sPays = pays;
    }

    public void purchase(Activity activity, String productId, String payload, PurchaseListener listener) {
        if (!sPays || mActivity == null) {
            listener.onPurchaseResult(false, null, null);
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("orderId", "GPA." + System.currentTimeMillis() + "-" + (++sOrderCount));
            data.put("packageName", activity.getPackageName());
            data.put("productId", productId);
            data.put("purchaseTime", System.currentTimeMillis());
            data.put("purchaseState", 0);
            data.put("developerPayload", payload);
            String purchaseData = data.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes("UTF-8"));
            listener.onPurchaseResult(true, purchaseData, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (Exception e) {
            listener.onPurchaseResult(false, null, null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mActivity = null;
    }
}
