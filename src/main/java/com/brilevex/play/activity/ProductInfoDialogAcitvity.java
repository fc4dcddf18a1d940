/*
 * Dialog-style screen with two choices; back presses do nothing, so one of them must be picked.
 * Cancel just closes it. The exit option starts WelcomeActivity and then broadcasts
 * "action_reset_language" on the EventBus, which registered screens such as MyWorksActivity answer
 * by finishing.
 */
package com.brilevex.play.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.play.R;

import org.greenrobot.eventbus.EventBus;

public class ProductInfoDialogAcitvity extends BaseActivity  implements View.OnClickListener  {
    private static final String TAG = "Authenticationlog";
    private TextView exitApp, cancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productinfodialoglayout);
        exitApp=findViewById(R.id.exitApp);
        cancle=findViewById(R.id.cancle);
        exitApp.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Back press is ignored on this dialog
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                finish();
                break;
            case R.id.exitApp:
                Intent intent = new Intent(ProductInfoDialogAcitvity.this,WelcomeActivity.class);
                startActivity(intent);
                // Posted after WelcomeActivity is started, so subscribers that finish on this
                // action close behind the new screen.
                EventBus.getDefault().post(new BroadcastActionEvent("action_reset_language"));
                finish();
                break;
        }
    }
}
