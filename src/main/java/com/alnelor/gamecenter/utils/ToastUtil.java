/*
 * Shows short toasts from literal text, a string resource name or an ErrorCode's resource name,
 * using the application context when none is passed.
 */
package com.alnelor.gamecenter.utils;

import android.content.Context;
import android.widget.Toast;

import com.alnelor.gamecenter.HRGGameApplication;
import com.alnelor.gamecenter.enums.ErrorCode;

public class ToastUtil {
    public static void showWithMsg(String msg) {
        Toast.makeText(HRGGameApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showWithResName(String resName) {
        showWithResName(HRGGameApplication.getContext(), resName);
    }

    public static void showWithResName(Context context, String resName) {
        // An unknown resource name makes getString throw before any toast appears.
        Toast.makeText(context, ResUtil.getString(context, resName), Toast.LENGTH_SHORT).show();
    }

    public static void showWithErrorCode(Context context, ErrorCode code) {
        showWithResName(context, code.getResName());
    }
}
