/*
 * Publishes H.264 and AAC encoder output to an RTMP or RTMPS server as FLV tags, with its own
 * chunking and AMF0 code. start() runs publish() on a new thread, which connects, handshakes,
 * sends connect, createStream and publish, then starts a reader thread and loops in sendTags().
 * Encoder threads call sendVideo and sendAudio, which build tag bodies and queue them only while
 * connected; sendTags writes each tag, preceded by its sequence header whenever that header
 * changes. end() is the single shutdown path for stop(), failures and dropped connections, and it
 * fires one callback.
 */
package com.brilevex.motioncamera.rtmp;

import android.media.MediaCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Publishes H.264 and AAC from MediaCodec to an RTMP server as FLV tags.
 * start() connects on its own thread (handshake, connect, createStream, publish) and then sends the
 * queued tags; sendVideo/sendAudio copy each buffer into the queue, dropping tags while it is full.
 * Timestamps are the BufferInfo's presentationTimeUs in milliseconds.
 */
public class SrsFlvMuxer {
    /**
     * Outgoing chunk size, announced to the server in publish(); write() splits bodies at this
     * size, and the output buffer holds one chunk plus its header.
     */
    private static final int CHUNK = 4096;
    /**
     * AAC sampling frequency table in index order; sendTags looks sampleRate up here to build a
     * fallback AudioSpecificConfig.
     */
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
    private static final Pattern URL = Pattern.compile("(rtmps?)://([^/:?]+)(?::(\\d+))?/([^?]+)/([^/?]+(?:\\?.*)?)");

    private final ConnectCheckerRtmp connectChecker;
    /**
     * Each entry is {message type, timestamp, body, AVC config or null}; queue() uses offer, so
     * tags arriving while 30 are pending are dropped instead of blocking the encoder.
     */
    private final ArrayBlockingQueue<Object[]> tags = new ArrayBlockingQueue<>(30);
    /**
     * Set once by end(); the loops and queue() check it, and compareAndSet on it keeps end() from
     * running twice.
     */
    private final AtomicBoolean ended = new AtomicBoolean();
    /**
     * Per incoming chunk stream: length, type, extended-timestamp flag and bytes read so far, kept
     * because later chunks reuse the earlier header.
     */
    private final Map<Integer, int[]> inHeaders = new HashMap<>();
    private final Map<Integer, byte[]> inBodies = new HashMap<>();
    /**
     * True from a successful publish until end(); video, audio and queued tags are dropped while
     * it is false.
     */
    private volatile boolean connected;
    /**
     * Stored before connect() so that end() can close a socket that is still connecting.
     */
    private volatile Socket socket;
    private volatile byte[] avcHeader, aacHeader;
    /**
     * Headers last written on the wire, touched only by the sender thread; a change triggers a
     * resend.
     */
    private byte[] sentAvcHeader, sentAacHeader;
    private boolean isStereo;
    private int sampleRate = 44100;
    private boolean gotKeyFrame;
    /**
     * The last timestamps keep each track from going backwards; inChunk is the server's chunk
     * size, 128 until the server sends Set Chunk Size.
     */
    private int lastVideoTs, lastAudioTs, streamId, inChunk = 128;
    private long sentBytes;
    private DataInputStream in;
    private DataOutputStream out;

    public SrsFlvMuxer(ConnectCheckerRtmp connectChecker) {
        this.connectChecker = connectChecker;
    }

    public void setIsStereo(boolean isStereo) {
        this.isStereo = isStereo;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Sends the size as onMetaData; the codec headers themselves come from the encoders. */
    public void setVideoResolution(int width, int height) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("width", width);
        meta.put("height", height);
        meta.put("videocodecid", 7);
        meta.put("audiocodecid", 10);
        meta.put("audiosamplerate", sampleRate);
        meta.put("stereo", isStereo);
        // Script data tag (type 18) with codec ids 7 (AVC) and 10 (AAC); it is queued only while
        // connected, so call this after connecting for it to reach the server.
        queue(18, 0, amf("@setDataFrame", "onMetaData", meta), null);
    }

