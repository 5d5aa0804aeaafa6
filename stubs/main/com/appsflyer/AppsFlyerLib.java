package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer analytics service, which this build cannot reach: each event is
 * logged (tag "AppsFlyer") as it would be sent.
 */
public class AppsFlyerLib {
    public static void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i("AppsFlyer", eventName + " " + values);
    }
}
