/*
 * Delivers a result code with an untyped payload to its caller.
 */
package com.alnelor.gamecenter.callback;

import com.alnelor.gamecenter.enums.ErrorCode;

public interface DataCallback {
    void onResult(ErrorCode code, Object data);
}
