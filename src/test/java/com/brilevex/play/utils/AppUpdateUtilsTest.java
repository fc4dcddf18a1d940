/*
 * Tests the app version check and APK download with Robolectric, using release files written under
 * a temporary folder and served by VendorServer. The release helper writes one file and starts the
 * server on the first call, pointing the brilevex.serviceHost property at it; stop shuts the
 * server down and clears the property. Direct requestAppLatest calls report through the anonymous
 * callback into the results queue, which next drains while idling the main looper. The first test
 * drives HomePageActivity through AndroidHost from the offer dialog to the install intent.
 */
package com.brilevex.play.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.brilevex.common.model.VersionInfo;
import com.brilevex.common.utils.UpdateVersionUtil;
import com.brilevex.play.R;
import com.brilevex.play.activity.HomePageActivity;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.play.view.UpdateAppDialog;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.stubs.VendorServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app version check and download on Home, against the vendor service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds either a VersionInfo or a Throwable, and the tests tell them apart by type.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private VendorServer server;

    /**
     * The download callbacks are empty because only requestAppLatest is called directly; the home
     * test checks the download through the saved file and the install intent instead.
     */
    private final AppUpdateUtils updater = new AppUpdateUtils(new AppUpdateUtils.AppUpdateInterface() {
        public void requestVersionComplete(VersionInfo versionInfo) { results.add(versionInfo); }
        public void requestVersionError(Throwable error) { results.add(error); }
        public void downloadProgress(int process) { }
        public void downloadError(Throwable error) { }
        public void downloadComplete(String filePath) { }
    });

    /**
     * Writes size pseudo-random bytes as root/101/name and returns them for a byte-for-byte
     * comparison. Seeding Random with size makes the content repeatable.
     */
    private byte[] release(String name, int size) throws Exception {
        File file = new File(folder.getRoot(), "101/" + name);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        // Starts the server once, so two release calls in one test share it and its root folder.
        if (server == null) {
            server = VendorServer.start(folder.getRoot(), 0);
            System.setProperty("brilevex.serviceHost", server.url());
        }
        return bytes;
    }

    /** The next callback, letting the main looper run (the replies come through it). */
    private Object next() throws InterruptedException {
        // Up to 500 rounds of idle plus a 20 ms poll, about 10 s in all. Without idle, callbacks
        // posted to the main looper never run and the poll never sees a result.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object r = results.poll(20, TimeUnit.MILLISECONDS);
            if (r != null) return r;
        }
        throw new AssertionError("no reply");
    }

    /** The installed version, as HomePageActivity.checkAppVersion compares it. */
    private int check(VersionInfo info) {
        // The equal-version test expects 0 when only the installed version is released.
        return UpdateVersionUtil.checkAppUpdate(UpdateVersionUtil.getVersionName(RuntimeEnvironment.getApplication()), info.getVersionCode());
    }

    @Before
    public void start() {
        WifiBroadcast.getInstance().initContxt(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stop() {
        // server stays null in a test that never calls release, such as the non-JSON test.
        if (server != null) server.stop();
        // Clearing the property keeps the next test from using a stopped or HTML server.
        System.clearProperty("brilevex.serviceHost");
    }

    @Test
    public void homeOffersNewerVersionAndInstallsIt() throws Exception {
        release("app_v2.0.7.apk", 1000);
        byte[] apk = release("app_v2.0.8.apk", 70000);
        // As on a phone, the public Download folder is inside the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        AndroidHost host = new AndroidHost("home");
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        // Waits up to 100 rounds of host.run(50) for an UpdateAppDialog; if none appears, the next
        // line reads whatever dialog is latest.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog); i++) host.run(50);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.cancelUpdate).getVisibility());
        offer.findViewById(R.id.updateNowView).performClick();
        Intent install = null;
        // Each round sleeps 50 ms so the download can progress, then idles the looper to deliver
        // what it posted. The loop stops at the first started activity or after 100 rounds.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(home).getNextStartedActivity();
        }
        // The APK must be handed over as a content URI under the app's FileProvider authority,
        // with the package-archive MIME type.
        assertEquals("com.brilevex.play.fileProvider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app_v2.0.8.apk");
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        home.finish();   // its subscriptions and timers end with it
        // Lets the finished activity run its teardown before stop() ends the server.
        host.run(100);
    }

    @Test
    public void equalVersionOffersNothing() throws Exception {
        release("app_v2.0.7.apk", 1000);
        updater.requestAppLatest();
        assertEquals(0, check((VersionInfo) next()));
    }

    @Test
    public void replyThatIsNotJsonIsAnError() throws Exception {
        // Port 0 picks a free port. The handler answers every path with 200 and an HTML page, so
        // the request succeeds but its body is not JSON.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", x -> {
            byte[] page = "<html>maintenance</html>".getBytes();
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        html.start();
        System.setProperty("brilevex.serviceHost", "http://127.0.0.1:" + html.getAddress().getPort());
        try {
            updater.requestAppLatest();
            // A body that is not JSON must come back through requestVersionError, which queues a
            // Throwable.
            assertTrue(next() instanceof Throwable);
        } finally {
            // Runs even when the assertion fails; 0 means the server stops without waiting.
            html.stop(0);
        }
    }
}
