package com.brilevex.motioncamera.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.FileUtil;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.activity.MotionActivity;
import com.brilevex.motioncamera.dialog.HintUpdateDialog;
import com.brilevex.play.activity.HomePageActivity;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.play.host.CameraScreen;
import com.brilevex.stubs.VendorServer;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** The camera firmware check, download and install, and the background check, against the vendor service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private VendorServer server;
    private CameraScreen screen;

    /**
     * Writes 300,000 bytes from a Random seeded with the name's hashCode, so the same name always
     * gives the same bytes; the home test compares its download with a second call for the same
     * name.
     */
    private byte[] release(String name) throws Exception {
        byte[] firmware = new byte[300000];
        new Random(name.hashCode()).nextBytes(firmware);
        File file = new File(folder.getRoot(), "vendor/68/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), firmware);
        return firmware;
    }

    @Before
    public void start() throws Exception {
        release("V1.0.0.2_fw.bin");
        // With port 0 the app reaches the server through url().
        server = VendorServer.start(new File(folder.getRoot(), "vendor"), 0);
        System.setProperty("brilevex.serviceHost", server.url());
        MotioncameraAccount.getInstance().userInfo.vmateCurrentVersion = "1.0.0.1";
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        if (screen != null) screen.close();
        server.stop();
        System.clearProperty("brilevex.serviceHost");
    }

    @Subscribe
    public void on(BroadcastActionEvent e) {
        // Only actions containing "upgrade" are kept, as "action:boolean:int1", with the
        // CameraStandIn's firmware value added for set_upgrade_start; screen must be set first, as
        // the first test does before registering.
        if (e.getAction().contains("upgrade")) events.add(e.getAction() + ":" + e.isaBoolean() + ":" + e.getAnInt1()
                + ("action_sp_set_upgrade_start".equals(e.getAction()) ? ":" + screen.camera.get("firmware") : ""));
    }

    private HintUpdateDialog offer() throws Exception {
        screen.await(() -> ShadowDialog.getLatestDialog() instanceof HintUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        // Waits 300 ms for the card and battery queries sent when the dialog showed.
        screen.host.run(300);   // the card and battery asked for when it showed
        return (HintUpdateDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * True only for VISIBLE, not for INVISIBLE or GONE.
     */
    private static boolean shown(Dialog d, int id) {
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cameraScreenOffersNewerFirmwareAndInstallsIt() throws Exception {
        screen = new CameraScreen(folder.newFolder("sd"), "127.0.0.1", "swInfo", "1.0.0.1", "capacity", "30");
        // Registered only after screen exists, because on() reads screen.camera.
        EventBus.getDefault().register(this);
        Activity camera = screen.open(MotionActivity.class);
        Dialog offer = offer();
        assertEquals("(V1.0.0.2)", ((TextView) offer.findViewById(R.id.latest_version)).getText().toString());
        offer.findViewById(R.id.updateyuntai).performClick();
        // At 30 % the update is refused with the low-battery hint.
        assertTrue(shown(offer, R.id.hintupdateNoElectric));   // under 50 % battery
        offer.findViewById(R.id.knowElectricCantUpdate).performClick();

        // An 80 % battery with no card gives the no-card hint instead.
        screen.camera.set("capacity", "80");
        screen.camera.set("sd", "0");
        camera.findViewById(R.id.settingviewitem).performClick();
        screen.host.run(300);
        camera.findViewById(R.id.update_view).performClick();   // the settings' update row
        offer = offer();
        offer.findViewById(R.id.updateyuntai).performClick();
        assertTrue(shown(offer, R.id.hintupdateNoSDCard));
        offer.findViewById(R.id.knowSDCantUpdate).performClick();

        // With battery and card both present, the tap starts the upload and install, and the
        // dialog closes by the end.
        screen.camera.set("sd", "1");
        camera.findViewById(R.id.update_view).performClick();
        offer = offer();
        offer.findViewById(R.id.updateyuntai).performClick();
        Dialog installing = offer;
        screen.await(() -> !installing.isShowing());
        // 527 uploading, 527 uploaded, 520 install (the camera holds the file), 521 updating, 521 done
        assertEquals(Arrays.asList("action_sp_load_upgrade_fw_state:false:0", "action_sp_load_upgrade_fw_state:false:0",
                "action_sp_set_upgrade_start:true:0:fw.bin:300000",
                "action_sp_push_upgrade_status:false:1", "action_sp_push_upgrade_status:false:0"), events);
        // A finished install records the new version on the account.
        assertEquals("1.0.0.2", MotioncameraAccount.getInstance().userInfo.vmateCurrentVersion);
    }

    @Test
    public void homeChecksEveryHalfHourResumesAndNotifies() throws Exception {
        byte[] firmware = release("V1.0.0.2_fw.bin");
        // A download stopped after its first 100,000 bytes, under the _tpm name, which the home
        // page is expected to finish.
        File partial = new File(UrlUtils.FirmwareDriPath_tpm, "1.0.0.2_tpm_V1.0.0.2_fw.bin");
        FileUtil.deleteAllFiles(partial.getParentFile());   // the folder is the JVM's, kept between tests
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(firmware, 100000));
        AndroidHost host = new AndroidHost("home");
        host.start(new Intent(app, HomePageActivity.class));
        File done = new File(UrlUtils.FirmwareDriPath_tpm, "1.0.0.2_V1.0.0.2_fw.bin");
        // Up to 300 runs of 20 ms, about 6 s, for the notice.
        for (int i = 0; i < 300 && notice() == null; i++) host.run(20);
        assertTrue(notice(), notice().endsWith("1.0.0.2"));
        // The finished file must equal the full release, and the partial one must be gone.
        assertArrayEquals(firmware, Files.readAllBytes(done.toPath()));
        assertFalse(partial.exists());

        release("V1.0.0.3_fw.bin");
        // Moves the main looper's clock on 30 minutes so the next scheduled check runs and finds
        // V1.0.0.3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        for (int i = 0; i < 300 && !notice().endsWith("1.0.0.3"); i++) host.run(20);
        assertTrue(notice(), notice().endsWith("1.0.0.3"));
        host.top().finish();
        host.run(100);
    }

    private String notice() {
        // Notification id 1 holds the update notice; the result is null when none has been posted.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
