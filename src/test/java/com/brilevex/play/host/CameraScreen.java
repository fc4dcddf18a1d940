package com.brilevex.play.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.motioncamera.communication.CMD;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.stub.camera.CameraStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The camera stand-in on 127.0.0.1 and the phone joined to its Wi-Fi (mobile data on), linked and authenticated as
 * the home page leaves it before it opens the camera screen.
 */
public class CameraScreen implements AutoCloseable {
    private final Application app = RuntimeEnvironment.getApplication();
    public final CameraStandIn camera;
    public final AndroidHost host;
    private final String cameraHost = CMD.CMDIP;
    private Activity screen;

    /** address: a loopback address of the test's own (tests of other checkouts may hold the fixed ports on others);
     *  state: pairs of camera state keys and values, set before the phone links. */
    public CameraScreen(File sd, String address, String... state) throws Exception {
        // a phone's encoders take a whole AudioRecord read or picture (Robolectric's take 512 bytes)
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 22, 1 << 22, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 192);   // a microphone gives 48000 Hz stereo 16-bit in real time
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(-1, phone);
        shadowOf(phone).setDataEnabled(true);
        CMD.CMDIP = address;
        camera = new CameraStandIn(sd, address, 9090, 8089, 80);
        for (int i = 0; i < state.length; i += 2) camera.set(state[i], state[i + 1]);
        camera.start();
        // the phone's player plays the camera's preview stream (a live one: no end)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("rtsp://" + address + ":8554/12"), null),
                new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        app.getSharedPreferences("vmateparameter", 0).edit().clear().commit();
        MotioncameraAccount.getInstance().userInfo.setNetworkSSID("CAMERA-000000");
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

    /** Opens the camera screen (it checks that it is the top task). */
    public Activity open(Class<? extends Activity> type) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, type);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        screen = host.start(new Intent(app, type));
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
        ShadowMediaCodec.clearCodecs();
        ShadowAudioRecord.clearSource();
    }
}
