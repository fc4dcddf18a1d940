/*
 * Holds process-wide static references for the application: onCreate stores the application
 * context and this instance, so getContext and getInstance return null until it has run, and
 * getCurrentActivity returns whatever was last passed to setCurrentActivity.
 */
package com.brilevex.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    public static Context mContext;

    private static Activity CURRENT_ACTIVITY;

    public static BaseApplication app;
    public static void setCurrentActivity(Activity activity){
            CURRENT_ACTIVITY = activity;

    }

    public static Activity getCurrentActivity(){
        return CURRENT_ACTIVITY;
    }

    public static BaseApplication getInstance(){
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext =  getApplicationContext();
        app = this;

    }

    public static Context getContext() {
        return mContext;
    }
}
