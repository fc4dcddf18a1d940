package com.brilevex.motioncamera.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.brilevex.common.codeModel.TrackObject;
import com.brilevex.common.codeModel.preview.PreviewThread;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.motioncamera.codeModel.CodeRunnable;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.encoder.MotionRender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The camera screen's preview view with its GL renderer driven by hand, as Robolectric runs no GL
 * thread; the stream plays through the ijk stand-in on MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {
    private final List<String> events = new ArrayList<>();
    private IjkVideoView view;
    private MotionRender render;

    @Before
    public void startPreview() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3600000, 200);
            }
        });
        view = new IjkVideoView(RuntimeEnvironment.getApplication());
        view.setIjkVideoViewListener(new IjkVideoView.IJKVideoViewListener() {
            public void onCompletion() { events.add("completion"); }
            public void errorPreview(int what, int extra) { events.add("error " + what); }
            public void ijkPreviewStart() { events.add("start"); }
            public void ijkPreviewstop(boolean release) { events.add("stop"); }
            public void videoSizeChange(int w, int h, int videoW, int videoH) { }
            public void updateLiveStreamSize(long flowmeterCount) { }
        });
        render = view.getMotionSurfaceView().getMotionRender();
        view.setVideoPath("rtsp://127.0.0.1:8554/12");
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 1920, 1080);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void previewStartsOnceTheStreamIsPrepared() {
        assertEquals("[start]", events.toString());
    }

    @Test
    public void trackLapseKeyframeGetsAFifthSizeSnapshot() throws Exception {
        final LinkedBlockingQueue<String> snapshots = new LinkedBlockingQueue<>();
        view.setOnTimeLapseListener(new PreviewThread.OnTimeLapseListener() {
            public void onPixelReader(IntBuffer pixels, int width, int height) {
                snapshots.add(width + "x" + height);
            }
        });
        view.startDelay();
        assertEquals("384x216", drawUntil(snapshots));
        view.stopDelay();
    }

    @Test
    public void phoneTrackingKeepsTheTargetWhereItWasDrawn() throws Exception {
        final LinkedBlockingQueue<String> track = new LinkedBlockingQueue<>();
        view.startTrack(new RectF(900, 500, 1020, 580), new CodeRunnable.onTrackRectFCallback() {
            public void onInitObjectSucceed() { track.add("init"); }
            public void onInitObjectFailed() { track.add("init failed"); }
            public void onTrackObject(TrackObject target, float outScale) { track.add(target + " / " + outScale); }
            public void onTrackObjectFailed() { track.add("failed"); }
        });
        assertEquals("init", drawUntil(track));
        String kept = "TrackObject{x=76.8, y=43.2, width=9.6, height=6.4} / 0.080000006";
        assertEquals(kept, drawUntil(track));
        assertEquals(kept, drawUntil(track));
        view.stopTrack();
    }

    @Test
    public void selfieRecordingIsRenamedAfterTheCameraClip() throws Exception {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(16384, 16384,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
                }));
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch = true;
        // The recording folder is a static path, fixed by the first test's storage folder.
        Field recordings = IjkVideoView.class.getDeclaredField("DEFAULTPATH");
        recordings.setAccessible(true);
        new File((String) recordings.get(null)).mkdirs();
        view.selfieSwitch(true);
        view.startRecorder();
        File recording = new File(Communication.getInstance().forwardVideoPath);
        for (int i = 0; i < 200 && recording.length() == 0; i++) {
            render.onDrawFrame(null);
            Thread.sleep(50);
        }
        view.stopRecorder("/tmp/DCIM/100MEDIA/VID_0001.mp4", "S_");
        File clip = new File(Environment.getExternalStorageDirectory(), "Vmate/S_VID_0001.mp4");
        for (int i = 0; i < 100 && !clip.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(clip.exists());
    }

    private String drawUntil(LinkedBlockingQueue<String> results) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            render.onDrawFrame(null);
            String result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
