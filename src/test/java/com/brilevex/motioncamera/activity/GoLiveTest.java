/*
 * Drives the camera screen through a custom-RTMP go-live against a local nginx-rtmp and the
 * CameraStandIn camera. Each test first connects the camera socket, authenticates its Wi-Fi and
 * opens MotionActivity in video mode, all through shared singletons that setup resets. The tests
 * then press the live button, fill in the editor dialog and check both the app's state and nginx's
 * stat page. The private await loop advances the host and also draws preview frames by hand, which
 * is what keeps the encoder fed.
 */
package com.brilevex.motioncamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.CMD;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.motioncamera.dialog.LiveStreamEditorlDialog;
import com.brilevex.motioncamera.dialog.LiveStreamSelectDialog;
import com.brilevex.motioncamera.dialog.LiveStreamStopDialog;
import com.brilevex.motioncamera.encoder.MotionRender;
import com.brilevex.motioncamera.media.IjkVideoView;
import com.brilevex.motioncamera.rtmp.SrsFlvMuxerTest;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.stub.camera.CameraStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Going live from the camera screen (video mode) to nginx-rtmp on 127.0.0.1 with a custom URL and key. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets await iterate it with contains() while EventBus delivers events
     * from whatever thread posts them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private CameraStandIn camera;
    private AndroidHost host;
    private Activity screen;
    private MotionRender render;

    @BeforeClass
    public static void startNginx() throws Exception {
        SrsFlvMuxerTest.startNginx();
    }

    @AfterClass
    public static void stopNginx() throws Exception {
        SrsFlvMuxerTest.stopNginx();
    }

    @Subscribe
    public void on(BroadcastActionEvent event) {
        // An event whose boolean is set is recorded with ":true" appended, so a connect event
        // becomes "action_socket_connect:true", the string await looks for in setup.
        events.add(event.getAction() + (event.isaBoolean() ? ":true" : ""));
    }

    /** The camera screen, opened as the home page does once the camera's Wi-Fi is joined and authenticated. */
    @Before
    public void openCameraScreen() throws Exception {
        // The app's command IP is pointed at the local camera before anything talks to it.
        CMD.CMDIP = "127.0.0.1";
        camera = new CameraStandIn(new File("target/golive-sd"), "127.0.0.1", 9090, 8089, 80).start();
        // Clearing these preferences drops any live URL and key saved by an earlier test, so the
        // editor check at the end of the first test only sees what that test saved.
        app.getSharedPreferences("vmateparameter", 0).edit().clear().commit();
        MotioncameraAccount.getInstance().userInfo.setNetworkSSID("CAMERA-000000");
        MotioncameraAccount.getInstance().userInfo.render_pbo_error = 0;   // as the home page decides on this phone
        // liveStreamStatus lives on a singleton; resetting it to 0 keeps one test's live state
        // from leaking into the next.
        Communication.getInstance().liveStreamStatus = 0;
        Communication.getInstance().initContent(app);
        Communication.getInstance().setHasAuthenticationWifi(false);
        host = new AndroidHost("CAMERA-000000");
        WifiBroadcast.getInstance().initContxt(app, null);
        // Registration has to come before connectSocket, or the connect event could be posted
        // before anyone is listening for it.
        EventBus.getDefault().register(this);
        SocketHelper.getInstance().connectSocket();
        await(() -> events.contains("action_socket_connect:true"));
        // The Wi-Fi key request is sent only once the socket is connected; the next await waits
        // for its reply to set the authenticated flag.
        Communication.getInstance().SP_GET_WIFI_CONNECT_KEY();
        await(() -> Communication.getInstance().isHasAuthenticationWifi());
        screen = host.start(new Intent(app, MotionActivity.class));
        // Gives the activity time to finish starting before its shooting mode is read.
        host.run(500);
        assertEquals("5", MotioncameraAccount.getInstance().userInfo.getShootingModel());   // video mode
        // Robolectric runs no GL thread: the preview's renderer is driven by hand, at a small size
        render = ((IjkVideoView) screen.findViewById(R.id.jklparentView)).getMotionSurfaceView().getMotionRender();
        // The surface is created and then sized; onDrawFrame calls in await depend on both having
        // happened.
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 320, 180);
    }

    @After
    public void close() throws Exception {
        EventBus.getDefault().unregister(this);
        // The screen is finished and the host run first, so the activity tears down while the
        // socket and camera are still up.
        screen.finish();
        host.run(200);
        SocketHelper.getInstance().disConnectSocket();
        camera.close();
        // The MediaCodec and AudioRecord shadows keep their state between tests unless cleared
        // here.
        ShadowMediaCodec.clearCodecs();
        ShadowAudioRecord.clearSource();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // The loop runs at most 500 rounds of 20 ms of host time, about 10 s. Before setup assigns
        // render, only the host is run.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            host.run(20);
            if (render != null) render.onDrawFrame(null);
        }
        // A condition that never became true fails here rather than letting the test carry on.
        assertTrue(condition.call());
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        // Each match overwrites the last, so the last showing dialog of that type in the shown
        // list wins; null means none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found = type.cast(d);
        return found;
    }

    /** The live button, which takes one press in 1.5 s. */
    private void pressLive() throws Exception {
        host.run(1500);
        screen.findViewById(R.id.livestream).performClick();
        // Gives the select or stop dialog time to appear after the click.
        host.run(300);
    }

    /** The live button, then the custom RTMP platform: the editor dialog. */
    private LiveStreamEditorlDialog openEditor() throws Exception {
        pressLive();
        dialog(LiveStreamSelectDialog.class).findViewById(R.id.rtmp).performClick();
        // Lets the select dialog close and the editor open.
        host.run(700);
        return dialog(LiveStreamEditorlDialog.class);
    }

    private void goLive(String url, String key) throws Exception {
        Dialog editor = openEditor();
        ((EditText) editor.findViewById(R.id.livestreamurledit)).setText(url);
        ((EditText) editor.findViewById(R.id.livestreamcodeedit)).setText(key);
        editor.findViewById(R.id.startlivestreamtext).performClick();
        host.run(300);
    }

    private static String stream(String name) throws Exception {
        // The "\\A" delimiter makes next() return the whole stat page as one string.
        String stat = new Scanner(new URL("http://127.0.0.1:8080/stat").openStream(), "UTF-8").useDelimiter("\\A").next();
        int at = stat.indexOf("<name>" + name + "</name>");
        // Returns the page from this stream's name tag to its closing stream tag, or "" when nginx
        // lists no such stream, so contains() checks on an absent stream are false.
        return at < 0 ? "" : stat.substring(at, stat.indexOf("</stream>", at));
    }

    /** True when the screen shows a text (the hints of the yellow hint layout among them). */
    private boolean shows(String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Only an exact match of the whole text counts, found depth-first from the decor view.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void customUrlGoesLiveOnTheServerAndIsOfferedAgain() throws Exception {
        goLive("rtmp://127.0.0.1:1935/live", "golive");
        // Status 2 is what the tests treat as live; publishing on the server alone isn't enough.
        await(() -> stream("golive").contains("<publishing/>") && Communication.getInstance().liveStreamStatus == 2);
        // The first digit of bytes_in must be 1 to 9, so a count of 0 fails and 4096 passes.
        await(() -> stream("golive").matches("(?s).*<bytes_in>[1-9].*"));   // the microphone's sound goes out
        assertTrue(stream("golive"), stream("golive").contains("<codec>H264</codec>") && stream("golive").contains("<codec>AAC</codec>"));
        assertTrue(shows(screen.getString(R.string.m_livestream_succeed)));
        // the preview's frames go out: the server has read the encoder's SPS (320x176), sent before the first one
        await(() -> stream("golive").contains("<width>320</width><height>176</height>"));

        // exit, then the editor offers the saved URL and key again
        pressLive();
        dialog(LiveStreamStopDialog.class).findViewById(R.id.exitLivestream).performClick();
        host.run(500);
        // The editor is opened only after nginx drops the stream.
        await(() -> !stream("golive").contains("<publishing/>"));
        Dialog editor = openEditor();
        assertEquals("rtmp://127.0.0.1:1935/live", ((EditText) editor.findViewById(R.id.livestreamurledit)).getText().toString());
        assertEquals("golive", ((EditText) editor.findViewById(R.id.livestreamcodeedit)).getText().toString());
    }

    @Test
    public void stopDialogShowsTimeAndDataAndItsMutePauseAndExitWork() throws Exception {
        goLive("rtmp://127.0.0.1:1935/live", "golivestop");
        // Waits for live, then lets a second of host time pass before the stop dialog is opened.
        await(() -> Communication.getInstance().liveStreamStatus == 2);
        host.run(1000);
        pressLive();
        Dialog stop = dialog(LiveStreamStopDialog.class);
        String time = ((TextView) stop.findViewById(R.id.livestreamTime)).getText().toString();
        // The shown time must end in 02 to 09: "00:00:03" passes, "00:00:01" and "00:00:10" fail.
        assertTrue(time, time.matches(".*0[2-9]$"));
        String used = ((TextView) stop.findViewById(R.id.flowmeter)).getText().toString();
        // The data used must start with the localised label and must not be only zero: "Used 0.00
        // MB" matches the zero pattern and fails, "Used 1.2 MB" passes.
        assertTrue(used, used.startsWith(screen.getString(R.string.m_had_use)) && !used.matches("\\D*0(\\.0+)?\\D*"));

        ((CompoundButton) stop.findViewById(R.id.muteSwitch)).setChecked(true);
        stop.findViewById(R.id.pauseLivestream).performClick();
        assertEquals(screen.getString(R.string.m_livestream_picture_pause),
                ((TextView) stop.findViewById(R.id.livestreamTimeDescribe)).getText().toString());
        // the paused picture (NewBitmapUtils' 1920x1080 key frame, with its own SPS) goes out in place of the frames
        await(() -> stream("golivestop").contains("<width>1920</width><height>1080</height>"));
        // Dismissing without exiting leaves the stream running, which the reopened dialog then
        // shows.
        stop.dismiss();
        // opened again, it shows the stream muted and paused, still on the server
        pressLive();
        stop = dialog(LiveStreamStopDialog.class);
        assertTrue(((CompoundButton) stop.findViewById(R.id.muteSwitch)).isChecked());
        // After a pause, the pause button reads as start.
        assertEquals(screen.getString(R.string.m_start), ((TextView) stop.findViewById(R.id.pauseLivestream)).getText().toString());
        assertTrue(stream("golivestop").contains("<publishing/>"));

        stop.findViewById(R.id.exitLivestream).performClick();
        // Exit must both end publishing on nginx and return the app's status to 0.
        await(() -> !stream("golivestop").contains("<publishing/>") && Communication.getInstance().liveStreamStatus == 0);
    }

    @Test
    public void urlThatTheCheckRefusesIsRefused() throws Exception {
        // An http URL is given where rtmp is expected.
        goLive("http://127.0.0.1:1935/live", "golive");
        assertTrue(shows(screen.getString(R.string.m_livestrea_url_unusable)));
        // Refused input leaves the editor open, no start event is posted and the status stays 0.
        assertTrue(dialog(LiveStreamEditorlDialog.class) != null);
        assertFalse(events.contains("action_click_start_live_stream"));
        assertEquals(0, Communication.getInstance().liveStreamStatus);
    }

    @Test
    public void refusedConnectionCallsTheFailureCallback() throws Exception {
        int port;
        // Binding port 0 picks a free port, and the try block closes it again, so nothing is
        // listening there and the RTMP connect is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        goLive("rtmp://127.0.0.1:" + port + "/live", "golive");
        await(() -> events.contains("action_live_stream_dissconnect:true"));
        // Lets the failure hint be laid out before it is looked for.
        host.run(100);
        assertTrue(shows(screen.getString(R.string.m_livestream_faild)));
        assertEquals(0, Communication.getInstance().liveStreamStatus);
    }
}
