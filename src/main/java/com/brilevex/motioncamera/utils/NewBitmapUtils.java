/*
 * initBitmapBytes first stops any earlier encoding, turns the bitmap into one NV12 frame and
 * starts an AVC encoder. Its worker keeps feeding that frame until a key frame comes out, joins
 * the codec-config output before it, publishes the result in bitmapBytes and releases the codec.
 * setStop ends the worker, waiting at most 500 ms, and clears the result. Both methods are
 * synchronized on the instance, which the worker also locks before it publishes.
 */
package com.brilevex.motioncamera.utils;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes a still picture (the "paused" image of a live stream) into one H.264 key frame, with
 * its SPS and PPS in front, so the stream can send it in place of the camera frames. The encoding
 * runs on its own thread; getBitmapBytes is null until it is done and again after setStop.
 */
public class NewBitmapUtils {
    private volatile byte[] bitmapBytes;
    private volatile boolean stop;
    private Thread thread;

    public synchronized void initBitmapBytes(Bitmap bitmap, int width, int height, int rateMultiple) throws IOException {
        // Waits for the previous worker and drops its result, then rearms the flag for the new
        // worker.
        setStop();
        stop = false;
        final byte[] nv12 = toNV12(Bitmap.createScaledBitmap(bitmap, width, height, true), width, height);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // 2 * 1024 * 1024 bits/s per unit of rateMultiple, so 2 gives 4194304.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 2 * 1024 * 1024 * rateMultiple);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        final MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (RuntimeException e) {
            // If configure or start fails, the codec is released and no worker starts.
            codec.release();
            throw e;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream config = new ByteArrayOutputStream();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long pts = 0;
                try {
                    while (!stop && bitmapBytes == null) {
                        int in = codec.dequeueInputBuffer(10000);
                        if (in >= 0) {
                            ByteBuffer buffer = codec.getInputBuffer(in);
                            buffer.clear();
                            // The same picture is queued again on every pass until a key frame is
                            // published.
                            buffer.put(nv12);
                            codec.queueInputBuffer(in, 0, nv12.length, pts, 0);
                            // Timestamps step 66666 µs apart, one frame at 15 fps.
                            pts += 1000000 / 15;
                        }
                        int out = codec.dequeueOutputBuffer(info, 10000);
                        // Negative values are timeouts or format and buffer notices; the loop just
                        // tries again.
                        if (out < 0) continue;
                        byte[] data = new byte[info.size];
                        ByteBuffer buffer = codec.getOutputBuffer(out);
                        buffer.position(info.offset);
                        buffer.get(data);
                        codec.releaseOutputBuffer(out, false);
                        // Config buffers hold the stream parameters and come before the first
                        // frame; frames that are not key frames are dropped.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            config.write(data);
                        } else if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                            config.write(data);
                            synchronized (NewBitmapUtils.this) {
                                // setStop holds this lock while it joins, so a worker that arrives
                                // here waits, then finds itself replaced and publishes nothing.
                                if (thread != Thread.currentThread()) break;
                                bitmapBytes = config.toByteArray();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged, and bitmapBytes stays null.
                    e.printStackTrace();
                } finally {
                    codec.stop();
                    codec.release();
                }
            }
        });
        thread.start();
    }

    public byte[] getBitmapBytes() {
        return bitmapBytes;
    }

    public synchronized void setStop() {
        stop = true;
        bitmapBytes = null;
        if (thread != null) {
            try {
                thread.join(500);
            } catch (InterruptedException ignored) {
            }
            thread = null;
        }
    }

    // RGB to YUV 4:2:0 with interleaved U and V (BT.601)
    private static byte[] toNV12(Bitmap bitmap, int width, int height) {
        // Writes a width * height Y plane, then one U,V pair for each 2 x 2 block, taken from its
        // top-left pixel, so 1280 x 720 gives 1382400 bytes. White (255, 255, 255) gives Y = ((220
        // * 255 + 128) >> 8) + 16 = 235 and U = V = 128.
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                yuv[j * width + i] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[uv++] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    yuv[uv++] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
        return yuv;
    }
}
