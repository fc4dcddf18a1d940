package com.brilevex.motioncamera.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.model.motioncamera.motioncameramodel.FirmWareVersionInfo;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.play.background.BackgroundCheckFirmareUpdate;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.stubs.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The camera firmware check and downloads against the vendor service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private VendorServer server;
    private byte[] firmware = new byte[300000];

    @Before
    public void start() throws Exception {
        new Random(7).nextBytes(firmware);
        File file = new File(folder.getRoot(), "68/V1.0.0.2_fw.bin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), firmware);
        server = VendorServer.start(folder.getRoot(), 0);
        System.setProperty("brilevex.serviceHost", server.url());
        MotioncameraAccount.getInstance().userInfo.vmateCurrentVersion = "1.0.0.1";
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("brilevex.serviceHost");
    }

    private Object next() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object r = results.poll(20, TimeUnit.MILLISECONDS);
            if (r != null) return r;
        }
        throw new AssertionError("no reply");
    }

    @Test
    public void newerFirmwareIsFoundAndDownloaded() throws Exception {
        AndroidHost host = new AndroidHost("home");
        NetworkSwitcher.getInstance().initNetWork(false);
        host.run(0);
        YuntaiUpdateUtils updater = new YuntaiUpdateUtils(new YuntaiUpdateUtils.YuntaiUpdateInterface() {
            public void requestVersionComplete(FirmWareVersionInfo versionInfo) { results.add(versionInfo); }
            public void requestVersionError(Throwable e) { results.add(e); }
            public void downloadProgress(int progress) { }
            public void downloadError(Throwable e) { results.add(e); }
            public void downloadComplete() { results.add("done"); }
        });
        updater.requestYuntaiLatest(false);
        FirmWareVersionInfo info = (FirmWareVersionInfo) next();
        assertEquals("1.0.0.2", info.getSystemVersion());
        assertTrue(YuntaiUpdateUtils.checkFirmwareUpdate("1.0.0.1", info.getSystemVersion()));
        updater.down(info);
        assertEquals("done", next());
        assertArrayEquals(firmware, Files.readAllBytes(new File(YuntaiUpdateUtils.FirmwareDriPath, "V1.0.0.2_fw.bin").toPath()));
    }

    @Test
    public void backgroundDownloadResumesWithRange() throws Exception {
        File partial = new File(UrlUtils.FirmwareDriPath_tpm, "1.0.0.2_tpm_V1.0.0.2_fw.bin");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(firmware, 100000));
        new BackgroundCheckFirmareUpdate().requestFirmwareInfo();
        File done = new File(UrlUtils.FirmwareDriPath_tpm, "1.0.0.2_V1.0.0.2_fw.bin");
        for (int i = 0; i < 500 && !done.exists(); i++) Thread.sleep(20);
        assertArrayEquals(firmware, Files.readAllBytes(done.toPath()));
    }
}
