/*
 * Opens the camera screen from the home page against CameraStandIn, then checks preview state, a
 * recording with selfie picture in picture, track-lapse keypoints, phone tracking and the selfie
 * window's gestures. Setup waits until the screen has replaced home and the camera is initialised
 * with SD status, then calls the renderer's surface callbacks at 1920 by 1080 by hand. until runs
 * the host in 50 ms steps and draws one frame per round so GL work moves on. The Gl shadow keeps
 * the matrix each program was given and which one the last draw used, so tests can read the selfie
 * window's placement.
 */
package com.brilevex.motioncamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.motioncamera.communication.CMD;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.motioncamera.encoder.MotionRender;
import com.brilevex.motioncamera.media.IjkPlayVideoView;
import com.brilevex.motioncamera.media.IjkVideoView;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * The camera screen's media jobs against the camera stand-in. Robolectric runs no GL thread, so the
 * preview's renderer is driven by hand where a job needs frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreenMediaTest.Gl.class)
public class CameraScreenMediaTest {
    private CameraStandIn camera;
    private AndroidHost host;
    private Activity screen;
    private MotionRender render;

    @Before
    public void openCameraScreen() throws Exception {
        // Selfie and both tracking settings are reset first so each test starts with them off.
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch = false;
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone = false;
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking = false;
        // The camera host can be set with the camera.host system property and defaults to
        // loopback.
        CMD.CMDIP = System.getProperty("camera.host", "127.0.0.1");
        // Cleared so the wait below sees this test's initialisation and not an earlier one.
        Communication.getInstance().hasInitCamera = false;
        // A new SD folder under target for each run, so no files are left from earlier runs.
        camera = new CameraStandIn(new File("target/media-sd-" + System.nanoTime()), CMD.CMDIP, 9090, 8089, 80).start();
        // Frames come with the clock, so an endless view animation (a spinner) neither holds the looper at one
        // instant nor, on Robolectric's default, runs the clock (and a playing clip) seconds ahead at once.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        host = new AndroidHost("vmate1234");
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        home.findViewById(R.id.connectDevice).performClick();
        // Reports the Wi-Fi as joined, as the system would after the connect tap.
        WifiBroadcast.getInstance().setWifiConnected(true, "vmate1234");
        // Waits up to 15 s for a new top screen, the camera initialised and its SD status
        // received.
        until(() -> host.top() != home && Communication.getInstance().hasInitCamera
                && Communication.getInstance().getSdstatusEvent() != null, 15000);
        screen = host.top();
        render = ((IjkVideoView) screen.findViewById(R.id.jklparentView)).getMotionSurfaceView().getMotionRender();
        // No GL thread would call these, so the renderer is given a created 1920 by 1080 surface
        // by hand.
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 1920, 1080);
    }

    @After
    public void close() throws Exception {
        camera.close();
        WifiBroadcast.getInstance().setWifiConnected(false, "vmate1234");
        SocketHelper.getInstance().disConnectSocket();
        while (host.top() != null) {
            host.top().finish();
            host.run(50);
        }
    }

    private void until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Fails once the wall-clock deadline passes; render is still null during setup, so frames
        // are only drawn after it.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.run(50);
            if (render != null) render.onDrawFrame(null);
        }
    }

    @Test
    public void previewStartQueriesTheCameraState() throws Exception {
        // Opening the screen alone must have started the preview.
        assertTrue(Communication.getInstance().IJKIsPreviewing);
        until(() -> Communication.getInstance().hasInitOrdinaryVideo, 5000);
        // The mode the camera holds must equal the one the app recorded as set.
        assertEquals(camera.get("MOD"), MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel);
    }

    @Test
    public void selfieRecordingPlaysBackThenInTheAlbumWithItsPip() throws Exception {
        // Turns picture in picture on through the settings panel.
        screen.findViewById(R.id.settingviewitem).performClick();
        screen.findViewById(R.id.pip_view).performClick();
        screen.findViewById(R.id.settingviewback).performClick();
        Communication.getInstance().vmateShowHintRecoderIsFirst = false; // the first-recording hint was seen before
        // The recording folder is a static path, fixed by the first test's storage folder in this JVM.
        Field recordings = IjkVideoView.class.getDeclaredField("DEFAULTPATH");
        recordings.setAccessible(true);
        // The folder is created by hand so the recording can be written there.
        new File((String) recordings.get(null)).mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Vmate").mkdirs();
        screen.findViewById(R.id.startrecoderbt).performClick();
        // Waits for the camera to start recording and for the phone's selfie clip to hold data.
        until(() -> camera.get("recording") != null, 5000);
        until(() -> Communication.getInstance().forwardVideoPath != null
                && new File(Communication.getInstance().forwardVideoPath).length() > 0, 5000);
        // About 2.6 s of recording; the second tap stops it, after which playback should start.
        host.run(2600);
        screen.findViewById(R.id.startrecoderbt).performClick();
        until(() -> playing(screen.findViewById(R.id.playBackContainer)), 5000);
        // the camera's album: the clip plays from its start, with the selfie clip as its picture in picture
        screen.findViewById(R.id.album_item).performClick();
        until(() -> host.top() instanceof PhotoAlbumActivity && !((GridView) host.top().findViewById(R.id.ablumgridview)).getAdapter().isEmpty(), 5000);
        GridView grid = host.top().findViewById(R.id.ablumgridview);
        int cell = 0;
        while (!grid.getAdapter().isEnabled(cell)) cell++; // the date header's cells
        grid.performItemClick(null, cell, 0);
        until(() -> host.top() instanceof MediaActivity && playing(host.top().findViewById(R.id.view_pager)), 5000);
        Activity media = host.top();
        host.run(1000);
        int at = ((IjkPlayVideoView) media.findViewById(R.id.ijkvideoplayview)).getCurrentPosition();
        // After one second of play the position must be above zero and below 2600 ms, so the clip
        // started near its beginning.
        assertTrue("at " + at, playing(media.findViewById(R.id.view_pager)) && at > 0 && at < 2600); // the clip lasts ~3 s
        File pip = new File(String.valueOf(shadowOf((VideoView) media.findViewById(R.id.videoView)).getVideoPath()));
        // The picture in picture must play an existing local file whose name ends with today's
        // date and VID_0001.MP4.
        assertTrue(pip.getPath(), pip.isFile() && pip.getName().endsWith("DCIM_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_VIDEO_VID_0001.MP4"));
        assertEquals(View.VISIBLE, media.findViewById(R.id.playPIPContainer).getVisibility());
    }

    @Test
    public void trackLapseKeyframesGetSnapshots() throws Exception {
        screen.findViewById(R.id.video_picture_item).performClick();
        screen.findViewById(R.id.track_delay_view).performClick();
        // Waits until the camera confirms the mode change before adding keypoints.
        until(() -> "6".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel), 5000);
        host.run(1000);
        RecyclerView shots = screen.findViewById(R.id.bitmapgridview);
        screen.findViewById(R.id.addpoint).performClick();
        until(() -> shots.getAdapter().getItemCount() == 1, 5000);
        camera.set("gx", "40"); // the gimbal turned
        host.run(1000); // taps closer than 1 s apart are dropped
        screen.findViewById(R.id.addpoint).performClick();
        until(() -> shots.getAdapter().getItemCount() == 2, 5000);
        // Both keypoints reach the camera as one message with the count and each point's values,
        // the second holding the 40 set on gx.
        until(() -> "n:2;p1:0,0;p2:40,0;".equals(camera.get("points")), 5000);
    }

    @Test
    public void phoneTrackingFollowsTheDrawnBox() throws Exception {
        render.videoSizeChange(1920, 1080); // what the player reports of the camera's stream (Robolectric's reports no size)
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone = true;
        screen.findViewById(R.id.trackimage).performClick();
        View grid = screen.findViewById(R.id.surfacegridview);
        // Drawing from (100,100) to (200,180) on the grid view should set the tracking box to that
        // same rectangle.
        touch(grid, MotionEvent.ACTION_DOWN, 100, 100);
        touch(grid, MotionEvent.ACTION_MOVE, 200, 180);
        touch(grid, MotionEvent.ACTION_UP, 200, 180);
        // The box is a private field, read by reflection.
        Field box = grid.getClass().getDeclaredField("trackingRectF");
        box.setAccessible(true);
        RectF tracked = (RectF) box.get(grid);
        until(() -> !tracked.isEmpty(), 5000);
        // Compared after rounding each edge to whole pixels.
        assertEquals(new RectF(100, 100, 200, 180).toString(), round(tracked).toString());
    }

    @Test
    public void selfieWindowDragsSwapsAndMirrors() throws Exception {
        screen.findViewById(R.id.settingviewitem).performClick();
        screen.findViewById(R.id.pip_view).performClick();
        screen.findViewById(R.id.settingviewback).performClick();
        render.videoSizeChange(1920, 1080); // the camera's stream size, which Robolectric's player does not report
        // Clearing window makes the wait below pass only after a draw records a matrix with the
        // selfie window on.
        Gl.window = null;
        until(() -> Gl.window != null, 5000);
        View view = ((IjkVideoView) screen.findViewById(R.id.jklparentView)).getMotionSurfaceView();
        RectF at = new RectF(Communication.getInstance().forwardDeviceRectF);
        // Keeps the matrix from before the drag; the shadow stores a fresh copy per upload, so
        // later uploads leave this array unchanged.
        float[] before = Gl.window;
        touch(view, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        touch(view, MotionEvent.ACTION_MOVE, at.centerX() + 100, at.centerY() + 50);
        render.onDrawFrame(null);
        at.offset(100, 50);
        // Dragging by (100,50) moves the window's rectangle by exactly that.
        assertEquals(at, Communication.getInstance().forwardDeviceRectF);
        assertTrue(Gl.window[12] > before[12] && Gl.window[13] < before[13]); // moved right and down in GL's axes
        touch(view, MotionEvent.ACTION_UP, at.centerX(), at.centerY()); // dropped: snaps to the top edge
        touch(view, MotionEvent.ACTION_DOWN, at.centerX(), 200);
        touch(view, MotionEvent.ACTION_UP, at.centerX(), 200); // a tap swaps stream and selfie
        render.onDrawFrame(null);
        assertTrue(Communication.getInstance().forwardIsVideo);
        // The sign of the matrix's first element is what flips when the camera reports mirroring.
        assertTrue(Gl.window[0] > 0);
        camera.push(1290, "mirror:1;rotate:0;"); // the camera mirrors its stream
        until(() -> Gl.window[0] < 0, 5000);
    }

    /** GLES20 as Robolectric gives it, noting the matrix that the selfie window is drawn with. */
    @Implements(android.opengl.GLES20.class)
    public static class Gl extends ShadowGLES20 {
        /**
         * Last matrix uploaded per program, keyed by the id last passed to glUseProgram.
         */
        static final Map<Integer, float[]> matrix = new HashMap<>();
        static int program;
        static float[] window;

        @Implementation
        protected static void glUseProgram(int p) {
            program = p;
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] m, int offset) {
            // Copies the 16 floats from offset, so later changes to the caller's array don't alter
            // what was stored; only the latest upload per program is kept.
            matrix.put(program, java.util.Arrays.copyOfRange(m, offset, offset + 16));
        }

        @Implementation
        protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
            // Each draw takes the matrix of the program in use, so window holds the last draw's
            // matrix, or null if that program had none.
            window = matrix.get(program);
        }
    }

    private static boolean playing(View in) {
        // A missing container or player counts as not playing.
        IjkPlayVideoView player = in == null ? null : in.findViewById(R.id.ijkvideoplayview);
        return player != null && player.isPlaying();
    }

    private static RectF round(RectF r) {
        return new RectF(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Builds an event timed now with no meta state and dispatches it straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
