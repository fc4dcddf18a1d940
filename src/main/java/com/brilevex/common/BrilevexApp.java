/*
 * Extends the base application to open the shared database at startup and to track the activity
 * lifecycle. Started and stopped callbacks keep a count of visible activities and post a
 * foreground event over the default EventBus, while resumed and paused post a separate resume
 * event. Created and destroyed callbacks keep a static list of live activities, which exitsApp
 * finishes before killing the process. Static helpers report the top task's activity and the
 * mobile-data and SIM state, and set the resource locale, switching Korean to English for one
 * product code.
 */
package com.brilevex.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BrilevexApp extends BaseApplication implements ActivityLifecycleCallbacks {
    private static final String TAG = "BrilevexApplog";

    public static boolean isForeground = false;
    /**
     * Activities that have been created and not yet destroyed, in creation order; exitsApp walks
     * this list to finish each one.
     */
    private static List<Activity> activityList = new ArrayList<>();
    /**
     * Number of activities that are started but not yet stopped; isForeground derives the
     * foreground flag from it.
     */
    private int activityCount;

    public void onCreate() {
        super.onCreate();
        // Opens the database of the stored camera settings (MotioncameraAccount).
        Common.initialize(this);
        // Common.initialize must run first because it sets the context that the Common constructor
        // and initDB depend on; initDB opens nothing when that context is null.
        Common.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Installs a VM policy built with no detection options, which replaces any policy the
            // process had before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Registers this object so the lifecycle callbacks below run for every activity in the
        // process.
        registerActivityLifecycleCallbacks(this);

    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counting starts and stops, rather than resumes, lets one activity start before the
        // previous one stops without a false switch to background; for example A started (1), B
        // started (2), A stopped (1) keeps the app in the foreground.
        activityCount++;
        isForeground();
        Log.e(TAG, "adfsdfadfa onActivityStarted: " + activity.getComponentName().getClassName() );

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Posted on every resume with true, and onActivityPaused posts the same action with false,
        // so subscribers see each pause and resume, not just foreground changes.
        BroadcastActionEvent event = new BroadcastActionEvent("action_application_is_resume", true);
        EventBus.getDefault().post(event);
        Log.e(TAG, "adfsdfadfa onActivityResumed: " + activity.getComponentName().getClassName() );
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e(TAG, "adfsdfadfa onActivityPaused: " + activity.getComponentName().getClassName());
        BroadcastActionEvent event = new BroadcastActionEvent("action_application_is_resume", false);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Balances onActivityStarted; when the count drops to 0 the event posted below reports the
        // app as in the background.
        activityCount--;
        isForeground();
        Log.e(TAG, "adfsdfadfa onActivityStopped: " + activity.getComponentName().getClassName() );
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing on destroy keeps exitsApp from finishing activities that are already gone.
        activityList.remove(activity);
    }

    /**
     * Calls finish on each tracked activity and then kills the current process, so code after this
     * call in the caller is not expected to run.
     */
    public static void exitsApp() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Recomputes the static isForeground flag from activityCount and posts it on every start and
     * stop, even when the value has not changed.
     */
    private void isForeground() {
        if (activityCount > 0) {
            isForeground = true;
        } else {
            isForeground = false;
        }


        BroadcastActionEvent event = new BroadcastActionEvent("action_application_is_onforground", isForeground);
        EventBus.getDefault().post(event);
    }
    /**
     * Asks ActivityManager for at most one running task and returns the class name of its top
     * activity, or null when the returned list is null or empty.
     */
    public static String getTopAcitivityName(){
        ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0){
            return runningTaskInfos.get(0).topActivity.getClassName();
        }else{
            return null;
        }
    }

    /**
     * Compares against the fully qualified class name of the top activity; activityName must not be
     * null.
     */
    public static boolean activityIsTopActivity(String activityName){
        // Uses the same lookup as getTopAcitivityName and returns false when no task is reported.
        ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0){
            String topActivityName = runningTaskInfos.get(0).topActivity.getClassName();
            if (activityName.equals(topActivityName)){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * 获取手机移动数据状态
     * @param context
     * @return true 表示开启
     */
    public static boolean isMobileEnabled(Context context){
        // Returns false without querying when the context is null or hasSimCard reports no usable
        // SIM.
        boolean isOpen = false;
        if (context == null || !hasSimCard(context)){
            return isOpen;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reads the mobile-data switch through reflection on ConnectivityManager's non-public
            // getMobileDataEnabled; any exception is logged and leaves the result false.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            isOpen =  (Boolean)method.invoke(cm);
        } catch (Exception e) {
            Log.e(TAG, "isMobileEnabled: Exception e= "+e );
        }
        Log.d(TAG, "isMobileEnabled = "+isOpen);
        return isOpen;
    }

    /**
     * 获取SIM卡状态
     * @param context
     * @return true 有SIM卡
     */
    private static boolean hasSimCard(Context context) {
        if(context == null){
            return false;
        }
        // Starts as true, so every SIM state other than absent or unknown, such as ready or
        // locked, counts as having a card.
        boolean result = true;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        Log.d(TAG, "hasSimCard 有SIM卡= "+result);
        return result;
    }

     public static void createConfiguration(Context context, int productCode) {
        Resources res = context.getResources();// 获取res资源对象
        Configuration config = res.getConfiguration();// 获取设置对象
        DisplayMetrics dm = res.getDisplayMetrics();// 获取屏幕参数：分辨率
         String defeaultLanguage = Locale.getDefault().getLanguage();
         String configLanguage = config.locale.getLanguage();
         Log.e(TAG, "createConfiguration: productCode ="+productCode +",defeaultLanguage ="+defeaultLanguage +",configLanguage ="+configLanguage);
        // Example: with productCode 1001 and Korean as either the default or the configured
        // language, the locale becomes English; with any other product code or language, it is
        // reset to Locale.getDefault().
        if(productCode == 1001
                && (Locale.KOREAN.getLanguage().equals(defeaultLanguage)
                 ||Locale.KOREAN.getLanguage().equals(configLanguage))){
            //产品代码1001下韩语改为显示英文
            Log.d(TAG, "createConfiguration:不是1001产品代码的不存在韩语 productCode ="+productCode);
            config.setLocale(Locale.ENGLISH);

        }else{
            config.setLocale(Locale.getDefault());
        }
        // Applies the chosen locale to this context's resources together with the current display
        // metrics.
        res.updateConfiguration(config, dm);
    }
}
