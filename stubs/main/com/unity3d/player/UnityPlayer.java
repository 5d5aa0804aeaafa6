package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player: there is no game scene to receive messages, so each message is
 * logged (tag "Unity") as the named object would receive it.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + " " + message);
    }
}
