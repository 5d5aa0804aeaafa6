/*
 * Checks the permission flow CheckActivity starts when its two permissions are not granted. This
 * covers the extras passed to PermissionActivity, the game opening once both are granted, and the
 * rationale and exit dialogs after a refusal. It also covers the settings dialog once a permission
 * can no longer be requested. Dialogs are read through ShadowDialog's latest dialog. Refusals are
 * set up by telling the shadow package manager whether to show a rationale.
 */
package com.syteza.MoE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.rendanex.util.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PermissionTest extends AppTestBase {
    /**
     * Order matters: the extras and the request are compared as arrays.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Kept so tests can see what CheckActivity starts and whether it finishes.
     */
    private CheckActivity check;

    /**
     * No permission is granted here, so CheckActivity starts PermissionActivity, which is built
     * from that intent.
     */
    private PermissionActivity launch() {
        check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        Intent intent = shadowOf(check).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idles after the click so the next dialog or activity is in place.
     */
    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rationale(boolean show) {
        for (String p : PERMISSIONS) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(p, show);
        }
    }

    @Test
    public void grantingBothOpensTheGame() {
        PermissionActivity permission = launch();
        Intent intent = permission.getIntent();
        assertArrayEquals(PERMISSIONS, intent.getStringArrayExtra(PermissionActivity.KEY_PERMISSIONS));
        assertTrue(intent.getBooleanExtra(PermissionActivity.KEY_CRITICAL, false));
        assertEquals(check.getString(R.string.check_deny_desc), intent.getStringExtra(PermissionActivity.KEY_DENY_DESC));
        assertEquals(check.getString(R.string.check_rationale), intent.getStringExtra(PermissionActivity.KEY_RATIONALE));
        // The first run requests both permissions together.
        assertArrayEquals(PERMISSIONS, shadowOf(permission).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // After granting, the result is delivered by calling the callback directly.
        permission.onRequestPermissionsResult(PermissionActivity.RC_PERMISSION, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(check.getString(R.string.hrg_permission_tip_grant), ShadowToast.getTextOfLatestToast());
        assertEquals(ArabSDK.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(check.isFinishing());
        assertTrue(permission.isFinishing());

        // Built again with both granted, it shows no dialog, and check again starts the game.
        PermissionActivity granted = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(ArabSDK.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void anExplainedRefusalShowsTheRationaleThenTheExitDialog() {
        rationale(true);
        launch();
        // The rationale text is followed by a blank line and the permission names joined with 、.
        assertEquals(check.getString(R.string.check_rationale) + "\n\nPlease allow: Phone state、Storage", message());
        // Refusing the rationale shows the critical-permission dialog; its positive button goes
        // back to the rationale.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(check.getString(R.string.hrg_permission_critical), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(message().startsWith(check.getString(R.string.check_rationale)));
    }

    @Test
    public void aPermissionNoLongerAskedForLeadsToTheSettingsDialog() {
        PermissionActivity permission = launch();
        // Both are denied with no rationale to show, so they count as no longer askable and are
        // marked forbidden.
        permission.onRequestPermissionsResult(PermissionActivity.RC_PERMISSION, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(permission.isForbidden(Manifest.permission.READ_PHONE_STATE));
        assertEquals(check.getString(R.string.hrg_permission_critical), message());

        // A second launch requests nothing and points to the app's settings; its positive button
        // opens the app details settings for a result.
        PermissionActivity again = launch();
        assertEquals(null, shadowOf(again).getLastRequestedPermission());
        assertEquals(check.getString(R.string.check_rationale) + "\n\nPlease allow Phone state、Storage in the app's settings.", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
    }
}
