/*
 * Offers static permission checks plus a builder that gathers permissions and texts and, on
 * request, hands them to PermissionActivity as intent extras. The builder's callback is copied
 * into the static mCallback at request time, so only the latest request's callback survives.
 */
package com.rendanex.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Checks permissions, and builds a request that PermissionActivity carries out.
 */
public class PermissionUtil {
    /**
     * The callback of the latest request; PermissionActivity calls it when all are granted.
     */
    public static RequestCallback mCallback;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private String mDenyDesc;
    private String mRationale;
    private boolean mCritical;
    private RequestCallback mRequestCallback;

    private PermissionUtil(Activity activity) {
        mActivity = activity;
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean areGranted(Context context, String... permissions) {
        // An empty list counts as all granted.
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each permission's readable name from the library's strings ("hrg_permission_" and the
     * permission's last part in lower case); the permission itself where there is none.
     */
    public static String[] toText(Context context, String[] permissions) {
        String[] texts = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // "android.permission.CAMERA" gives "hrg_permission_camera"; a name without a dot is
            // used whole, since lastIndexOf gives -1.
            String name = "hrg_permission_" + permissions[i].substring(permissions[i].lastIndexOf('.') + 1).toLowerCase(Locale.US);
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            // getIdentifier returns 0 for a missing string, so the raw permission is shown
            // instead.
            texts[i] = id == 0 ? permissions[i] : context.getString(id);
        }
        return texts;
    }

    public static PermissionUtil init(Activity activity) {
        // A new builder per call; builders share nothing until request writes mCallback.
        return new PermissionUtil(activity);
    }

    public PermissionUtil addPermission(String permission) {
        // Order is kept and duplicates are not removed.
        mPermissions.add(permission);
        return this;
    }

    public PermissionUtil setDenyDesc(String denyDesc) {
        mDenyDesc = denyDesc;
        return this;
    }

    public PermissionUtil setRationale(String rationale) {
        mRationale = rationale;
        return this;
    }

    /**
     * There is no way to clear it on the same builder.
     */
    public PermissionUtil setCritical() {
        mCritical = true;
        return this;
    }

    public PermissionUtil setCallback(RequestCallback callback) {
        mRequestCallback = callback;
        return this;
    }

    public void request() {
        // Overwrites any earlier callback, so a second request before the first ends takes the
        // first one's place; with no setCallback it becomes null.
        mCallback = mRequestCallback;
        Intent intent = new Intent(mActivity, PermissionActivity.class);
        intent.putExtra(PermissionActivity.KEY_PERMISSIONS, mPermissions.toArray(new String[mPermissions.size()]));
        intent.putExtra(PermissionActivity.KEY_CRITICAL, mCritical);
        intent.putExtra(PermissionActivity.KEY_DENY_DESC, mDenyDesc);
        // Unset texts go in as null extras.
        intent.putExtra(PermissionActivity.KEY_RATIONALE, mRationale);
        mActivity.startActivity(intent);
    }
}
