package com.brilevex.play.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.motioncamera.communication.CMD;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.stub.camera.CameraStandIn;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The camera stand-in on a loopback address and the phone joined to its Wi-Fi, linked and authenticated as the home
 * page leaves it before it opens the camera screen.
 */
public class CameraScreen implements AutoCloseable {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String cameraHost = CMD.CMDIP;
    public final CameraStandIn camera;
    public final AndroidHost host;

    /**
     * address: a loopback address of the test's own (tests of other checkouts may hold the fixed ports on others);
     * state: pairs of camera state keys and values, set before the phone links.
     */
    public CameraScreen(File sd, String address, String... state) throws Exception {
        CMD.CMDIP = address;
        camera = new CameraStandIn(sd, address, 9090, 8089, 80);
        for (int i = 0; i < state.length; i += 2) camera.set(state[i], state[i + 1]);
        camera.start();
        app.getSharedPreferences("vmateparameter", 0).edit().clear().commit();
        MotioncameraAccount.getInstance().userInfo.setNetworkSSID("CAMERA-000000");
        MotioncameraAccount.getInstance().userInfo.render_pbo_error = 0;   // as the home page decides on this phone
        Communication.getInstance().liveStreamStatus = 0;
        Communication.getInstance().setVmateLite(false);   // as the home page decides by the Wi-Fi name
        Communication.getInstance().initContent(app);
        Communication.getInstance().setHasAuthenticationWifi(false);
        host = new AndroidHost("CAMERA-000000");
        WifiBroadcast.getInstance().initContxt(app, null);
        NetworkSwitcher.getInstance().initData(app);   // the networks, as the home page asks for them
        NetworkSwitcher.getInstance().initNetWork(false);
        NetworkSwitcher.getInstance().initNetWork(true);
        SocketHelper.getInstance().connectSocket();
        await(() -> SocketHelper.getInstance().sockerIsConnect());
        Communication.getInstance().SP_GET_WIFI_CONNECT_KEY();
        await(() -> Communication.getInstance().isHasAuthenticationWifi());
    }

    public Activity open(Class<? extends Activity> type) throws Exception {
        Activity screen = host.start(new Intent(app, type));
        host.run(500);
        return screen;
    }

    public void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) host.run(20);
        assertTrue(condition.call());
    }

    @Override
    public void close() throws Exception {
        for (int i = 0; i < 5 && host.top() != null; i++) {
            host.top().finish();
            host.run(200);
        }
        SocketHelper.getInstance().disConnectSocket();
        camera.close();
        CMD.CMDIP = cameraHost;
    }
}
