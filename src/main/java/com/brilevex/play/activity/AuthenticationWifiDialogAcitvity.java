/*
 * Shows a two-button dialog-style screen that talks to the rest of the app only through EventBus
 * broadcasts. On creation it registers for events and announces that it is visible. Each button
 * announces that it is hidden, posts a follow-up action and finishes: one returns to the home page
 * at position 0, the other continues the Wi-Fi authentication search. A language reset event also
 * closes it, and it unregisters in onDestroy.
 */
package com.brilevex.play.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.Log;
import com.brilevex.play.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthenticationWifiDialogAcitvity extends BaseActivity implements View.OnClickListener {

    private TextView backHomepage;
    private TextView continuesearchdevice;
    private static final String TAG = "Authenticationlog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authencationdialoglayout);
        backHomepage = findViewById(R.id.backHomepage);
        continuesearchdevice = findViewById(R.id.continuesearchdevice);
        backHomepage.setOnClickListener(this);
        continuesearchdevice.setOnClickListener(this);
        // Because this class subscribes to BroadcastActionEvent, it also receives its own posts;
        // they match no case in broadcastAction and are ignored.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new BroadcastActionEvent("action_show_authenticationactivity",true));
            Log.d(TAG, "onCreate: ");
    }

    // Back is ignored; the dialog is left only through its buttons.
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backHomepage:
                // Both buttons post the visibility flag false before their follow-up action, so
                // listeners learn the dialog is gone first.
                EventBus.getDefault().post(new BroadcastActionEvent("action_show_authenticationactivity",false));
                EventBus.getDefault().post(new BroadcastActionEvent("action_back_home_page"));
                EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position",0));
                finish();
                break;
            case R.id.continuesearchdevice:
                EventBus.getDefault().post(new BroadcastActionEvent("action_show_authenticationactivity",false));
                EventBus.getDefault().post(new BroadcastActionEvent("action_continue_authenticationwifi"));
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread; events with a null action are dropped, and only a language reset is
     * acted on, by closing the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(BroadcastActionEvent action) {
        String actions = action.getAction();
        if (actions == null)
            return;

        switch (actions) {
            case "action_reset_language":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the default bus would keep a
        // reference to the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
