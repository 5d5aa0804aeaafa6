package com.google.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's advertising id: no ad service runs on this host, so there is no
 * id (null), as on a device without one.
 */
public class AdvertisingIdService {
    public static String getId(Context context) {
        return null;
    }
}
