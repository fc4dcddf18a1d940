package com.brilevex.play.host;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * The phone's H.264 encoder, where Robolectric's codec only copies input to output: each
 * "video/avc" encoder gives its SPS and PPS (Baseline, of the configured size) in the output
 * format, makes the first frame and one every KEY_I_FRAME_INTERVAL an IDR flagged
 * BUFFER_FLAG_KEY_FRAME (the first with SPS and PPS in front, as the config buffer would come),
 * and sends each frame as one Annex-B NAL unit holding the deflated picture. Its input surface
 * takes one frame each time EGL swaps a window surface made from it (see PhoneEGL14); GL draws
 * nothing here, so the frame is zeros. Only for tests with an AndroidHost; others keep Robolectric's codec.
 */
@Implements(MediaCodec.class)
public class PhoneMediaCodec extends ShadowMediaCodec {
    private static final Map<Surface, PhoneMediaCodec> inputs = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final byte[] START = {0, 0, 0, 1};
    /** The application of the test whose AndroidHost is the phone. */
    static android.app.Application phone;

    @RealObject
    private MediaCodec codec;
    private H264 avc;

    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        synchronized (PhoneMediaCodec.class) {
            if (nameIsType && encoder && MediaFormat.MIMETYPE_VIDEO_AVC.equals(name)
                    && phone == org.robolectric.RuntimeEnvironment.getApplication()) {
                addEncoder(name, new CodecConfig(1 << 22, 1 << 22, avc = new H264()));
            }
            super.__constructor__(name, nameIsType, encoder);
        }
    }

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(0));
        if (avc != null) {
            inputs.put(surface, this);
        }
        return surface;
    }

    @Implementation
    protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        if (avc != null) {
            avc.key = avc.frames++ % avc.gop == 0;
            flags |= avc.key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        }
        super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    static PhoneMediaCodec inputOf(Object surface) {
        return inputs.get(surface);
    }

    /** A frame drawn into the input surface; dropped while the encoder holds all its input buffers. */
    void drawn() {
        int index = codec.dequeueInputBuffer(0);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, avc.width * avc.height * 3 / 2, System.nanoTime() / 1000, 0);
        }
    }

    private static class H264 implements CodecConfig.Codec {
        int width, height, gop, frames;
        boolean key;
        byte[] sps, pps = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            float interval = format.getNumber(MediaFormat.KEY_I_FRAME_INTERVAL, 1).floatValue();
            gop = interval < 0 ? Integer.MAX_VALUE
                    : Math.max(1, Math.round(interval * format.getNumber(MediaFormat.KEY_FRAME_RATE, 30).floatValue()));
            sps = sps(width, height);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(concat(START, sps)));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(concat(START, pps)));
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            if (frames == 1) {
                out.put(START).put(sps).put(START).put(pps);
            }
            byte[] picture = new byte[in.remaining()];
            in.get(picture);
            Deflater deflater = new Deflater(Deflater.BEST_SPEED);
            deflater.setInput(picture);
            deflater.finish();
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            nal.write(key ? 0x65 : 0x41);
            byte[] chunk = new byte[65536];
            while (!deflater.finished()) {
                nal.write(chunk, 0, deflater.deflate(chunk));
            }
            deflater.end();
            nal.write(0x80);   // rbsp trailing bits
            out.put(START).put(escape(nal.toByteArray()));
        }

        /** Baseline, level 3.1, one reference frame, the size in macroblocks cropped to the picture. */
        private static byte[] sps(int width, int height) {
            int mbw = (width + 15) / 16, mbh = (height + 15) / 16;
            StringBuilder bits = new StringBuilder();
            u(bits, 32, 0x6742c01f);
            for (int v : new int[]{0, 0, 2, 1}) ue(bits, v);   // sps id, log2 max frame num - 4, poc type 2, ref frames
            bits.append('0');                                  // no gaps in frame num
            ue(bits, mbw - 1);
            ue(bits, mbh - 1);
            bits.append("11");                                 // frame mbs only, direct 8x8
            boolean crop = mbw * 16 != width || mbh * 16 != height;
            bits.append(crop ? '1' : '0');
            if (crop) {
                for (int v : new int[]{0, (mbw * 16 - width) / 2, 0, (mbh * 16 - height) / 2}) ue(bits, v);
            }
            bits.append("01");                                 // no VUI, stop bit
            while (bits.length() % 8 != 0) bits.append('0');
            byte[] b = new byte[bits.length() / 8];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(bits.substring(8 * i, 8 * i + 8), 2);
            return escape(b);
        }

        private static void u(StringBuilder bits, int n, int v) {
            for (int i = n - 1; i >= 0; i--) bits.append((v >>> i) & 1);
        }

        private static void ue(StringBuilder bits, int v) {
            int n = 32 - Integer.numberOfLeadingZeros(v + 1);
            u(bits, n - 1, 0);
            u(bits, n, v + 1);
        }

        /** Emulation prevention: 00 00 followed by 00..03 gets a 03 between. */
        private static byte[] escape(byte[] rbsp) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(rbsp.length + rbsp.length / 64);
            int zeros = 0;
            for (byte b : rbsp) {
                if (zeros >= 2 && (b & 0xff) <= 3) {
                    out.write(3);
                    zeros = 0;
                }
                out.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return out.toByteArray();
        }

        private static byte[] concat(byte[] a, byte[] b) {
            byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
            System.arraycopy(b, 0, c, a.length, b.length);
            return c;
        }
    }
}
