/*
 * Delivers the device-id request's code and the device id.
 */
package com.alnelor.gamecenter.callback;

import com.alnelor.gamecenter.enums.ErrorCode;

public interface DeviceCallback {
    void onResult(ErrorCode code, String deviceId);
}
