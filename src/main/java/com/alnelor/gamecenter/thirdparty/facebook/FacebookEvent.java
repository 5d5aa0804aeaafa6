/*
 * Reports an in-app purchase to Facebook app events, using the application context so no activity
 * is needed.
 */
package com.alnelor.gamecenter.thirdparty.facebook;

import com.alnelor.gamecenter.HRGGameApplication;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEvent {
    /**
     * Hands a purchase to Facebook's app events.
     */
    public static void logPurchase(float price, String currency) {
        // Float.toString first keeps 0.99f as 0.99 instead of its binary expansion; an unknown
        // currency code throws.
        AppEventsLogger.logPurchase(HRGGameApplication.getContext(), new BigDecimal(Float.toString(price)), Currency.getInstance(currency));
    }
}
