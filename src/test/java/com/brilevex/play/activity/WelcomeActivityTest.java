/*
 * Walks the welcome screen's permission flow: its PermissionDialog, the system permission request
 * made by the dialog's confirm button, and where the screen goes once permissions are granted or
 * denied. Results are delivered by calling onRequestPermissionsResult directly with the request
 * the shadow recorded, while the application shadow's grant and deny lists decide which
 * permissions are held. The first test also shows that the connect hint appears on the first start
 * only, and that later starts of the welcome screen go straight to the home page.
 */
package com.brilevex.play.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brilevex.play.R;
import com.brilevex.play.view.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Fails unless the newest dialog is a PermissionDialog that is showing; returns the request
     * made by pressing its confirm button, which is the shadow's most recent one.
     */
    private ShadowActivity.PermissionsRequest pressSure(WelcomeActivity welcome) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        dialog.findViewById(R.id.sure).performClick();
        return shadowOf(welcome).getLastRequestedPermission();
    }

    /**
     * n copies of one result code; results(3, PERMISSION_GRANTED), for example, gives three
     * granted entries.
     */
    private static int[] results(int n, int result) {
        int[] r = new int[n];
        Arrays.fill(r, result);
        return r;
    }

    @Test
    public void permissionsThenWifiHintOnceThenHome() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        ShadowActivity.PermissionsRequest request = pressSure(welcome);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        // Granting on the application shadow makes permission checks pass, which matches the
        // granted codes passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                results(request.requestedPermissions.length, PackageManager.PERMISSION_GRANTED));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(NewAPIWIFIConnectHintActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // the hint is shown once; its button leads home, and later starts go straight home
        NewAPIWIFIConnectHintActivity hint = Robolectric.setupActivity(NewAPIWIFIConnectHintActivity.class);
        hint.findViewById(R.id.cancle).performClick();
        assertEquals(HomePageActivity.class.getName(), shadowOf(hint).getNextStartedActivity().getComponent().getClassName());
        WelcomeActivity again = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(HomePageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionIsAskedAgainAndBackCloses() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        ShadowActivity.PermissionsRequest request = pressSure(welcome);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Granted codes are still passed for every permission, yet only RECORD_AUDIO is asked for
        // again: the screen goes by the permissions actually held, and RECORD_AUDIO is now denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                results(request.requestedPermissions.length, PackageManager.PERMISSION_GRANTED));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, pressSure(welcome).requestedPermissions);
        assertFalse(welcome.isFinishing());

        // Backing out of the renewed dialog closes the welcome screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(welcome.isFinishing());
        for (Intent i; (i = shadowOf(welcome).getNextStartedActivity()) != null; )
            assertEquals(null, i.getComponent()); // only the system permission prompts
    }
}