    /** SPS and PPS, with or without their Annex-B start codes. */
    public void setSpsPPs(ByteBuffer sps, ByteBuffer pps) {
        // Each buffer is read from position to limit without moving it, and only its first NAL
        // unit is used, so each must hold a non-zero byte or get(0) throws.
        avcHeader = avcConfig(nals(bytes(sps, sps.position(), sps.remaining())).get(0),
                nals(bytes(pps, pps.position(), pps.remaining())).get(0));
    }

    public void start(final String rtmpUrl) {
        // The call returns at once; publishing and then sending run on this thread until end(),
        // and results arrive through the callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                publish(rtmpUrl);
            }
        }, "SrsFlvMuxer").start();
    }

    /** Closes the connection (also one still being made) and calls onDisconnectRtmp. */
    public void stop() {
        end(null);
    }

    public void sendVideo(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (info.size <= 0) {
            return;
        }
        List<byte[]> units = nals(bytes(buffer, info.offset, info.size));
        byte[] sps = null, pps = null;
        for (byte[] nal : units) {
            if ((nal[0] & 0x1f) == 7) sps = nal;
            if ((nal[0] & 0x1f) == 8) pps = nal;
        }
        // A frame with its own SPS and PPS (such as a picture from another encoder) goes out after them
        byte[] header = sps != null && pps != null ? avcConfig(sps, pps) : avcHeader;
        // A codec-config buffer only replaces the stored header that later frames carry; nothing
        // is queued for it.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            avcHeader = header;
            return;
        }
        boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream(info.size + 32);
        // Five-byte video tag header: the first byte is patched later, followed by AVC packet type
        // 1 and a zero composition time offset.
        body.write(0);
        body.write(1);
        body.write(0);
        body.write(0);
        body.write(0);
        // Rewrites Annex-B as length-prefixed units, dropping SPS, PPS and access unit delimiters
        // (type 9); an IDR slice (type 5) marks the frame as key even without the codec flag.
        for (byte[] nal : units) {
            int type = nal[0] & 0x1f;
            if (type == 7 || type == 8 || type == 9) {
                continue;
            }
            key |= type == 5;
            // Four-byte big-endian length; a 300-byte NAL unit gets the prefix 00 00 01 2C.
            body.write(nal.length >>> 24);
            body.write(nal.length >>> 16);
            body.write(nal.length >>> 8);
            body.write(nal.length);
            body.write(nal, 0, nal.length);
        }
        // Only key frames seen after connecting count, so the stream starts at a key frame.
        gotKeyFrame |= key && connected;
        if (body.size() == 5 || !connected || header == null || !gotKeyFrame) {
            return;  // nothing to send, not publishing, no decoder configuration or no key frame yet
        }
        byte[] tag = body.toByteArray();
        // 0x17 is a key frame and 0x27 an inter frame, both with codec id 7.
        tag[0] = (byte) (key ? 0x17 : 0x27);
        // Microseconds become milliseconds, never below the last video timestamp; a frame at 33366
        // us after one stamped 40 ms goes out at 40.
        lastVideoTs = Math.max(lastVideoTs, (int) (info.presentationTimeUs / 1000));
        queue(9, lastVideoTs, tag, header);
    }

    public void sendAudio(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (info.size <= 0) {
            return;
        }
        byte[] data = bytes(buffer, info.offset, info.size);
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // The AudioSpecificConfig becomes the AAC sequence header (packet type 0), kept even
            // before connecting so sendTags can send it first.
            aacHeader = aacTag(0, data);
            return;
        }
        if (!connected) {
            return;
        }
        lastAudioTs = Math.max(lastAudioTs, (int) (info.presentationTimeUs / 1000));
        // A raw AAC frame is packet type 1 and follows the same non-decreasing timestamp rule as
        // video.
        queue(8, lastAudioTs, aacTag(1, data), null);
    }

    /**
     * Builds the AVC sequence header tag: packet type 0, then a configuration record with version
     * 1, profile, compatibility and level from SPS bytes 1 to 3, 0xff for four-byte lengths, 0xe1
     * for one SPS, then one PPS. The SPS must be at least four bytes.
     */
    private static byte[] avcConfig(byte[] sps, byte[] pps) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x17);  // key frame, AVC; sequence header; composition time 0
        b.write(0);
        b.write(0);
        b.write(0);
        b.write(0);
        b.write(1);
        b.write(sps[1]);
        b.write(sps[2]);
        b.write(sps[3]);
        b.write(0xff);
        b.write(0xe1);
        b.write(sps.length >> 8);
        b.write(sps.length);
        b.write(sps, 0, sps.length);
        b.write(1);
        b.write(pps.length >> 8);
        b.write(pps.length);
        b.write(pps, 0, pps.length);
        return b.toByteArray();
    }

    private byte[] aacTag(int packetType, byte[] data) {
        byte[] tag = new byte[data.length + 2];
        // FLV audio byte: AAC, 44 kHz rate field, 16-bit samples, stereo or mono; for AAC the real
        // rate comes from the config.
        tag[0] = (byte) (isStereo ? 0xaf : 0xae);
        tag[1] = (byte) packetType;
        System.arraycopy(data, 0, tag, 2, data.length);
        return tag;
    }

    /** A video tag goes with the decoder configuration it needs. */
    private void queue(int type, int timestamp, byte[] body, byte[] avcConfig) {
        // Tags made before connecting or after stop are never queued.
        if (connected && !ended.get()) {
            tags.offer(new Object[]{type, timestamp, body, avcConfig});
        }
    }

    private void publish(String rtmpUrl) {
        try {
            // A null URL is matched as empty and fails as invalid.
            Matcher url = URL.matcher(rtmpUrl == null ? "" : rtmpUrl.trim());
            if (!url.matches()) {
                throw new IOException("Invalid RTMP URL " + rtmpUrl);
            }
            boolean tls = url.group(1).equals("rtmps");
            // When the URL has no port, rtmps uses 443 and rtmp uses 1935.
            int port = url.group(3) != null ? Integer.parseInt(url.group(3)) : tls ? 443 : 1935;
            Socket raw = new Socket();
            // The socket is stored before the check: a stop() that came earlier returns here, and
            // one that comes later closes this socket so the connect fails.
            socket = raw;
            if (ended.get()) {
                return;
            }
            raw.connect(new InetSocketAddress(url.group(2), port), 10000);
            // For rtmps, TLS is layered over the connected socket, and the certificate is checked
            // against the URL host with the default verifier.
            Socket s = tls ? ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(raw, url.group(2), port, true) : raw;
            if (tls && !HttpsURLConnection.getDefaultHostnameVerifier().verify(url.group(2), ((SSLSocket) s).getSession())) {
                throw new IOException("Certificate does not match " + url.group(2));
            }
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream(), CHUNK + 64));
            handshake();
            // Set Chunk Size (message type 1) on chunk stream 2: bytes 00 00 10 00 announce 4096,
            // matching CHUNK.
            write(2, 1, 0, 0, new byte[]{0, 0, CHUNK >> 8, 0});
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("app", url.group(4));
            app.put("type", "nonprivate");
            app.put("flashVer", "FMLE/3.0 (compatible; FMSc/1.0)");
            app.put("tcUrl", url.group(1) + "://" + url.group(2) + ":" + port + "/" + url.group(4));
            // AMF0 command (message type 20) with transaction id 1; reply() waits for its _result.
            write(3, 20, 0, 0, amf("connect", 1, app));
            reply("_result");
            write(3, 20, 0, 0, amf("createStream", 2, null));
            List<Object> created = reply("_result");
            // The stream id is the last value of createStream's _result; publish and all media use
            // it.
            streamId = ((Number) created.get(created.size() - 1)).intValue();
            // publish(name, "live") with a null command object; the name keeps any query string
            // from the URL.
            write(3, 20, 0, streamId, amf("publish", 3, null, url.group(5), "live"));
            List<Object> onStatus = reply("onStatus");
            Object status = onStatus.get(onStatus.size() - 1);
            // Any other code fails the publish, with the status object as the reason.
            if (!String.valueOf(((Map<?, ?>) status).get("code")).equals("NetStream.Publish.Start")) {
                throw new IOException(String.valueOf(status));
            }
        } catch (Exception e) {
            // A failure before publishing, including a socket closed by stop(), reports
            // onConnectionFailedRtmp unless end() already ran.
            end(e.toString());
            return;
        }
        connected = true;
        // A stop() that raced the last steps suppresses the success callback and the sender loop.
        if (ended.get()) {
            return;
        }
        connectChecker.onConnectionSuccessRtmp();
        // From here the reader thread alone uses the input stream and incoming chunk state,
        // draining server messages; a read error, including a socket closed by end(), ends the
        // session.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!ended.get()) {
                        readMessage();
                    }
                } catch (IOException e) {
                    end(null);
                }
            }
        }, "SrsFlvMuxer-read").start();
        // The publish thread becomes the only writer to the output stream.
        sendTags();
    }

    private void sendTags() {
        long mark = System.currentTimeMillis();
        try {
            while (!ended.get()) {
                // The 200 ms wait bounds how long end() takes to be noticed and keeps bitrate
                // reports coming while idle.
                Object[] tag = tags.poll(200, TimeUnit.MILLISECONDS);
                if (tag != null) {
                    int type = (Integer) tag[0], timestamp = (Integer) tag[1];
                    // Video uses the config captured with its tag; audio uses the latest encoder
                    // header.
                    byte[] header = type == 9 ? (byte[]) tag[3] : aacHeader;
                    if (type == 8 && header == null) {
                        // No AudioSpecificConfig came: AAC LC, the sample rate's index, 1 or 2 channels
                        int index = 0;
                        // An unlisted rate stops at index 11 (8000 Hz). For stereo at 44100 Hz the
                        // index is 4 and the bytes are 0x12 0x10: object type 2, frequency 4, two
                        // channels.
                        while (index < RATES.length - 1 && RATES[index] != sampleRate) {
                            index++;
                        }
                        header = aacHeader = aacTag(0, new byte[]{(byte) (0x10 | index >> 1), (byte) (index << 7 | (isStereo ? 2 : 1) << 3)});
                    }
                    // Video headers compare by content because sendVideo builds a new array for
                    // every frame carrying SPS and PPS; audio headers compare by reference. The
                    // header goes out just before its tag, with the same timestamp.
                    if (type == 9 && !Arrays.equals(header, sentAvcHeader) || type == 8 && header != sentAacHeader) {
                        write(type == 9 ? 6 : 4, type, timestamp, streamId, header);
                        if (type == 9) sentAvcHeader = header; else sentAacHeader = header;
                    }
                    // Chunk streams used: 5 for metadata, 6 for video, 4 for audio.
                    write(type == 18 ? 5 : type == 9 ? 6 : 4, type, timestamp, streamId, (byte[]) tag[2]);
                }
                long now = System.currentTimeMillis();
                if (now - mark >= 1000) {
                    // Bits written during the window; the window can run past a second by up to
                    // the poll wait.
                    connectChecker.onNewBitrateRtmp(sentBytes * 8);
                    sentBytes = 0;
                    mark = now;
                }
            }
        } catch (IOException | InterruptedException e) {
            end(null);
        }
    }

    /** Ends once: a reason means the publish failed, null a disconnect (stop or a dropped connection). */
    private void end(String failure) {
        // Only the first caller proceeds, so a session gets one of the two callbacks.
        if (!ended.compareAndSet(false, true)) {
            return;
        }
        connected = false;
        // Pending tags are discarded, not flushed.
        tags.clear();
        Socket s = socket;
        if (s != null) {
            try {
                // Closing unblocks the reader and any connect or read in publish(); those paths
                // call end() again and return at once.
                s.close();
            } catch (IOException ignored) {
            }
        }
        if (failure != null) {
            connectChecker.onConnectionFailedRtmp(failure);
        } else {
            connectChecker.onDisconnectRtmp();
        }
    }

    private void handshake() throws IOException {
        byte[] c1 = new byte[1536];
        new Random().nextBytes(c1);
        Arrays.fill(c1, 0, 8, (byte) 0);  // time 0 and zero version: the simple handshake
        out.write(3);
        out.write(c1);
        out.flush();
        // Reads S0 and S1 together (1 + 1536 bytes) and S2 unchecked, then echoes S1 back as C2.
        byte[] s0s1 = new byte[1537];
        in.readFully(s0s1);
        in.readFully(new byte[1536]);
        out.write(s0s1, 1, 1536);
        out.flush();
    }

    /** Writes one message in chunks, the first with a full header. */
    private void write(int csid, int type, int timestamp, int msid, byte[] body) throws IOException {
        // From 0xffffff up, the header carries 0xffffff and the real value follows every chunk
        // header as four extra bytes.
        boolean extended = timestamp >= 0xffffff;
        // off == 0 makes an empty body still send one chunk. A 10000-byte body goes out as 4096,
        // 4096 and 1808 bytes, the first with an 11-byte type-0 header and the rest with a
        // one-byte type-3 header.
        for (int off = 0; off == 0 || off < body.length; off += CHUNK) {
            if (off == 0) {
                // The chunk stream id must be from 2 to 63 to fit this one-byte basic header,
                // which holds for the ids used here.
                out.write(csid);
                int ts = extended ? 0xffffff : timestamp;
                // The message stream id is little-endian, unlike the other fields.
                out.write(new byte[]{(byte) (ts >> 16), (byte) (ts >> 8), (byte) ts,
                        (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length, (byte) type,
                        (byte) msid, (byte) (msid >> 8), (byte) (msid >> 16), (byte) (msid >> 24)});
            } else {
                out.write(0xc0 | csid);
            }
            if (extended) {
                out.writeInt(timestamp);
            }
            out.write(body, off, Math.min(CHUNK, body.length - off));
        }
        out.flush();
        // Counts the body plus a nominal 12 bytes, not the exact bytes sent.
        sentBytes += body.length + 12;
    }

    /** Reads server messages until the command named, which it returns; throws on _error. */
    private List<Object> reply(String name) throws IOException {
        while (true) {
            // Null means a partial or non-command message, so keep reading.
            byte[] message = readMessage();
            if (message == null) {
                continue;
            }
            List<Object> command = new ArrayList<>();
            DataInputStream body = new DataInputStream(new ByteArrayInputStream(message));
            // A command body is a run of AMF0 values: name, transaction id, command object, then
            // arguments.
            while (body.available() > 0) {
                command.add(readAmf(body));
            }
            // _error fails the step, with its last value, often the info object, as the message.
            if ("_error".equals(command.get(0))) {
                throw new IOException(String.valueOf(command.get(command.size() - 1)));
            }
            if (name.equals(command.get(0))) {
                return command;
            }
        }
    }

    /** Reads one chunk; returns the body of an AMF0 command once its last chunk is in, else null. */
    private byte[] readMessage() throws IOException {
        int first = in.readUnsignedByte();
        // Two format bits and a six-bit id; ids 0 and 1 mean one or two more bytes, so 1 followed
        // by bytes 5 and 1 gives 64 + 5 + 256 = 325.
        int fmt = first >> 6, csid = first & 0x3f;
        if (csid < 2) {
            csid = 64 + in.readUnsignedByte() + (csid == 1 ? in.readUnsignedByte() << 8 : 0);
        }
        int[] h = inHeaders.get(csid);  // length, type, extended timestamp, bytes read
        if (h == null) {
            inHeaders.put(csid, h = new int[4]);
        }
        // Formats 0 to 2 carry a timestamp, 0 and 1 also length and type, and 0 a four-byte stream
        // id that is skipped; format 3 reuses everything, including the extended flag.
        if (fmt < 3) {
            int ts = in.readUnsignedShort() << 8 | in.readUnsignedByte();
            if (fmt < 2) {
                h[0] = in.readUnsignedShort() << 8 | in.readUnsignedByte();
                h[1] = in.readUnsignedByte();
                if (fmt == 0) {
                    in.readInt();
                }
            }
            h[2] = ts == 0xffffff ? 1 : 0;
        }
        if (h[2] == 1) {
            in.readInt();
        }
        byte[] body = inBodies.get(csid);
        // A message starts when none of it is read yet, and its body is sized from the stored
        // length.
        if (h[3] == 0) {
            inBodies.put(csid, body = new byte[h[0]]);
        }
        // A chunk holds at most inChunk bytes of the message.
        int n = Math.min(inChunk, h[0] - h[3]);
        in.readFully(body, h[3], n);
        h[3] += n;
        if (h[3] < h[0]) {
            return null;
        }
        h[3] = 0;
        if (h[1] == 1) {
            // The server's Set Chunk Size changes how much later chunks hold; the top bit is
            // masked off.
            inChunk = ByteBuffer.wrap(body).getInt() & 0x7fffffff;
        }
        // Only AMF0 commands (type 20) are returned; other messages are read and dropped.
        return h[1] == 20 ? body : null;
    }

    /**
     * Returns a Double, Boolean, String, Map, null or List by type marker; an unknown marker
     * throws EOFException.
     */
    private static Object readAmf(DataInputStream in) throws IOException {
        int type = in.read();
        switch (type) {
            case 0:
                return in.readDouble();
            case 1:
                return in.read() != 0;
            case 2:
                return readString(in);
            case 8:
                // ECMA array: its count is skipped and the body is read as an object through case
                // 3.
                in.readInt();
            case 3:
                Map<String, Object> map = new HashMap<>();
                // Properties run until an empty key followed by the object-end marker 9.
                for (String key = readString(in); !key.isEmpty() || in.read() != 9; key = readString(in)) {
                    map.put(key, readAmf(in));
                }
                return map;
            case 5:
            case 6:
                // null and undefined both become null.
                return null;
            case 10:
                List<Object> list = new ArrayList<>();
                for (int n = in.readInt(); n > 0; n--) {
                    list.add(readAmf(in));
                }
                return list;
            default:
                throw new EOFException("AMF0 type " + type);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** AMF0: numbers, booleans, strings, maps as objects, null. */
    private static byte[] amf(Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        // Writes to memory cannot raise IOException; the catch only meets the checked signature.
        try {
            for (Object v : values) {
                writeAmf(o, v);
            }
        } catch (IOException ignored) {
        }
        return bytes.toByteArray();
    }

    private static void writeAmf(DataOutputStream o, Object v) throws IOException {
        // Numbers become doubles, maps become objects in iteration order (hence the LinkedHashMap
        // callers) with String keys, and null or any other type becomes AMF0 null.
        if (v instanceof Number) {
            o.write(0);
            o.writeDouble(((Number) v).doubleValue());
        } else if (v instanceof Boolean) {
            o.write(1);
            o.write((Boolean) v ? 1 : 0);
        } else if (v instanceof String) {
            o.write(2);
            writeString(o, (String) v);
        } else if (v instanceof Map) {
            o.write(3);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                writeString(o, (String) e.getKey());
                writeAmf(o, e.getValue());
            }
            o.write(new byte[]{0, 0, 9});
        } else {
            o.write(5);
        }
    }

    /**
     * 16-bit byte length then UTF-8, so a string must stay under 65536 bytes.
     */
    private static void writeString(DataOutputStream o, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        o.writeShort(b.length);
        o.write(b);
    }

    private static byte[] bytes(ByteBuffer buffer, int offset, int size) {
        // A duplicate leaves the codec buffer's position and limit untouched; clear() lifts the
        // limit so any offset within capacity can be read.
        ByteBuffer d = buffer.duplicate();
        d.clear();
        d.position(offset);
        byte[] b = new byte[size];
        d.get(b);
        return b;
    }

    /** Splits Annex-B data on its 3- and 4-byte start codes; data without one is a single NAL unit. */
    private static List<byte[]> nals(byte[] d) {
        List<byte[]> units = new ArrayList<>();
        int start = -1;
        // Each 00 00 01 closes the previous unit and starts the next; a four-byte code's extra
        // zero is trimmed by addNal. 00 00 00 01 67 AA 00 00 01 68 BB yields 67 AA and 68 BB.
        for (int i = 0; i + 2 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
                if (start >= 0) {
                    addNal(units, d, start, i);
                }
                start = i + 3;
                i += 2;
            }
        }
        // The last unit runs to the end; with no start code the whole buffer is one unit, and
        // empty or all-zero data gives an empty list.
        addNal(units, d, Math.max(start, 0), d.length);
        return units;
    }

    private static void addNal(List<byte[]> units, byte[] d, int start, int end) {
        // Trailing zeros are trimmed, which also drops the leading zero of a following four-byte
        // start code; empty units are skipped.
        while (end > start && d[end - 1] == 0) {
            end--;
        }
        if (end > start) {
            units.add(Arrays.copyOfRange(d, start, end));
        }
    }
}
