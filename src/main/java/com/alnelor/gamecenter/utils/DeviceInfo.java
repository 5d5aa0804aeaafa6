/*
 * Gathers identifiers and build details of the device, each read fresh on every call from system
 * services, settings or Build fields.
 */
package com.alnelor.gamecenter.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.google.ads.AdvertisingIdService;

/**
 * The device's identifiers and make, sent with the device-id request.
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        // Keeping the application context means a DeviceInfo held for long does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public String getAdvertisingId() {
        return AdvertisingIdService.getId(context);
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public String getSerial() {
        return Build.SERIAL;
    }
}
