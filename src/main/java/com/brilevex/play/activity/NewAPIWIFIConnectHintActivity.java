/*
 * Shows a Wi-Fi connection hint screen and records through SharedPreferencesUtils, as soon as it
 * is created, that it has been shown. Its cancel button is the only way out, since back presses
 * are ignored: it opens HomePageActivity and finishes this screen.
 */
package com.brilevex.play.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.play.R;

public class NewAPIWIFIConnectHintActivity extends BaseActivity {
    private TextView cancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newapi_wificonenct_hint_activity_layout);
        cancle = findViewById(R.id.cancle);
        SharedPreferencesUtils.saveFirstShowNewAPIAcitivity(this);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(NewAPIWIFIConnectHintActivity.this, HomePageActivity.class);
                startActivity(mainIntent);
                // Finishing removes this screen from the back stack, so pressing back from
                // HomePageActivity does not return here.
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen
    }
}
