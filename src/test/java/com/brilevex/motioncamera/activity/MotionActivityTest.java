/*
 * Runs the camera screen under Robolectric through an AndroidHost, linked over loopback to a
 * CameraStandIn whose folder serves as the SD card. openCameraScreen resets shared statics and
 * settings, opens the home page, taps connect and reports Wi-Fi up with ssid. It then waits until
 * another activity is on top, the camera is initialised and an SD status has arrived, and that
 * activity becomes screen. Each test taps views or sends touch events, then waits through until or
 * untilCamera for the CameraStandIn's key values or the card's file count to change. A subclass
 * sets ssid in its constructor, which runs before @Before, so the whole flow uses its value.
 */
package com.brilevex.motioncamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilevex.motioncamera.communication.CMD;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.play.R;
import com.brilevex.play.activity.HomePageActivity;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.stub.camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The camera screen's jobs against the camera stand-in; the SSID decides which screen opens. */
@RunWith(RobolectricTestRunner.class)
public class MotionActivityTest {
    /**
     * Read by openCameraScreen for both the host and the Wi-Fi report, and by the first test to
     * pick the expected screen class: a "vmateX" prefix means MotionActivityLite.
     */
    protected String ssid = "vmate1234";
    protected CameraStandIn camera;
    protected AndroidHost host;
    protected Activity screen;
    /**
     * Each test gets a new folder, named by System.nanoTime(), so files() never counts media left
     * by an earlier run.
     */
    private File card;

    @Before
    public void openCameraScreen() throws Exception {
        // frames come with the clock, as a display's do, so the screen's endless hint animations don't hold the looper
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Must be set before the connect tap so the app's control link goes to the loopback
        // CameraStandIn.
        CMD.CMDIP = "127.0.0.1";
        card = new File("target/camscreen-sd-" + System.nanoTime());
        // start() returns the running CameraStandIn, which close() shuts down first.
        camera = new CameraStandIn(card, "127.0.0.1", 9090, 8089, 80).start();
        Communication.getInstance().hasInitCamera = false; // statics outlive the last test's camera
        // The account's settings outlive a test, and the second test turns grid and left-hand on
        // and moves LENDIR to 1, so they are put back here before the screen reads them.
        com.brilevex.common.model.motioncamera.motioncameramodel.ParameterModel settings =
                com.brilevex.common.model.motioncamera.MotioncameraAccount.getInstance().userInfo.parameterModel;
        settings.videoPictureCommonParameter.LENDIR = 0;
        settings.settingParameterModel.isGridding = settings.settingParameterModel.lefthandSwitch = false;
        host = new AndroidHost(ssid);
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        // The connect tap and the Wi-Fi report that follows, with the same ssid, start the link
        // that the wait below checks for.
        home.findViewById(R.id.connectDevice).performClick();
        WifiBroadcast.getInstance().setWifiConnected(true, ssid);
        // Waiting only for a new top activity would let a test begin before the camera is
        // initialised or the card status is known; 15 s covers the whole connect sequence.
        until(() -> host.top() != home && Communication.getInstance().hasInitCamera
                && Communication.getInstance().getSdstatusEvent() != null, 15000);
        screen = host.top();
    }

