/*
 * Requests the runtime permissions passed in through Intent extras and walks the user through
 * refusals. onCreate reads the extras, grouping() sorts each ungranted permission into an ask,
 * deny or forbid list, and request() picks one step: the system prompt, a rationale dialog, a
 * dialog leading to app settings, or the result. The system prompt and the settings screen both
 * return through callbacks that regroup and call showResult(). That method either finishes or, for
 * a critical request, loops through a dialog offering a retry or killing the process.
 */
package com.rendanex.util.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Extra names read in onCreate; a missing critical extra means false, and a missing
     * permissions array ends the activity at once.
     */
    public static final String KEY_CRITICAL = "critical";
    public static final String KEY_DENY_DESC = "denydesc";
    public static final String KEY_RATIONALE = "rationale";
    public static final String KEY_PERMISSIONS = "permissions";

    /**
     * Private preferences file whose boolean entries, keyed by permission name, mark permissions
     * stored as forbidden.
     */
    private static final String SP_PERMISSION = "hrg_sp_permission";

    public static final int RC_PERMISSION = 10101;
    public static final int RC_SETTINGS = 10102;

    private static final String TAG = "PermissionActivity";

    /**
     * Copied from the extras; mDenyDesc is the toast text for a non-critical refusal, and
     * mRationale is formatted into both explanation dialogs.
     */
    private boolean mCritical;
    private String mDenyDesc;
    private String mRationale;
    private String[] mPermissions;

    /**
     * Rebuilt by each grouping() call; a granted permission lands in none of them, so three empty
     * lists mean everything was granted.
     */
    private List<String> mAskList;
    private List<String> mDenyList;
    private List<String> mForbidList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCritical = getIntent().getBooleanExtra(KEY_CRITICAL, false);
        mDenyDesc = getIntent().getStringExtra(KEY_DENY_DESC);
        mRationale = getIntent().getStringExtra(KEY_RATIONALE);
        mPermissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);

        if (mPermissions == null) {
            Log.e(TAG, "Request permissions failed, no permission need to be request.");
            finish();
        } else {
            grouping();
            request();
        }
    }

    private void grouping() {
        mAskList = new ArrayList<>();
        mDenyList = new ArrayList<>();
        mForbidList = new ArrayList<>();

        // Order of checks matters: a permission the platform wants a rationale for goes to the
        // deny list even if flagged, and the flag is read only when no rationale is due. Example:
        // A granted, B refused once, C flagged gives ask [], deny [B], forbid [C].
        for (String p : mPermissions) {
            if (!PermissionUtil.isGranted(this, p)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                    mDenyList.add(p);
                } else if (isForbidden(p)) {
                    mForbidList.add(p);
                } else {
                    mAskList.add(p);
                }
            }
        }
    }

    /**
     * False for any permission never passed to setForbidden; nothing here clears the flag, so once
     * set it counts whenever the permission is ungranted and no rationale is due.
     */
    public boolean isForbidden(String permission) {
        SharedPreferences sp = getSharedPreferences(SP_PERMISSION, Activity.MODE_PRIVATE);
        return sp.getBoolean(permission, false);
    }

    /**
     * commit() writes synchronously, so the flag is stored before grouping() reads it right after
     * the permission callback.
     */
    public void setForbidden(String permission) {
        SharedPreferences sp = getSharedPreferences(SP_PERMISSION, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(permission, true);
        editor.commit();
    }

    /**
     * At most one branch runs: ask first, then explain refusals; if only forbidden ones are left,
     * the settings dialog lists every requested permission, and with none left the result shows.
     */
    private void request() {
        if (mAskList.size() > 0) {
            requestPermissions();
        }

        if (mAskList.size() == 0 && mDenyList.size() > 0) {
            showRationaleDialog(mDenyList.toArray(new String[mDenyList.size()]));
        }

        if (mAskList.size() == 0 && mDenyList.size() == 0 && mForbidList.size() > 0) {
            showSettingDialog(mPermissions);
        }

        if (mAskList.size() == 0 && mDenyList.size() == 0 && mForbidList.size() == 0) {
            showResult();
        }
    }

    private void requestPermissions() {
        // Asks for the whole requested array, not only the ask list.
        ActivityCompat.requestPermissions(this, mPermissions, RC_PERMISSION);
    }

    private void showRationaleDialog(String[] refusedPermissions) {
        // Fills the format string with the rationale and the readable names joined by "、". The
        // dialog cannot be cancelled: OK asks the system again, cancel reports the current lists
        // without regrouping.
        String msg = String.format(getString(R.string.hrg_permission_rationale), mRationale, TextUtils.join("、", PermissionUtil.toText(this, refusedPermissions)));
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(R.string.hrg_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions();
                    }
                })
                .setNegativeButton(R.string.hrg_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showResult();
                    }
                });

        dialog.show();
    }

    private void showSettingDialog(String[] refusedPermissions) {
        // Same layout with the settings text; OK opens the app details screen, whose return
        // reaches onActivityResult as RC_SETTINGS.
        String msg = String.format(getString(R.string.hrg_permission_setting), mRationale, TextUtils.join("、", PermissionUtil.toText(this, refusedPermissions)));
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(R.string.hrg_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openSetting();
                    }
                })
                .setNegativeButton(R.string.hrg_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showResult();
                    }
                });

        dialog.show();
    }

    /**
     * Used only for critical requests: flag 0 means forbidden permissions remain and goes back to
     * the settings dialog; any other value goes back to the rationale dialog. Exit finishes and
     * then kills the whole process.
     */
    private void showExitDialog(final int flag) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.hrg_permission_critical)
                .setPositiveButton(R.string.hrg_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (flag == 0) {
                            showSettingDialog(mPermissions);
                        } else {
                            showRationaleDialog(mDenyList.toArray(new String[mDenyList.size()]));
                        }
                    }
                })
                .setNegativeButton(R.string.hrg_permission_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

        dialog.show();
    }

    /**
     * Checks run in order: refusals with a rationale, then full success, then forbidden-only.
     * Critical cases return early into showExitDialog and leave the activity open; every other
     * path ends in finish(). Example: deny [] and forbid [C], not critical, shows the forbid tip
     * and finishes without the callback.
     */
    private void showResult() {
        if (mDenyList.size() > 0) {
            if (mCritical) {
                showExitDialog(1);
                return;
            } else {
                Toast.makeText(this, mDenyDesc, Toast.LENGTH_SHORT).show();
            }
        }

        if (mAskList.size() == 0 && mDenyList.size() == 0 && mForbidList.size() == 0) {
            Toast.makeText(this, R.string.hrg_permission_tip_grant, Toast.LENGTH_SHORT).show();
            // The static callback runs only when all three lists are empty.
            if (PermissionUtil.mCallback != null) {
                PermissionUtil.mCallback.onGranted();
            }
        }

        if (mDenyList.size() == 0 && mForbidList.size() > 0) {
            if (mCritical) {
                showExitDialog(0);
                return;
            } else {
                Toast.makeText(this, R.string.hrg_permission_tip_forbid, Toast.LENGTH_SHORT).show();
            }
        }

        finish();
    }

    private void openSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, RC_SETTINGS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes and null arrays.
        if (requestCode != RC_PERMISSION || permissions == null || grantResults == null) {
            return;
        }

        for (int i = 0; i < permissions.length; ++i) {
            // A refusal the platform no longer wants a rationale for is stored as forbidden, so
            // later groupings move it to the forbid list instead of asking again. grantResults[i]
            // belongs to permissions[i].
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                setForbidden(permissions[i]);
            }
        }

        // Regrouping re-reads the live grant state, so permissions granted in this prompt drop out
        // before showResult() decides.
        grouping();
        showResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SETTINGS || mPermissions == null) {
            return;
        }

        // The user may have changed grants in settings, so the lists are rebuilt before the
        // result.
        grouping();
        showResult();
    }
}
