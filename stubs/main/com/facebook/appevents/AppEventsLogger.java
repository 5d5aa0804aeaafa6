package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for Facebook's app events service, which this build cannot reach: each purchase is
 * logged (tag "FacebookAppEvents") as it would be sent.
 */
public class AppEventsLogger {
    public static void logPurchase(Context context, BigDecimal amount, Currency currency) {
        Log.i("FacebookAppEvents", "purchase " + amount + " " + currency.getCurrencyCode());
    }
}