    @After
    public void close() throws Exception {
        // The CameraStandIn is closed first, then the app is told Wi-Fi is down and its socket is
        // closed.
        camera.close();
        WifiBroadcast.getInstance().setWifiConnected(false, ssid);
        SocketHelper.getInstance().disConnectSocket();
        // Finishes activities from the top down, running 50 ms after each so the next comes to the
        // top, until top() returns null.
        while (host.top() != null) {
            host.top().finish();
            host.run(50);
        }
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so the field
     * must be declared there or NoSuchFieldException is thrown; used for private view state such
     * as the stick's rest point and radii.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The condition is checked before each 50 ms host slice, so one that is already true returns
     * at once; the deadline counts wall-clock time, and the test fails with "timed out" once
     * millis real milliseconds have passed.
     */
    protected void until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.run(50);
        }
    }

    protected void untilCamera(String key, String value) throws InterruptedException {
        // value.equals makes a key the camera has not set yet, which reads as null, count as not
        // done.
        until(() -> value.equals(camera.get(key)), 5000);
    }

    protected void click(int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        // The 100 ms run lets work posted by the click happen before the next step.
        host.run(100);
    }

    /**
     * Sends one event, with down time and event time both now and no meta state, straight to the
     * view.
     */
    protected static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Walks the card breadth-first with a queue, counting regular files but not .THM ones; a card
     * folder not made yet lists as null and counts 0. A card holding DCIM/x/IMG_0001.JPG and
     * IMG_0001.THM counts 1.
     */
    protected int files() {
        File[] all = card.listFiles();
        int n = 0;
        for (java.util.ArrayDeque<File> q = new java.util.ArrayDeque<>(java.util.Arrays.asList(all == null ? new File[0] : all)); !q.isEmpty(); ) {
            File f = q.pop();
            File[] in = f.isDirectory() ? f.listFiles() : null; // null too for a folder the camera has just removed
            if (in != null) q.addAll(java.util.Arrays.asList(in));
            else if (f.isFile() && !f.getName().endsWith(".THM")) n++;
        }
        return n;
    }

    @Test
    public void modesGimbalFocusPhotoAndRecording() throws Exception {
        // The ssid prefix decides which screen the connect flow opened.
        assertEquals(ssid.startsWith("vmateX") ? MotionActivityLite.class : MotionActivity.class, screen.getClass());

        click(R.id.video_picture_item);
        click(R.id.ordinary_photo_view);
        // MOD 0 on the camera confirms the photo mode; mod 2 below is what the camera holds after
        // the locksmodel tap.
        untilCamera("MOD", "0");
        host.run(300); // the panel's buttons drop a tap closer than 300 ms to the last one
        click(R.id.followingmodelitem);
        click(R.id.locksmodel);
        untilCamera("mod", "2");

        View rocker = screen.findViewById(R.id.rockview);
        // The stick's rest point and radii are private, so they are read by reflection.
        android.graphics.Point rest = (android.graphics.Point) field(rocker, "mOriginalPoint"); // where the stick rests
        float cx = rest.x, cy = rest.y;
        touch(rocker, MotionEvent.ACTION_DOWN, cx, cy);
        // Ten moves of 20 px each, 60 ms apart, carry the stick 200 px left before release; the
        // test expects that horizontal push to change gy.
        for (int i = 1; i <= 10; i++) {
            touch(rocker, MotionEvent.ACTION_MOVE, cx - i * 20, cy);
            host.run(60);
        }
        touch(rocker, MotionEvent.ACTION_UP, cx - 200, cy);
        until(() -> !"0".equals(camera.get("gy")), 3000);
        // up, past the 30 px dead zone and inside the stick's area
        float up = cy - 0.9f * ((int) field(rocker, "mAreaRadius") - (int) field(rocker, "mRockerRadius"));
        touch(rocker, MotionEvent.ACTION_DOWN, cx, cy);
        touch(rocker, MotionEvent.ACTION_MOVE, cx, up);
        host.run(300);
        // The push is held at least 300 ms, and the vertical push is expected to change gx.
        until(() -> !"0".equals(camera.get("gx")), 3000);
        touch(rocker, MotionEvent.ACTION_UP, cx, up);
        host.run(300);
        // Two taps at the rest point, 50 ms apart, after which the test expects gy and gx back at
        // 0.
        for (int i = 0; i < 2; i++) {
            touch(rocker, MotionEvent.ACTION_DOWN, cx, cy);
            touch(rocker, MotionEvent.ACTION_UP, cx, cy);
            host.run(50);
        }
        untilCamera("gy", "0");
        untilCamera("gx", "0");
        click(R.id.selectOverTurn);
        untilCamera("mirror", "1");

        click(R.id.startrecoderbt);
        // In photo mode one shutter tap leaves exactly one counted file on the card.
        until(() -> files() == 1, 5000);

        host.run(2600);
        click(R.id.video_picture_item);
        click(R.id.ordinary_film_view);
        untilCamera("MOD", "5");
        host.run(1000);
        click(R.id.startrecoderbt);
        android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The help dialog is tapped through only when its next button is present, and its finish
        // button only if that exists too.
        if (hint != null && hint.isShowing() && hint.findViewById(R.id.hintfllowingnext) != null) {
            hint.findViewById(R.id.hintfllowingnext).performClick(); // the first recording's help comes first
            if (hint.findViewById(R.id.hintfoucscomplete) != null) hint.findViewById(R.id.hintfoucscomplete).performClick();
        }
        until(() -> camera.get("recording") != null, 5000);

        View focus = screen.findViewById(R.id.focusSeekBar); // the Lite camera has no focus
        // Only the full screen's focus bar is driven; screen is a MotionActivity for the plain
        // ssid.
        if (screen instanceof MotionActivity) {
            // An upward drag from the middle to a quarter of the height is expected to raise FOCUS
            // above 0.
            touch(focus, MotionEvent.ACTION_DOWN, focus.getWidth() / 2f, focus.getHeight() / 2f);
            touch(focus, MotionEvent.ACTION_MOVE, focus.getWidth() / 2f, focus.getHeight() / 4f);
            touch(focus, MotionEvent.ACTION_UP, focus.getWidth() / 2f, focus.getHeight() / 4f);
            until(() -> Integer.parseInt(camera.get("FOCUS")) > 0, 3000);
            // (26 + 206) / 2 = 116, so a 230 px bar gives 116 px, which the test expects the
            // camera to get as 511.
            float middle = focus.getHeight() * 116f / 230; // the middle of the drawn track, 26/230 to 206/230
            touch(focus, MotionEvent.ACTION_DOWN, focus.getWidth() / 2f, focus.getHeight() / 2f);
            touch(focus, MotionEvent.ACTION_MOVE, focus.getWidth() / 2f, middle);
            touch(focus, MotionEvent.ACTION_UP, focus.getWidth() / 2f, middle);
            untilCamera("FOCUS", "511"); // half of 0..1023
        }

        host.run(2600);
        click(R.id.startrecoderbt);
        // Stopping the recording adds the video as a second counted file.
        until(() -> files() == 2, 5000);
    }

    /**
     * Fails the test when no dialog has been shown or the latest one is closed.
     */
    private android.app.Dialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /**
     * Moves from the view's centre in five equal steps 30 ms apart, then releases at the full
     * offset and waits 500 ms; dx = -300 moves to -60, -120, -180, -240 and -300 px.
     */
    private void drag(View v, float dx) throws InterruptedException {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            host.run(30);
            touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 5, y);
        }
        touch(v, MotionEvent.ACTION_UP, x + dx, y);
        host.run(500);
    }

    @Test
    public void parametersSettingsReadoutsAndMicrophone() throws Exception {
        click(R.id.item0);
        // The parameter list fills in after the tap, so its rows are waited for before one is
        // used.
        until(() -> screen.findViewById(R.id.parameterlist) != null
                && ((android.view.ViewGroup) screen.findViewById(R.id.parameterlist)).getChildCount() > 0, 3000);
        android.view.ViewGroup list = screen.findViewById(R.id.parameterlist);
        drag(list.getChildAt(0).findViewById(R.id.scrollPicker), -300); // resolution
        until(() -> !"0".equals(camera.get("Res")), 3000);
        // The last row is the "more" entry that opens the rulers.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.list_item).performClick(); // "more": the rulers
        String[] rulers = {"ISO", "EV", "WB"};
        int[] ids = {R.id.isoscroll, R.id.evscroll, R.id.wbscroll};
        for (int i = 0; i < 3; i++) {
            // before is taken ahead of any drag, so the wait below needs a change from the
            // starting value whichever way the ruler went.
            String key = rulers[i], before = camera.get(key);
            View ruler = screen.findViewById(ids[i]);
            until(() -> ruler.isShown() && ruler.getWidth() > 0, 3000);
            drag(ruler, -300);
            // A ruler whose value did not change on the first drag is dragged back the other way.
            if (before.equals(camera.get(key))) drag(ruler, 300); // rulers that start at their far end
            until(() -> !before.equals(camera.get(key)), 3000);
        }
        click(R.id.parameterviewback);

        click(R.id.bluetoothimageItem);
        dialog().findViewById(R.id.vmateMic).performClick();
        host.run(100);
        // The microphone choice is checked in app state, as source 3, not on the camera.
        assertEquals(3, Communication.getInstance().sourceForm);
        dialog().dismiss();

        click(R.id.video_picture_item);
        click(R.id.ordinary_photo_view);
        untilCamera("MOD", "0");
        View panel = screen.findViewById(R.id.parameterview);
        // Up to three taps, 600 ms apart, until the parameter panel shows.
        for (int i = 0; i < 3 && !panel.isShown(); i++) { click(R.id.item0); host.run(600); } // first taps close the mode panel
        // list is the row group found earlier; its last row opens the rulers again.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.list_item).performClick(); // the shutter ruler shows in photo modes
        View sec = screen.findViewById(R.id.secscroll);
        until(() -> sec.isShown() && sec.getWidth() > 0, 3000);
        drag(sec, -300);
        until(() -> !"0".equals(camera.get("SEC")), 3000);
        click(R.id.parameterviewback);

        click(R.id.settingviewitem);
        click(R.id.gridding_view);
        // The selfie-view tap is refused in photo mode, and its hint is read from the latest
        // dialog.
        click(R.id.pip_view);   // refused in photo mode, and the hint tells why
        assertEquals("The selfie view works only in video mode",
                ((android.widget.TextView) dialog().findViewById(R.id.rotateView)).getText().toString());
        // gridType 1 comes from the gridding tap above.
        assertEquals(1, field(screen.findViewById(R.id.surfacegridview), "gridType"));
        click(R.id.lefthand_view);
        host.run(600);
        // Left-hand mode mirrors the root view, read as a 180° rotation about Y after 600 ms.
        assertEquals(180f, screen.findViewById(R.id.rl_motion_activity_view).getRotationY(), 0.1f);
        click(R.id.portrait_screen);
        // The portrait tap is expected to reach the camera as LENDIR 1, which openCameraScreen
        // resets to 0.
        untilCamera("LENDIR", "1");

        host.run(300);
        click(R.id.settingviewitem);
        click(R.id.drift_calibration_view);
        android.app.Dialog calibration = dialog();
        calibration.findViewById(R.id.startCalibration).performClick();
        // The confirm button is waited for up to 5 s after calibration starts.
        until(() -> calibration.findViewById(R.id.sure).isShown(), 5000);
        calibration.findViewById(R.id.sure).performClick();

        host.run(300);
        click(R.id.settingviewitem);
        // An empty JPG in a dated DCIM folder gives the format something to remove; createNewFile
        // returning true shows it was not there already.
        File photo = new File(card, "DCIM/20260101/PHOTO/IMG_0001.JPG");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        click(R.id.formattingsdcard);
        dialog().findViewById(R.id.startformat).performClick();
        until(() -> files() == 0, 3000);

        // A 3 % battery reading is expected to open LowPowerHintDialog and show 3 on the battery
        // view.
        camera.set("capacity", "3");
        until(() -> dialog() instanceof com.brilevex.motioncamera.dialog.LowPowerHintDialog, 3000);
        assertEquals(3, ((com.brilevex.motioncamera.view.YuntaiBatteryView) screen.findViewById(R.id.yuntaibattery)).getCurentProgress());

        android.widget.TextView memory = screen.findViewById(R.id.memory);
        // 100L << 20 is 104,857,600 bytes, 100 MiB, below the 500 MiB line.
        camera.set("totalspace", "" + (100L << 20)); // under 500 MiB free: shown in red

        until(() -> memory.getCurrentTextColor() == android.graphics.Color.RED, 3000);

        click(R.id.homepageitem);
        until(() -> host.top() instanceof HomePageActivity, 3000);
        // Eight taps of the home page's close button, after which the camera is expected to report
        // power 0.
        for (int i = 0; i < 8; i++) host.top().findViewById(R.id.closeDevide).performClick();
        untilCamera("power", "0");
    }

    @Test
    public void lostLinkOffersTheConnectPage() throws Exception {
        // Powering off the CameraStandIn drops the link, and the app is expected to show
        // WifiDisConnectDialog within 5 s.
        camera.set("power", "0");
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.brilevex.motioncamera.dialog.WifiDisConnectDialog, 5000);
        dialog().findViewById(R.id.continueserchardevice).performClick();
        until(() -> host.top() instanceof HomePageActivity, 3000);
        // Continuing the search brings back the home page with its connect fragment showing.
        assertTrue(host.top().findViewById(R.id.connectfragment).isShown());
        camera.set("power", "1");   // the camera is back: the home page's retries link to it again
        until(() -> SocketHelper.getInstance().sockerIsConnect(), 10000);
    }
}
