/*
 * Stores two values in a private shared-preferences file: whether the policy was agreed and the
 * device id the server returned.
 */
package com.alnelor.gamecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps on the device: the policy tick and the device id from the server.
 */
public class DeviceUtil {
    private static final String SP_DEVICE = "hrg_sp_device";
    private static final String KEY_POLICY = "policy_agreed";
    private static final String KEY_DEVICE_ID = "device_id";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE);
    }

    public static boolean isPolicyAgreed(Context context) {
        // False until setPolicyAgreed stores true.
        return sp(context).getBoolean(KEY_POLICY, false);
    }

    public static void setPolicyAgreed(Context context, boolean agreed) {
        // apply writes in the background, but a read in this process right after already sees the
        // value.
        sp(context).edit().putBoolean(KEY_POLICY, agreed).apply();
    }

    public static String getDeviceId(Context context) {
        // An empty string, not null, means no id has been stored yet.
        return sp(context).getString(KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        sp(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
