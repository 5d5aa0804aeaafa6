package com.alnelor.gamecenter.utils;

import android.app.Activity;

import com.alnelor.gamecenter.enums.ErrorCode;

/**
 * A short message on the screen, shown as a toast (the build has no design library).
 */
public class SnackbarUtil {
    public static void show(Activity activity, String resName) {
        ToastUtil.showWithResName(activity, resName);
    }

    public static void showErrorCode(Activity activity, ErrorCode code) {
        show(activity, code.getResName());
    }
}
