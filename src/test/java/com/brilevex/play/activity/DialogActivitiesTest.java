/*
 * Drives three dialog-style activities through their buttons and back key and checks where each
 * one leads: a settings screen, an event on the EventBus, a restart through the welcome screen, or
 * just finishing. During each test the instance is subscribed to the default bus and records the
 * action of every BroadcastActionEvent posted, so a test can check what a click announced. Each
 * activity is created with Robolectric and driven directly through its view ids.
 */
package com.brilevex.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.play.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogActivitiesTest {
    /**
     * Actions in posting order; contains() finds an action whichever test step posted it.
     */
    public final List<String> posted = new ArrayList<>();

    @Subscribe
    public void on(BroadcastActionEvent event) {
        posted.add(event.getAction());
    }

    @Before
    public void listen() {
        // Registered before each test so that events posted while the test clicks reach on(); the
        // default bus is shared by the whole process.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregistered after each test so this instance stops receiving events posted by later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void openWifiGoesToSettingsOrClosesWhenWifiComesOn() {
        OpenWifiDialogAcitvity open = Robolectric.setupActivity(OpenWifiDialogAcitvity.class);
        open.findViewById(R.id.openwifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(open).getNextStartedActivity().getAction());
        assertTrue(open.isFinishing());

        // A fresh dialog that nobody clicks finishes once the "action_wifi_close" event with false
        // arrives.
        OpenWifiDialogAcitvity waiting = Robolectric.setupActivity(OpenWifiDialogAcitvity.class);
        EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_close", false));
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void authenticationRetriesOrGoesHomeAndIgnoresBack() {
        Activity auth = Robolectric.setupActivity(AuthenticationWifiDialogAcitvity.class);
        // The back key is ignored: the dialog stays open until one of its buttons is pressed.
        auth.onBackPressed();
        assertFalse(auth.isFinishing());
        auth.findViewById(R.id.continuesearchdevice).performClick();
        assertTrue(posted.contains("action_continue_authenticationwifi"));
        assertTrue(auth.isFinishing());

        Activity auth2 = Robolectric.setupActivity(AuthenticationWifiDialogAcitvity.class);
        auth2.findViewById(R.id.backHomepage).performClick();
        assertTrue(posted.contains("action_home_page_select_position"));
        assertTrue(auth2.isFinishing());
    }

    @Test
    public void productInfoRestartsThroughWelcomeAndClosesOpenScreens() {
        // Opened before the product-info dialog so the test can see that leaving through the exit
        // button also finishes other open screens.
        Activity other = Robolectric.setupActivity(AuthenticationWifiDialogAcitvity.class);
        Activity info = Robolectric.setupActivity(ProductInfoDialogAcitvity.class);
        info.onBackPressed();
        assertFalse(info.isFinishing());
        info.findViewById(R.id.exitApp).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
        assertTrue(info.isFinishing());

        Activity cancelled = Robolectric.setupActivity(ProductInfoDialogAcitvity.class);
        cancelled.findViewById(R.id.cancle).performClick();
        assertTrue(cancelled.isFinishing());
        // Cancelling only closes the dialog and starts no activity.
        assertEquals(null, shadowOf(cancelled).getNextStartedActivity());
    }
}
