package com.brilevex.play.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.brilevex.common.activity.BaseActivity;
import com.brilevex.play.R;

/**
 * Help for joining the camera's Wi-Fi by hand, for when the app cannot join it itself. While it
 * is on top the home page does not try to connect.
 */
public class WifiConnectHelpAcitvity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_connect_help_activity);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.openwifisetting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openwifisetting:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
