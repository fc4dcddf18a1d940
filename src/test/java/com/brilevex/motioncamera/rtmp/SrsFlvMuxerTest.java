/*
 * Publishes H.264 and AAC through SrsFlvMuxer to a local nginx-rtmp server on port 1935 and checks
 * what the server reports on its HTTP stat page at port 8080. startNginx leaves a server already
 * listening on 1935 alone; otherwise it starts /usr/sbin/nginx with a temporary prefix and the
 * repository's config and waits for the port. stopNginx stops only a server it started. The
 * checker turns connection callbacks into strings in events and adds up reported bitrates in bits,
 * which the tests read.
 */
package com.brilevex.motioncamera.rtmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Publishes to nginx-rtmp on 127.0.0.1 (stubs/rtmp/nginx.conf), started here unless it already runs. */
public class SrsFlvMuxerTest {
    /**
     * Null when a server was already running, so stopNginx leaves that one alone.
     */
    private static String[] nginx;

    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final AtomicLong bits = new AtomicLong();
    private final ConnectCheckerRtmp checker = new ConnectCheckerRtmp() {
        public void onConnectionSuccessRtmp() { events.add("success"); }
        public void onConnectionFailedRtmp(String reason) { events.add("failed " + reason); }
        public void onNewBitrateRtmp(long bitrate) { bits.addAndGet(bitrate); }
        public void onDisconnectRtmp() { events.add("disconnect"); }
        public void onAuthErrorRtmp() { events.add("auth error"); }
        public void onAuthSuccessRtmp() { events.add("auth success"); }
    };

    @BeforeClass
    public static void startNginx() throws Exception {
        if (open(1935)) {
            return;
        }
        File prefix = Files.createTempDirectory("rtmp").toFile();
        nginx = new String[]{"/usr/sbin/nginx", "-p", prefix + "/", "-c", new File("stubs/rtmp/nginx.conf").getAbsolutePath(),
                "-e", prefix + "/error.log"};
        // waitFor returns the process's exit code, which must be 0.
        assertEquals(0, new ProcessBuilder(nginx).inheritIO().start().waitFor());
        // Up to 50 tries 100 ms apart, about 5 s, for the port to accept connections.
        for (int i = 0; i < 50 && !open(1935); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopNginx() throws Exception {
        if (nginx != null) {
            // The start command with "-s stop" added, so it uses the same prefix and config.
            String[] stop = Arrays.copyOf(nginx, nginx.length + 2);
            stop[nginx.length] = "-s";
            stop[nginx.length + 1] = "stop";
            new ProcessBuilder(stop).inheritIO().start().waitFor();
            for (int i = 0; i < 50 && open(1935); i++) {   // until it has stopped
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void publishesH264AndAacThatTheServerShows() throws Exception {
        SrsFlvMuxer muxer = new SrsFlvMuxer(checker);
        muxer.setIsStereo(true);
        muxer.setSampleRate(48000);
        muxer.start("rtmp://127.0.0.1:1935/live/unit");
        // The first event must be success within 10 s, before any media is sent.
        assertEquals("success", events.poll(10, TimeUnit.SECONDS));
        muxer.setVideoResolution(320, 240);
        // Codec data is set before any frame is sent.
        muxer.setSpsPPs(ByteBuffer.wrap(hex("000000016742c00dda0507e4")), ByteBuffer.wrap(hex("0000000168ce3c80")));
        // Flags 2 is MediaCodec.BUFFER_FLAG_CODEC_CONFIG, so this 2-byte buffer goes as the AAC
        // configuration, before any audio frame.
        muxer.sendAudio(ByteBuffer.wrap(hex("1190")), info(2, 2, 0));
        // Frames 0 and 20 take the IDR form; video steps 33,333 µs, about 30 frames a second, and
        // audio 21,333 µs, the length of 1024 samples at 48,000 Hz; the 33 ms sleep paces sending
        // in real time.
        for (int i = 0; i < 40; i++) {
            // Annex-B frames, an IDR first; the flags of the first one say nothing of it
            byte[] frame = hex(i % 20 == 0 ? "0000000109f000000165888400ff" : "00000141e0ff");
            muxer.sendVideo(ByteBuffer.wrap(frame), info(frame.length, 0, i * 33333L));
            muxer.sendAudio(ByteBuffer.wrap(hex("21100590")), info(4, 0, i * 21333L));
            Thread.sleep(33);
        }
        // Gives the server time to take in the last frames before the stat page is read.
        Thread.sleep(200);
        // The "\\A" delimiter makes next() return the whole page.
        String stat = new Scanner(new URL("http://127.0.0.1:8080/stat").openStream(), "UTF-8").useDelimiter("\\A").next();
        // Cuts the page down to this stream's entry, from its name to its closing tag.
        String stream = stat.substring(stat.indexOf("<name>unit"));
        stream = stream.substring(0, stream.indexOf("</stream>"));
        assertTrue(stream, stream.contains("<publishing/>") && stream.contains("<active/>"));
        assertTrue(stream, stream.contains("<width>320</width><height>240</height>")
                && stream.contains("<codec>H264</codec><profile>Baseline</profile>"));
        assertTrue(stream, stream.contains("<codec>AAC</codec><profile>LC</profile><channels>2</channels><sample_rate>48000</sample_rate>"));
        // At least one bitrate report must have come.
        assertTrue(bits.get() > 0);
        muxer.stop();
        // stop() must report disconnect within 1 s.
        assertEquals("disconnect", events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void refusedConnectionCallsTheFailureCallback() throws Exception {
        int port;
        // Binding port 0 and closing at once gives a port that nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        new SrsFlvMuxer(checker).start("rtmp://127.0.0.1:" + port + "/live/refused");
        String event = events.poll(10, TimeUnit.SECONDS);
        assertTrue(event, event.startsWith("failed") && event.contains("refused"));
        // Exactly one callback: no further event may come within 300 ms.
        assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * set takes offset, size, presentation time in microseconds and flags, in that order.
     */
    private static MediaCodec.BufferInfo info(int size, int flags, long us) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, us, flags);
        return info;
    }

    /**
     * Two hex digits per byte; an odd trailing digit is dropped.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * True when a TCP connection to the port succeeds.
     */
    private static boolean open(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
