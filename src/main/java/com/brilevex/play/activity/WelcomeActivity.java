package com.brilevex.play.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.brilevex.common.BrilevexApp;
import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.codeModel.preview.AllUtils;
import com.brilevex.common.utils.PermissionsManager;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.play.R;
import com.brilevex.play.view.PermissionDialog;

/**
 * Start screen. It applies the language of the stored product, gets the missing permissions
 * (PermissionDialog explains them, then the system asks) and opens the home page, or on Android
 * 10 and later first the one-time Wi-Fi hint. Back on the dialog closes the app.
 */
public class WelcomeActivity extends BaseActivity {
    private static final int REQUEST_PERMISSIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrilevexApp.createConfiguration(this, SharedPreferencesUtils.getProductCode(this));
        askPermissions();
    }

    private void askPermissions() {
        String[] permissions = PermissionsManager.haveNoPermissions(this);
        if (permissions == null || permissions.length == 0) {
            openNext();
            return;
        }
        new PermissionDialog(this, R.style.NoDialogTitlAndTransparent, permissions, new PermissionDialog.PermissionInterface() {
            @Override
            public void authorization(String[] permissions) {
                if (AllUtils.checkPermission(WelcomeActivity.this, permissions, REQUEST_PERMISSIONS)) {
                    openNext();
                }
            }

            @Override
            public void onBackPressed() {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Whatever is still missing is explained and asked for again.
            askPermissions();
        }
    }

    private void openNext() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SharedPreferencesUtils.getFirstShowNewAPIAcitivity(this)) {
            startActivity(new Intent(this, NewAPIWIFIConnectHintActivity.class));
        } else {
            startActivity(new Intent(this, HomePageActivity.class));
        }
        finish();
    }
}
