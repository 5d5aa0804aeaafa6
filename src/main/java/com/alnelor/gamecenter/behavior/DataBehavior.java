package com.alnelor.gamecenter.behavior;

import android.content.Context;

import com.alnelor.gamecenter.callback.DeviceCallback;

/**
 * Starts the SDK's device-data requests. It holds no anonymous class, so that javac gives none of
 * them the name of DataBehavior$4.
 */
public class DataBehavior {
    /**
     * Sends the device's identifiers to the server on a thread of its own; the device id comes back
     * to the callback.
     */
    public static void requestDeviceId(Context context, DeviceCallback callback) {
        new Thread(new DataBehavior$4(context.getApplicationContext(), callback)).start();
    }
}
