/*
 * Prompts the user to turn Wi-Fi on. One button opens the system Wi-Fi settings and closes the
 * prompt; the other just closes it. Between onCreate and onDestroy it also listens on the EventBus
 * and closes itself when an "action_wifi_close" event arrives with its flag false.
 */
package com.brilevex.play.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.play.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenWifiDialogAcitvity extends BaseActivity implements View.OnClickListener {
    private TextView openwifi,cancle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openwifidialoglayout);
        openwifi=findViewById(R.id.openwifi);
        cancle=findViewById(R.id.cancle);
        openwifi.setOnClickListener(this);
        cancle.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(BroadcastActionEvent broadcastActionEvent){
        String action = broadcastActionEvent.getAction();
        if (action == null) return;
        switch (action){
            case "action_wifi_close" :
                // Only a false flag closes the prompt; the same action with a true flag leaves it
                // open.
                if (!broadcastActionEvent.isaBoolean()){
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.openwifi:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // The settings screen is started in its own task, and this prompt finishes right
                // away so returning from settings does not land back on it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.cancle:
                finish();
                break;
        }
    }
}
