package com.brilevex.motioncamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.motioncamera.livestream.LivestreamControl;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.stubs.LiveApiServer;
import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** YouTube and Facebook live from the camera screen: sign in, then start, against the live-API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamPlatformsTest {
    private HttpServer rtmpStat;
    private volatile String publishing = "";
    private LiveApiServer api;

    @Before
    public void start() throws Exception {
        rtmpStat = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rtmpStat.createContext("/stat", x -> {
            byte[] xml = ("<rtmp><server><application><name>live</name><live><stream><name>" + publishing
                    + "</name><publishing/><active/></stream></live></application></server></rtmp>").getBytes();
            x.sendResponseHeaders(200, xml.length);
            x.getResponseBody().write(xml);
            x.close();
        });
        rtmpStat.start();
        api = LiveApiServer.start(0, "http://127.0.0.1:" + rtmpStat.getAddress().getPort() + "/stat", "rtmp://127.0.0.1:1935/live");
        System.setProperty("brilevex.liveApiHost", api.url());
        new AndroidHost("home");
        WifiBroadcast.getInstance().initContxt(RuntimeEnvironment.getApplication(), null);
        NetworkSwitcher.getInstance().initData(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        LoginManager.getInstance().logOut();
        LivestreamControl.getInstance().setlectPlatform(LivestreamControl.Common);
        api.stop();
        rtmpStat.stop(0);
        System.clearProperty("brilevex.liveApiHost");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The user answers the sign-in screen that the activity started: who signs in (the asked permissions granted). */
    private static void signIn(Activity activity, String... extras) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent(asked);
        for (int i = 0; i < extras.length; i += 2) answer.putExtra(extras[i], extras[i + 1]);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String errorShown() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text3)).getText().toString();
    }

    @Test
    public void youtubeBroadcastGoesLiveOnceTheStreamIsActive() throws Exception {
        Activity activity = Robolectric.buildActivity(YoutubeLiveStreamActivity.class).setup().get();
        signIn(activity, AccountManager.KEY_ACCOUNT_NAME, "ann@example.com", "displayName", "Ann Lee");
        activity.findViewById(R.id.startLivestream).performClick();
        await(() -> LivestreamControl.getInstance().needToConnectLiveStream);
        String url = LivestreamControl.getInstance().getYoutubeParameter().getStream_url();
        assertTrue(url, url.startsWith("rtmp://127.0.0.1:1935/live/"));
        publishing = url.substring(url.lastIndexOf('/') + 1);
        LivestreamControl.getInstance().startTransitionBroad();
        await(() -> LivestreamControl.getInstance().getYoutubeParameter().isStreamAvailable());
    }

    @Test
    public void youtubeApiErrorIsShownWithItsMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(YoutubeLiveStreamActivity.class).setup().get();
        signIn(activity, AccountManager.KEY_ACCOUNT_NAME, "ann@example.com");
        ((EditText) activity.findViewById(R.id.livestreamTitle)).setText(new String(new char[101]).replace('\0', 'x'));
        activity.findViewById(R.id.startLivestream).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text3) != null);
        assertEquals("errorCode:The broadcast title is longer than 100 characters.", errorShown());
    }

    private Activity facebookSignedIn() {
        Activity activity = Robolectric.buildActivity(FacebookLiveStreamActivity.class).setup().get();
        signIn(activity, "user_id", "42", "name", "Ann Lee");
        return activity;
    }

    @Test
    public void facebookLiveVideoGivesTheStreamUrl() throws Exception {
        facebookSignedIn().findViewById(R.id.startLivestream).performClick();
        await(() -> LivestreamControl.getInstance().needToConnectLiveStream);
        assertTrue(LivestreamControl.getInstance().getFaceBookParameter().getStream_url().startsWith("rtmp://127.0.0.1:1935/live/"));
    }

    @Test
    public void facebookReplyWithoutStreamUrlFails() throws Exception {
        Activity activity = facebookSignedIn();
        HttpServer graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        graph.createContext("/", x -> {
            byte[] reply = "{\"id\":\"1\"}".getBytes();
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        graph.start();
        System.setProperty("brilevex.liveApiHost", "http://127.0.0.1:" + graph.getAddress().getPort());
        try {
            activity.findViewById(R.id.startLivestream).performClick();
            await(() -> "msg_get_url_faild".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(LivestreamControl.getInstance().needToConnectLiveStream);
        } finally {
            graph.stop(0);
        }
    }
}
