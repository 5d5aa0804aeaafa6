/*
 * On Android 6.0 and later, checks that phone-state and external-storage permissions are granted
 * before opening ArabSDK. When either is missing it builds a critical PermissionUtil request whose
 * onGranted callback opens ArabSDK. Otherwise, and on older versions where permissions are granted
 * at install, it opens ArabSDK at once.
 */
package com.syteza.MoE;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.rendanex.util.permission.PermissionUtil;
import com.rendanex.util.permission.RequestCallback;

public class CheckActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When this path runs, ArabSDK opens only through onGranted.
            if (!PermissionUtil.areGranted(this, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil
                        .init(this)
                        .addPermission(android.Manifest.permission.READ_PHONE_STATE)
                        .addPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setDenyDesc(getString(R.string.check_deny_desc))
                        .setRationale(getString(R.string.check_rationale))
                        .setCritical()
                        .setCallback(new RequestCallback() {
                            @Override
                            public void onGranted() {
                                startUnity();
                            }
                        })
                        .request();
            } else {
                startUnity();
            }
        } else {
            startUnity();
        }
    }

    private void startUnity() {
        Intent intent = new Intent(this, ArabSDK.class);
        startActivity(intent);
        // Finishing removes this activity from the back stack, so leaving ArabSDK does not come
        // back here.
        finish();
    }
}
