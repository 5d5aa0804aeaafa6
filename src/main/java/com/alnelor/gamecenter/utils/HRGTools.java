/*
 * Opens the customer-service address from the game config in whatever app handles a view intent
 * for it, logging rather than throwing when it cannot.
 */
package com.alnelor.gamecenter.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alnelor.gamecenter.HRGGameSDK;

public class HRGTools {
    /**
     * Opens the customer-service address that the game config gave.
     */
    public static void contactCustomerService(Activity activity) {
        String url = HRGGameSDK.getInstance().getServiceUrl();
        // Null and empty both count as no address.
        if (TextUtils.isEmpty(url)) {
            Logger.error("HRGTools", "No customer service address in the game config.");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // Reached when no app can open the address.
            Logger.error("HRGTools", "Cannot open customer service: " + e);
        }
    }
}
