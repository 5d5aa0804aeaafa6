package com.rendanex.util.permission;

/**
 * Told when every requested permission is granted.
 */
public interface RequestCallback {
    void onGranted();
}
