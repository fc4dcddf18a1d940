/*
 * Tests the camera control link against a CameraStandIn through a relay bound on HOST:9090, which
 * passes the app's bytes on in pieces of up to 4096 and the camera's replies in 3-byte pieces with
 * 2 ms gaps. setUp saves and replaces CMD.CMDIP, starts the CameraStandIn, binds the relay and
 * starts its thread, registers for EventBus events, connects and waits for the connect event. Each
 * BroadcastActionEvent is stored as "action:boolean" in actions, which the tests wait on through
 * await; tearDown undoes the setup and restores CMDIP.
 */
package com.brilevex.motioncamera.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.stub.camera.CameraStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The control link against the camera stand-in, through a relay on HOST:9090 that hands the
 * camera's replies to the app in 3-byte pieces, so every reply arrives split over several reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketHelperTest {
    private static final String HOST = "127.0.0.1";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A copy-on-write list lets events be added from any thread while the test thread reads it.
     */
    private final List<String> actions = new CopyOnWriteArrayList<>();
    private CameraStandIn camera;
    private ServerSocket relay;
    private Context context;
    /**
     * The CMDIP value from before the test, put back in tearDown.
     */
    private String cameraHost;

    @Before
    public void setUp() throws Exception {
        cameraHost = CMD.CMDIP;
        CMD.CMDIP = HOST;
        // With port 0 the relay reads the control port back through controlPort().
        camera = new CameraStandIn(folder.getRoot(), HOST, 0, 0, 0).start();
        relay = new ServerSocket();
        // Address reuse lets each test bind port 9090 again soon after the last test closed it.
        relay.setReuseAddress(true);
        relay.bind(new InetSocketAddress(HOST, 9090));
        new Thread(this::relay).start();
        context = RuntimeEnvironment.getApplication();
        Communication.getInstance().initContent(context);
        Communication.getInstance().setHasAuthenticationWifi(false);
        MotioncameraAccount.getInstance().userInfo.setNetworkSSID("vmate_test");
        // Registered before connecting so the connect event cannot be missed.
        EventBus.getDefault().register(this);
        SocketHelper.getInstance().connectSocket();
        await(() -> actions.contains("action_socket_connect:true"));
    }

    @After
    public void tearDown() throws Exception {
        SocketHelper.getInstance().disConnectSocket();
        EventBus.getDefault().unregister(this);
        relay.close();
        camera.close();
        CMD.CMDIP = cameraHost;
    }

    @Subscribe
    public void onEvent(BroadcastActionEvent event) {
        actions.add(event.getAction() + ":" + event.isaBoolean());
    }

    @Test
    public void firstLinkAsksForKeyAuthenticatesAndSetsTheCameraClock() throws Exception {
        // -86400000 ms is 24 × 3,600,000 ms, one day.
        camera.set("clock", "-86400000"); // a day behind
        assertTrue(Communication.getInstance().SP_GET_WIFI_CONNECT_KEY()); // 518, then 519 with the key, 515, 516
        await(() -> Communication.getInstance().isHasAuthenticationWifi() && Communication.getInstance().hasInitSystemTime);
        // The key the camera issued is saved under the SSID set in setUp.
        assertEquals(camera.get("key"), SharedPreferencesUtils.getAuthenticationCodeMap(context).get("vmate_test"));
        assertTrue(actions.contains("action_sp_get_system_time:false"));
        long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // The clock value is expected to land within 120,000 ms, two minutes, of the default time
        // zone's current offset from UTC.
        await(() -> Math.abs(Long.parseLong(camera.get("clock")) - offset) < 120000);

        Communication.getInstance().SP_GET_SYS_INFO(); // 533 "product:1001;"
        await(() -> actions.contains("action_sp_get_sys_info:false"));
    }

    @Test
    public void storedKeyTheCameraRefusesLeavesTheLinkUnauthenticated() throws Exception {
        HashMap<String, String> keys = new HashMap<>();
        keys.put("vmate_test", "stale");
        // A saved key for the SSID that the camera answers with a refusal.
        SharedPreferencesUtils.saveAuthenticationCodeMap(context, keys);
        Communication.getInstance().SP_WIFI_CONNECT("stale"); // camera answers 519 "Ret:1;"
        await(() -> actions.contains("action_sp_wifi_connect:false"));
        assertFalse(Communication.getInstance().isHasAuthenticationWifi());
        // The time is not set when authentication fails.
        assertFalse(Communication.getInstance().hasInitSystemTime); // no 515 asked
    }

    /**
     * Up to 400 rounds of a 10 ms sleep and a main-looper idle, about 4 s, then one last check
     * that fails the test if the condition is still false.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private void relay() {
        // Accepts a single app connection; closing the relay socket in tearDown ends accept with
        // an exception, which is ignored.
        try (Socket app = relay.accept(); Socket cam = new Socket(HOST, camera.controlPort())) {
            new Thread(() -> pipe(app, cam, 4096)).start();
            // The camera-to-app direction runs on this thread; when it ends, try-with-resources
            // closes both sockets.
            pipe(cam, app, 3);
        } catch (Exception ignored) {
            // closed
        }
    }

    private static void pipe(Socket from, Socket to, int piece) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[piece];
            // Each read is written and flushed at once, and the 2 ms pause in the 3-byte direction
            // spaces the pieces out.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
                if (piece < 4096) Thread.sleep(2);
            }
            // Closing the destination when the source ends passes the close on to the other side.
            to.close();
        } catch (Exception ignored) {
            // closed
        }
    }
}
