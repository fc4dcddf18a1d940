/*
 * Feeds CameraLiveUtils three 4×2 NV21 camera frames and two blank 8×4 decoded frames, takes the
 * first encoded buffer from the output callback and compares it byte by byte.
 */
package com.brilevex.motioncamera.utils;

import static org.junit.Assert.assertArrayEquals;

import android.media.MediaCodec;

import com.brilevex.common.codeModel.myinterface.GetMediaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraLiveUtilsTest {
    /**
     * Robolectric's codecs hand their input on unchanged, so what comes out is the decoded NV12
     * video frame with the turned NV21 camera frame pasted in.
     */
    @Test
    public void cameraFrameIsTurnedAndPastedIntoTheVideoFrame() throws Exception {
        final LinkedBlockingQueue<byte[]> encoded = new LinkedBlockingQueue<>();
        // The callback copies each output from info.offset into a queue the test waits on.
        CameraLiveUtils live = new CameraLiveUtils(8, 4, "/tmp", new GetMediaData() {
            public void getSurfaceVideoData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
                byte[] frame = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(frame);
                encoded.add(frame);
            }
            public void getAacData(ByteBuffer bb, MediaCodec.BufferInfo bi) {}
            public void startSurfaceCodeError() {}
            public void onSurfaceSpsPps(ByteBuffer sps, ByteBuffer pps) {}
        });
        live.startDecoder(1);
        byte[] camera = {1, 2, 3, 4, 5, 6, 7, 8, /* V U V U */ 90, 91, 92, 93};
        for (int i = 0; i < 3; i++) {
            live.addCameraData(camera, 4, 2, 4, 2, 2, 2, 180);
        }
        // 48 bytes is one 8×4 NV12 frame: 32 luma and 16 chroma.
        live.addVideoData(new byte[48], 0);   // the first decoded frame starts the encoder
        live.addVideoData(new byte[48], 33);
        byte[] frame = encoded.poll(10, TimeUnit.SECONDS);
        live.destroy();
        // Turning 180° reverses the luma into rows 8 7 6 5 and 4 3 2 1, placed at row 2, column 2
        // of the 8-wide luma; the V U pairs reverse to 92 93 and 90 91 and swap to NV12's U V
        // order as 93 92 91 90, in the second chroma row.
        assertArrayEquals(new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 8, 7, 6, 5, 0, 0,
                0, 0, 4, 3, 2, 1, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 93, 92, 91, 90, 0, 0}, frame);
    }
}
