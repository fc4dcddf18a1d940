/*
 * Exercises YouTube and Facebook live from the camera screen, with a LiveApiServer answering the
 * platforms' API calls and nginx-rtmp receiving the pushed stream. The helpers walk the UI in
 * order: choose opens a platform from the select dialog, signIn answers the sign-in screen that
 * platform started, and exitLive presses exit on the stop dialog. The tests then check the app's
 * LivestreamControl state, the API server's records and nginx's stat page. Two tests run a
 * platform activity on its own through alone() rather than from the camera screen. Shared
 * singletons and the brilevex.liveApiHost system property are set per test and reset in stop().
 */
package com.brilevex.motioncamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.motioncamera.dialog.LiveStreamSelectDialog;
import com.brilevex.motioncamera.dialog.LiveStreamStopDialog;
import com.brilevex.motioncamera.livestream.LivestreamControl;
import com.brilevex.motioncamera.livestream.YoutubeParameter;
import com.brilevex.motioncamera.rtmp.SrsFlvMuxerTest;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.play.host.CameraScreen;
import com.brilevex.stubs.LiveApiServer;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** YouTube and Facebook live from the camera screen: sign in, then start, against the live-API stand-in. */
/** YouTube and Facebook live from the camera screen against the live-API stand-in and nginx-rtmp on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamPlatformsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LiveApiServer api;
    private CameraScreen screen;
    private Activity camera;

    @BeforeClass
    public static void startNginx() throws Exception {
        SrsFlvMuxerTest.startNginx();
    }

    @AfterClass
    public static void stopNginx() throws Exception {
        SrsFlvMuxerTest.stopNginx();
    }

    @Before
    public void start() throws Exception {
        // The API server is handed nginx's stat page URL and the RTMP base that stream URLs are
        // built on.
        api = LiveApiServer.start(0, "http://127.0.0.1:8080/stat", "rtmp://127.0.0.1:1935/live");
        // The property carries the server's URL; facebookReplyWithoutStreamUrlFails swaps it for
        // its own server the same way.
        System.setProperty("brilevex.liveApiHost", api.url());
    }

    @After
    public void stop() throws Exception {
        // screen stays null in the tests that use alone(), so it is closed only when a camera
        // screen was opened.
        if (screen != null) screen.close();
        // Sign-in and the selected platform are singleton state, reset so the next test starts
        // signed out on the common platform.
        LoginManager.getInstance().logOut();
        LivestreamControl.getInstance().setlectPlatform(LivestreamControl.Common);
        api.stop();
        System.clearProperty("brilevex.liveApiHost");
    }

    /** A platform's screen by itself, as the camera screen opens it. */
    private static Activity alone(Class<? extends Activity> type) throws Exception {
        new AndroidHost("home");
        // The Wi-Fi broadcast and network switcher singletons get the application context before
        // the activity is created, started and resumed by setup().
        WifiBroadcast.getInstance().initContxt(RuntimeEnvironment.getApplication(), null);
        NetworkSwitcher.getInstance().initData(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Network replies arrive on background threads in real time, so this loop really sleeps,
        // up to 1500 times 20 ms, about 30 s, and idles the main looper between checks.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The user answers the sign-in screen that the activity started: who signs in (the asked permissions granted). */
    private static void signIn(Activity activity, String... extras) {
        // This takes the activity's next startActivityForResult, so it must follow the click or
        // start that asked for sign-in.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent(asked);
        // Extras come as key/value pairs, so ("user_id", "42", "name", x) puts user_id=42 and
        // name=x; an odd count would overrun the array.
        for (int i = 0; i < extras.length; i += 2) answer.putExtra(extras[i], extras[i + 1]);
        // The copied intent is returned as RESULT_OK, and idling runs the activity's result
        // handling before this method returns.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String errorShown() {
        // Reads the message line of the most recent dialog, where the error dialog shows its text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text3)).getText().toString();
    }

    /** On the camera screen: the live button, then a platform of the select dialog. */
    private Dialog choose(int platform) throws Exception {
        screen.host.run(1500);   // the button takes one press in 1.5 s
        camera.findViewById(R.id.livestream).performClick();
        screen.host.run(300);
        // Picks the last showing select dialog and clicks the platform whose view id was passed.
        showing(LiveStreamSelectDialog.class).findViewById(platform).performClick();
        screen.host.run(700);
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog showing(Class<? extends Dialog> type) {
        Dialog found = null;
        // If several dialogs of the type are showing, the last one in the shown list is returned;
        // null means none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found = d;
        return found;
    }

    private static String stream(String name) throws Exception {
        String stat = new Scanner(new URL("http://127.0.0.1:8080/stat").openStream(), "UTF-8").useDelimiter("\\A").next();
        int at = stat.indexOf("<name>" + name + "</name>");
        return at < 0 ? "" : stat.substring(at, stat.indexOf("</stream>", at));
    }

    /** The stop dialog's exit. */
    private void exitLive() throws Exception {
        camera.findViewById(R.id.livestream).performClick();
        screen.host.run(300);
        // The live button opens the stop dialog while streaming, and its exit ends the stream.
        showing(LiveStreamStopDialog.class).findViewById(R.id.exitLivestream).performClick();
        screen.host.run(300);
    }

    /** From the camera screen: YouTube (its first-time hint), sign in, unlisted, a title, start: back on the camera screen, pushing. */
    private YoutubeParameter youtubeStarted() throws Exception {
        screen = new CameraScreen(folder.newFolder("sd"), "127.0.0.1");
        camera = screen.open(MotionActivity.class);
        // The first YouTube choice shows a hint dialog whose confirm opens the YouTube screen.
        choose(R.id.youtube).findViewById(R.id.sure).performClick();
        screen.host.run(300);
        Activity youtube = screen.host.top();
        signIn(youtube, AccountManager.KEY_ACCOUNT_NAME, "ann@example.com", "displayName", "Ann Lee");
        // This click picks the privacy that the first test later checks as unlisted.
        youtube.findViewById(R.id.streamCovert).performClick();
        ((EditText) youtube.findViewById(R.id.livestreamTitle)).setText("Ann at the lake");
        youtube.findViewById(R.id.startLivestream).performClick();
        // Done when the camera screen is back on top and the app's status is 2, which is live.
        screen.await(() -> screen.host.top() == camera && Communication.getInstance().liveStreamStatus == 2);
        return LivestreamControl.getInstance().getYoutubeParameter();
    }

    @Test
    public void youtubeFromTheCameraScreenGoesLiveAndIsCompleted() throws Exception {
        youtubeStarted();
        screen.await(() -> LivestreamControl.getInstance().getYoutubeParameter().isStreamAvailable());   // the broadcast went live
        YoutubeParameter live = LivestreamControl.getInstance().getYoutubeParameter();
        assertEquals("Ann at the lake", live.getLiveBroadcast().getSnippet().getTitle());
        assertEquals("unlisted", live.getLiveBroadcast().getStatus().getPrivacyStatus());
        String url = live.getStream_url();
        assertTrue(url, url.startsWith("rtmp://127.0.0.1:1935/live/"));
        // The stream name is the last path segment, so ".../live/abc" gives "abc", the name nginx
        // lists.
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(stream(name).contains("<publishing/>"));

        exitLive();
        // Waits until the API server has received a complete call and nginx has dropped the
        // stream.
        screen.await(() -> api.completeCalls.get() > 0 && !stream(name).contains("<publishing/>"));
        // The extra second gives any second complete call time to arrive before the count is
        // checked.
        screen.host.run(1000);
        assertEquals(1, api.completeCalls.get());   // the exit's two stops complete it once
        try {   // a completed broadcast can't be completed again (a live one could; a deleted one isn't found)
            live.getYoutubeService().liveBroadcasts().transition("complete", live.getLiveBroadcast().getId(), "status")
                    .setOauthToken(live.getKey_authtoken()).execute();
            fail();
        } catch (GoogleJsonResponseException e) {
            assertEquals(403, e.getStatusCode());
        }

        choose(R.id.youtube);   // no hint the second time
        Activity youtube = screen.host.top();
        // The second sign-in passes only the account name.
        signIn(youtube, AccountManager.KEY_ACCOUNT_NAME, "ann@example.com");
        youtube.findViewById(R.id.userLogout).performClick();
        // Logout clears the signed-in Google account.
        assertNull(GoogleSignIn.getLastSignedInAccount(youtube));
    }

    @Test
    public void youtubeStoppedBeforeItWentLiveIsDeleted() throws Exception {
        api.stop();   // YouTube does not see the stream yet
        // The replacement server is given a stat URL other than nginx's.
        api = LiveApiServer.start(0, "http://127.0.0.1:9/stat", "rtmp://127.0.0.1:1935/live");
        System.setProperty("brilevex.liveApiHost", api.url());
        YoutubeParameter set = youtubeStarted();
        exitLive();
        // Stopping before live clears the YouTube parameters.
        screen.await(() -> LivestreamControl.getInstance().getYoutubeParameter() == null);
        // The stream is gone from the server's list, and deleting the broadcast again gives 404,
        // so the exit deleted both.
        assertTrue(set.getYoutubeService().liveStreams().list("id").setId(set.getLiveStream().getId())
                .setOauthToken(set.getKey_authtoken()).execute().getItems().isEmpty());
        try {
            set.getYoutubeService().liveBroadcasts().delete(set.getLiveBroadcast().getId()).setOauthToken(set.getKey_authtoken()).execute();
            fail();
        } catch (GoogleJsonResponseException e) {
            assertEquals(404, e.getStatusCode());
        }
    }

    @Test
    public void youtubeApiErrorIsShownWithItsMessage() throws Exception {
        Activity activity = alone(YoutubeLiveStreamActivity.class);
        signIn(activity, AccountManager.KEY_ACCOUNT_NAME, "ann@example.com");
        activity.findViewById(R.id.startLivestream).performClick();   // a first start, which made a broadcast and a stream
        // needToConnectLiveStream turns true once the first start has made a broadcast and stream.
        await(() -> LivestreamControl.getInstance().needToConnectLiveStream);
        ((EditText) activity.findViewById(R.id.livestreamTitle)).setText(new String(new char[101]).replace('\0', 'x'));
        activity.findViewById(R.id.startLivestream).performClick();
        // Waits for a dialog that has the error text view, not just any dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text3) != null);
        assertEquals("errorCode:The broadcast title is longer than 100 characters.", errorShown());
        Thread.sleep(1000);   // time for any further call
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LivestreamControl.getInstance().needToConnectLiveStream);   // not the first start's broadcast instead
    }

    private JSONObject video(String id) throws Exception {
        // Fetches the API server's JSON record for a video id, with a fixed access token.
        return new JSONObject(new Scanner(new URL(api.url() + "/" + id + "?access_token=t").openStream(), "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void facebookFromTheCameraScreenStreamsAndEnds() throws Exception {
        screen = new CameraScreen(folder.newFolder("sd"), "127.0.0.1");
        camera = screen.open(MotionActivity.class);
        choose(R.id.facebook);
        Activity facebook = screen.host.top();
        signIn(facebook, "user_id", "42", "name", "Ann Lee");
        ((EditText) facebook.findViewById(R.id.livestreamTitle)).setText("Ann at the lake");
        facebook.findViewById(R.id.startLivestream).performClick();
        screen.await(() -> screen.host.top() == camera && Communication.getInstance().liveStreamStatus == 2);
        String id = LivestreamControl.getInstance().getFaceBookParameter().getVideo_id();
        String url = LivestreamControl.getInstance().getFaceBookParameter().getStream_url();
        assertTrue(url, url.startsWith("rtmp://127.0.0.1:1935/live/"));
        // Polls the API server until it reports the video LIVE.
        screen.await(() -> "LIVE".equals(video(id).getString("status")));   // the stream reached the server
        assertEquals("Ann at the lake", video(id).getString("title"));
        // privacy is stored as a JSON string, compared here in its exact serialised form.
        assertEquals("{\"value\":\"EVERYONE\"}", video(id).getString("privacy"));

        exitLive();
        // Exit must move the video to LIVE_STOPPED.
        screen.await(() -> "LIVE_STOPPED".equals(video(id).getString("status")));

        choose(R.id.facebook);
        facebook = screen.host.top();
        // Logout clears the current Facebook access token.
        facebook.findViewById(R.id.userLogout).performClick();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookReplyWithoutStreamUrlFails() throws Exception {
        Activity activity = alone(FacebookLiveStreamActivity.class);
        signIn(activity, "user_id", "42", "name", "Ann Lee");
        HttpServer graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 200 reply, which has an id but no stream URL.
        graph.createContext("/", x -> {
            byte[] reply = "{\"id\":\"1\"}".getBytes();
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        graph.start();
        // The property is swapped only after sign-in, so just the start request reaches this
        // server.
        System.setProperty("brilevex.liveApiHost", "http://127.0.0.1:" + graph.getAddress().getPort());
        try {
            activity.findViewById(R.id.startLivestream).performClick();
            // The toast shows the raw key "msg_get_url_faild" text, and the live flag must stay
            // false.
            await(() -> "msg_get_url_faild".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(LivestreamControl.getInstance().needToConnectLiveStream);
        } finally {
            // Stopped with no delay in finally, so its port is freed even when an assertion fails.
            graph.stop(0);
        }
    }
}
