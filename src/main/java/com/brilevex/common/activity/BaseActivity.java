package com.brilevex.common.activity;

import android.app.Activity;

import com.brilevex.common.BaseApplication;

/**
 * Base of every screen. The screen in front is kept as the application's current activity.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.setCurrentActivity(this);
    }
}
