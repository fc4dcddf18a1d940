package com.brilevex.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.motioncamera.activity.MotionActivity;
import com.brilevex.motioncamera.activity.MotionActivityLite;
import com.brilevex.motioncamera.communication.CMD;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.play.R;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.stub.camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** From the launcher to the camera screen: find the camera, join its Wi-Fi, authenticate, open its screen. */
@RunWith(RobolectricTestRunner.class)
public class ConnectCameraTest {
    private static final String HOST = System.getProperty("camera.host", "127.0.0.1");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private CameraStandIn camera;
    private AndroidHost host;
    private String cameraHost;

    @Before
    public void setUp() throws Exception {
        cameraHost = CMD.CMDIP;
        CMD.CMDIP = HOST;
        camera = new CameraStandIn(folder.getRoot(), HOST, 9090, 0, 0).start();
        WifiBroadcast.wifiBroadcast = null;
        Communication.getInstance().setHasAuthenticationWifi(false);
    }

    @After
    public void tearDown() throws Exception {
        quit();
        SocketHelper.getInstance().disConnectSocket();
        camera.close();
        CMD.CMDIP = cameraHost;
    }

    /** The user leaves the app: every screen closes. */
    private void quit() throws Exception {
        for (Activity top; host != null && (top = host.top()) != null; host.run(50)) top.finish();
    }

    /** Launcher to the connect page, the camera near and advertising as "bt_<ssid>"; returns the home page. */
    private Activity connectPage(String ssid) throws Exception {
        if (host == null) host = new AndroidHost(ssid);
        host.nearby("bt_" + ssid, "Headset"); // and a device that is no camera
        host.launch();
        host.run(300);
        if (host.top() instanceof NewAPIWIFIConnectHintActivity) {
            host.top().findViewById(R.id.cancle).performClick();
            host.run(300);
        }
        Activity home = host.top();
        assertTrue(home instanceof HomePageActivity);
        home.findViewById(R.id.connectDevice).performClick();
        return home;
    }

    private void tapCamera(Activity home, String ssid) throws Exception {
        ListView list = home.findViewById(R.id.wifi_listview);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(ssid, list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
    }

    /** Lets the app run until the condition holds (10 s at most). */
    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            host.run(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void findAndJoinTheCamera() throws Exception {
        Activity home = connectPage("vmate_0001");
        tapCamera(home, "vmate_0001");
        await(() -> SocketHelper.getInstance().sockerIsConnect());
        assertTrue(WifiBroadcast.getInstance().isSpecifiedWifiIsConnected());
        assertEquals("vmate_0001", MotioncameraAccount.getInstance().userInfo.getNetworkSSID());
        assertTrue(home.findViewById(R.id.connectlayout).isShown());
    }

    @Test
    public void firstTimeAsksForTheKeyThenReusesIt() throws Exception {
        camera.set("pairable", "0"); // nobody has confirmed on the camera yet: it hands out no key
        tapCamera(connectPage("vmate_0002"), "vmate_0002");
        await(() -> host.top() instanceof AuthenticationWifiDialogAcitvity);
        camera.set("pairable", "1"); // now confirmed
        host.top().findViewById(R.id.continuesearchdevice).performClick();
        await(() -> host.top() instanceof MotionActivity);
        assertEquals(camera.get("key"), SharedPreferencesUtils.getAuthenticationCodeMap(app).get("vmate_0002"));

        // next time (a new process), the stored key is sent; the camera would not hand out another
        quit();
        WifiBroadcast.wifiBroadcast = null;
        camera.set("pairable", "0");
        host.shown.clear();
        connectPage("vmate_0002"); // the app joins the camera it knows as soon as it sees it
        await(() -> host.top() instanceof MotionActivity);
        assertFalse(host.shown.contains(AuthenticationWifiDialogAcitvity.class));
    }

    @Test
    public void theLiteCameraOpensTheLiteScreen() throws Exception {
        // the app tells the models apart by the Wi-Fi name (533's product code only picks the language)
        tapCamera(connectPage("vmateX_0003"), "vmateX_0003");
        await(() -> host.top() instanceof MotionActivityLite);
    }
}
