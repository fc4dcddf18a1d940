/*
 * Opens the home page activity inside an AndroidHost joined to the Wi-Fi "HomeWifi" and drives it
 * with clicks, touch gestures and EventBus broadcasts. Each test gets a fresh home activity from
 * startHome, and closeHome finishes it and lets the host's run loop pause, stop and destroy it.
 * The click helper pairs a click with a drained main looper and returns the intent the app
 * started, so most checks read the target activity or its extras. The reset test briefly replaces
 * the JVM's SecurityManager so the app's exit call can be observed without ending the test
 * process.
 */
package com.brilevex.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.play.R;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.play.view.RequstOpenGPSDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AndroidHost host;
    private Activity home;

    @Before
    public void startHome() throws Exception {
        host = new AndroidHost("HomeWifi");
        home = host.start(new Intent(app, HomePageActivity.class));
        // Runs the messages the activity posted while starting, so its views are in their first
        // state before any click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeHome() throws Exception {
        home.finish();
        // Gives the host time to tear the finishing activity down; run returns early once its
        // stack is empty.
        host.run(50);
    }

    /**
     * Returns the next intent started anywhere in the app, or null when none is waiting.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homePageOpensHelpCourseWorksAndEditor() {
        Intent help = click(R.id.customerClickView);
        assertEquals(MyWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("weburl").endsWith("help.html"));
        assertTrue(click(R.id.courseClickView).getStringExtra("weburl").endsWith("camera.html"));
        assertEquals(MyWorksActivity.class.getName(), click(R.id.myworksClickView).getComponent().getClassName());

        // the editor app is missing: its web page opens instead
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        Intent editor = click(R.id.editClickView);
        assertEquals(Intent.ACTION_VIEW, editor.getAction());
        assertEquals("https", editor.getData().getScheme());
    }

    @Test
    public void hiddenResetClearsSettingsAndExits() throws Exception {
        // Stored before the taps so that the empty-preferences check at the end shows that the
        // reset cleared this file.
        app.getSharedPreferences("vmateparameter", 0).edit().putBoolean("permission_first", false).commit();
        SecurityManager old = System.getSecurityManager();
        final int[] exit = {-1};
        // Allows every permission except exit: System.exit records its status and throws, which
        // unwinds the click loop instead of stopping the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        int taps = 0;
        try {
            for (int i = 0; i < 7; i++) home.findViewById(R.id.closeDevide).performClick();
            home.findViewById(R.id.clickdata).performClick(); // taps on the power button don't count
            host.run(2100); // the count starts again
            // The exiting click throws before taps++ runs: clicks made with taps 0 to 6 return and
            // the one made with taps at 7 throws, so taps stays 7.
            for (; taps < 8; taps++) home.findViewById(R.id.clickdata).performClick();
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, so later tests run under the previous manager even if no exit
            // happened.
            System.setSecurityManager(old);
        }
        assertEquals(0, exit[0]);
        assertEquals(7, taps); // the eighth ends the app
        assertTrue(app.getSharedPreferences("vmateparameter", 0).getAll().isEmpty());
    }

    @Test
    public void connectPageListsCamerasRescansHelpsAndGoesBack() throws Exception {
        click(R.id.connectDevice);
        View connect = home.findViewById(R.id.wifi_listview);
        assertTrue(connect.isShown());

        // a scan found two cameras
        WifiBroadcast.getInstance().getWifiList().add("CAMERA-000001");
        WifiBroadcast.getInstance().getWifiList().add("CAMERA-000002");
        EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_scanresult"));
        ListView list = (ListView) connect;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("CAMERA-000002", list.getAdapter().getItem(1));

        // pull the list down: it rescans and the header spins until the results come
        View refresh = home.findViewById(R.id.refreshlayout);
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to 800: twenty moves every 40 px from 30 to 790, all with the same
        // timestamp, then the release at 800.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 800; y += 40)
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The list is still offset after the release while the rescan runs.
        assertTrue(list.getTranslationY() > 0);
        // The arriving results end the refresh, and one second of looper time lets the list slide
        // back to within half a pixel of zero.
        EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_scanresult"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0f, list.getTranslationY(), 0.5f);

        assertEquals(WifiConnectHelpAcitvity.class.getName(), click(R.id.wifihelp).getComponent().getClassName());

        // location off: the GPS prompt; "open" goes to the location settings
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider off, this request shows the open-GPS dialog.
        EventBus.getDefault().post(new BroadcastActionEvent("action_requs_gps"));
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps instanceof RequstOpenGPSDialog && gps.isShowing());
        gps.findViewById(R.id.opengps).performClick();
        // The settings screen is started for a result from the home activity, so it is read from
        // that activity's shadow rather than through click().
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // Back leaves the connect page for the home layout inside the same activity.
        click(R.id.backhomepage);
        assertFalse(connect.isShown());
        assertTrue(home.findViewById(R.id.connectDevice).isShown());
    }
}
