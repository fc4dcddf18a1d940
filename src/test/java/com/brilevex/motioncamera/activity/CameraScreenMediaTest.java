package com.brilevex.motioncamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.motioncamera.communication.CMD;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.motioncamera.encoder.MotionRender;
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

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The camera screen's media jobs against the camera stand-in. Robolectric runs no GL thread, so the
 * preview's renderer is driven by hand where a job needs frames.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenMediaTest {
    private CameraStandIn camera;
    private AndroidHost host;
    private Activity screen;
    private MotionRender render;

    @Before
    public void openCameraScreen() throws Exception {
        CMD.CMDIP = System.getProperty("camera.host", "127.0.0.1");
        Communication.getInstance().hasInitCamera = false;
        camera = new CameraStandIn(new File("target/media-sd-" + System.nanoTime()), CMD.CMDIP, 9090, 8089, 80).start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        host = new AndroidHost("vmate1234");
        // The system reports the started activity as the top of the app's task.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
            public void onActivityStarted(Activity a) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = a.getComponentName();
                shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            }
        });
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        home.findViewById(R.id.connectDevice).performClick();
        WifiBroadcast.getInstance().setWifiConnected(true, "vmate1234");
        until(() -> host.top() != home && Communication.getInstance().hasInitCamera, 15000);
        screen = host.top();
        render = ((IjkVideoView) screen.findViewById(R.id.jklparentView)).getMotionSurfaceView().getMotionRender();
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
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.run(50);
            if (render != null) render.onDrawFrame(null);
        }
    }

    @Test
    public void previewStartQueriesTheCameraState() throws Exception {
        assertTrue(Communication.getInstance().IJKIsPreviewing);
        until(() -> Communication.getInstance().getSdstatusEvent() != null && Communication.getInstance().hasInitOrdinaryVideo, 5000);
        assertEquals(camera.get("MOD"), MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel);
    }
}
