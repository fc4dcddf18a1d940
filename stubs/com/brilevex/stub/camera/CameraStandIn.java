// Stands in for the motion camera (a gimbal with a camera) that the app drives over Wi-Fi: the text control link
// (TCP 9090, frames "<type>&<code>&<option>&<params>#", answers "<code>@<payload>#", heartbeat "h#"), the audio
// uplink (TCP 8089) and the camera's HTTP server (port 80, see CameraHttp), with the SD card in a folder (CameraCard).
// Plain Java, no Android classes. Every answer is built from the state it keeps (modes, parameters, battery, card,
// gimbal, clock), in the form that Communication, SocketHelper and MediaFileUtils parse, so answers follow the orders.
// Run: java -cp <classes> com.brilevex.stub.camera.CameraStandIn --folder DIR [--host 127.0.0.1] [--control 9090]
//      [--audio 8089] [--http 80] [--<state key> <value>]...   (port 0 = any free port)
package com.brilevex.stub.camera;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class CameraStandIn implements Closeable {
    /** At or below this battery level, when not charging, the camera warns that it will power off (530). */
    private static final int LOW_BATTERY = 5;
    /** Recording rate and photo size assumed for the remaining time and shots that the camera reports. */
    private static final long VIDEO_BYTES_PER_SECOND = 12500000L, PHOTO_BYTES = 5000000L;
    /** Setters, answered "<value> Ret:<r>;" (Communication.commonParse): order code, state key. */
    private static final String SETTERS = "769 mod 1024 ISO 1026 WB 1028 EV 1030 SEC 1032 MOD 1035 FOCUS 1039 LENDIR 1536 Res "
            + "1538 Fps 1540 vFmt 1549 lapsePreview 1550 SlowType 1792 pFmt 1794 Scale 1799 Pano 1801 Mulit 1802 Light 1803 Night";
    private static final String DEFAULTS = "product 1001 pairable 1 swInfo 1.0.0.0 power 1 capacity 80 charge 0 sd 1 "
            + "totalspace 34359738368 MOD 5 ISO 0 WB 0 EV 0.0 SEC 0 FOCUS 0 LENDIR 0 mirror 0 mod 0 gx 0 gy 0 Res 0 Fps 0 vFmt 0 "
            + "SlowType 0 lapsePreview 0 Interval 1000 totalTime 10 Num 300 pFmt 0 Scale 0 Pano 0 Mulit 0 Light 0 Night 0";
    /** Orders answered before the phone has authenticated with 519 (which holds for its later links too, until power off). */
    private static final List<Integer> OPEN = Arrays.asList(518, 519, 533);
    private static final String[] PHOTO_PREFIX = {"IMG", "PANO", "LFI", "LPA", "NEX"};
    private static final int[] PANO_SHOTS = {4, 7, 10, 9};

    private interface Command {
        String run(Link from, String param) throws IOException;
    }

    private interface Step {
        void run() throws IOException;
    }

    private final Map<String, String> state = new HashMap<>();
    private final Map<Integer, Command> commands = new HashMap<>();
    private final CameraCard card;
    private final CameraHttp http;
    private final String host;
    private final int[] ports;
    private final ServerSocket[] servers = new ServerSocket[3];
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final Set<InetAddress> trusted = new HashSet<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "camera-timer"));

    public CameraStandIn(File folder, String host, int controlPort, int audioPort, int httpPort) {
        card = new CameraCard(folder);
        http = new CameraHttp(card, (name, data) -> set("firmware", name + ":" + data.length));
        this.host = host;
        ports = new int[]{controlPort, audioPort, httpPort};
        String[] d = (DEFAULTS + " key " + (10000000 + new Random().nextInt(90000000))
                + " clock " + TimeZone.getDefault().getOffset(System.currentTimeMillis())).split(" ");
        for (int i = 0; i < d.length; i += 2) state.put(d[i], d[i + 1]);
        String[] s = SETTERS.split(" ");
        for (int i = 0; i < s.length; i += 2) {
            int code = Integer.parseInt(s[i]);
            String key = s[i + 1];
            commands.put(code, (l, p) -> setter(code, key, p));
        }
        commands.put(533, (l, p) -> "Ret:0;" + fields("product"));
        commands.put(518, (l, p) -> "Ret:0;key:" + ("1".equals(state.get("pairable")) ? state.get("key") : "-1") + ";");
        commands.put(519, (l, p) -> {
            InetAddress phone = l.socket.getInetAddress();
            if (!p.equals(state.get("key"))) {
                trusted.remove(phone);
                return "Ret:1;";
            }
            trusted.add(phone);
            return "Ret:0;";
        });
        commands.put(515, (l, p) -> "Ret:0;" + clock("'date:'yyyy-MM-dd';time:'HH:mm';'"));
        commands.put(516, (l, p) -> setClock(p));
        commands.put(513, (l, p) -> battery());
        commands.put(514, (l, p) -> "Ret:0;" + fields("swInfo"));
        commands.put(261, (l, p) -> "Ret:0;" + sd());
        commands.put(264, (l, p) -> cardIn() ? "" + card.files().size() : "-1");
        commands.put(265, (l, p) -> list(p));
        commands.put(266, (l, p) -> cardIn() && card.find(p) != null ? card.json(card.find(p)) : "Ret:1;");
        commands.put(259, (l, p) -> "Ret:" + (cardIn() && card.find(p) != null && card.delete(card.find(p)) ? 0 : 1) + ";");
        commands.put(257, (l, p) -> format(p));
        commands.put(520, (l, p) -> upgrade());
        commands.put(527, (l, p) -> put("fwState", p, "Ret:0;"));
        commands.put(525, (l, p) -> {
            set("power", "0");
            return null;
        });
        commands.put(768, (l, p) -> "Ret:0;" + fields("mod"));
        commands.put(772, (l, p) -> joystick(p.split(";")));
        commands.put(773, (l, p) -> {
            later(0, this::pushStream);
            return put("mirror", "1".equals(state.get("mirror")) ? "0" : "1", "Ret:0;");
        });
        commands.put(774, (l, p) -> put("gx", "0", put("gy", "0", "Ret:0;")));
        commands.put(776, (l, p) -> calibrate(p));
        commands.put(777, (l, p) -> "Ret:0;" + p + ";x:" + state.get("gx") + ";y:" + state.get("gy") + ";");
        commands.put(778, (l, p) -> put("points", p, "Ret:0;"));
        commands.put(779, (l, p) -> put("track", p, "Ret:0;"));
        commands.put(781, (l, p) -> p.startsWith("State:0") ? put("track", null, "Ret:0;") : "Ret:0;");
        commands.put(1034, (l, p) -> "Ret:0;" + fields("MOD ISO WB EV SEC FOCUS LENDIR"));
        commands.put(1291, (l, p) -> {
            later(0, this::pushStream);
            return null;
        });
        for (int code = 1546; code <= 1548; code++) commands.put(code, (l, p) -> lapse(p));
        commands.put(1551, (l, p) -> record(p));
        commands.put(1552, (l, p) -> videoAttr());
        commands.put(1804, (l, p) -> photo(p));
        commands.put(1805, (l, p) -> "Ret:0;" + fields("Fmt=pFmt Scale Pano Mulit Light Night")
                + "State:" + (state.containsKey("shooting") ? 1 : 0) + ";");
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        if (!o.containsKey("folder")) {
            System.err.println("usage: CameraStandIn --folder DIR [--host 127.0.0.1] [--control 9090] [--audio 8089] [--http 80]"
                    + " [--<state key> <value>]...");
            System.exit(2);
        }
        CameraStandIn camera = new CameraStandIn(new File(o.remove("folder")), o.containsKey("host") ? o.remove("host") : "127.0.0.1",
                Integer.parseInt(or(o.remove("control"), "9090")), Integer.parseInt(or(o.remove("audio"), "8089")),
                Integer.parseInt(or(o.remove("http"), "80")));
        for (Map.Entry<String, String> e : o.entrySet()) camera.set(e.getKey(), e.getValue());
        camera.start();
        System.out.println("camera stand-in on " + camera.host + ": control " + camera.controlPort() + ", audio "
                + camera.audioPort() + ", http " + camera.httpPort() + ", card " + camera.card.root + ", key " + camera.get("key"));
        Thread.currentThread().join();
    }

    public CameraStandIn start() throws IOException {
        listen();
        timer.scheduleAtFixedRate(() -> later(0, this::tick), 1, 1, TimeUnit.SECONDS);
        return this;
    }

    /** Listens on the three ports; after a power off, on the same ones again. */
    private void listen() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        for (int i = 0; i < 3; i++) {
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(address, ports[i]));
            ports[i] = server.getLocalPort();
            servers[i] = server;
            int kind = i;
            daemon(() -> accept(server, kind), "camera-accept-" + ports[i]).start();
        }
    }

    private void stopListening() {
        for (ServerSocket s : servers) {
            try {
                if (s != null) s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public int controlPort() {
        return servers[0].getLocalPort();
    }

    public int audioPort() {
        return servers[1].getLocalPort();
    }

    public int httpPort() {
        return servers[2].getLocalPort();
    }

    public synchronized String get(String key) {
        return state.get(key);
    }

    /**
     * Changes the camera's state as the device itself would (battery, card, power, pairing, version, ...), and
     * pushes what the camera pushes on that change: battery 513 (and the 530 warning when low), SD status 261.
     * power 0 drops the links and stops listening until power is 1 again.
     */
    public synchronized void set(String key, String value) {
        put(key, value, null);
        if (key.equals("capacity") || key.equals("charge")) {
            push(513, battery());
            if (num("capacity") <= LOW_BATTERY && !"1".equals(state.get("charge"))) push(530, "state:1;");
        } else if (key.equals("sd") || key.equals("totalspace")) {
            push(261, "Ret:0;" + sd());
        } else if (key.equals("power") && !"1".equals(value)) {
            trusted.clear();
            stopListening();
            for (Link l : links) l.close();
        } else if (key.equals("power") && servers[0] != null && servers[0].isClosed()) {
            try {
                listen();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** An unsolicited message to every authenticated control link, e.g. 263 "hintId:262;", 1288, 1040, 529. */
    public synchronized void push(int code, String payload) {
        for (Link l : links) if (trusted.contains(l.socket.getInetAddress())) l.send(code + "@" + payload + "#");
    }

    @Override
    public void close() {
        timer.shutdownNow();
        stopListening();
        for (Link l : links) l.close();
    }

    // ---- control link ----

    private static final class Link {
        final Socket socket;

        Link(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String text) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(text.getBytes("UTF-8"));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void accept(ServerSocket server, int kind) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                daemon(() -> {
                    if (kind == 0) control(s);
                    else if (kind == 1) audio(s);
                    else http.serve(s);
                }, "camera-link").start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void control(Socket s) {
        Link link = new Link(s);
        synchronized (this) {
            if (!"1".equals(state.get("power"))) {
                link.close();
                return;
            }
            links.add(link);
        }
        try (InputStream in = s.getInputStream()) {
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int r; (r = in.read(buf)) > 0; ) {
                for (int i = 0; i < r; i++) {
                    if (buf[i] != '#') {
                        pending.write(buf[i]);
                    } else {
                        frame(link, pending.toString("UTF-8"));
                        pending.reset();
                    }
                }
                String rest = pending.toString("UTF-8");
                if (!rest.isEmpty() && !rest.matches("\\d*(&[^#]*)?")) { // a heartbeat sent without '#'
                    frame(link, rest);
                    pending.reset();
                }
            }
        } catch (IOException e) {
            // link dropped
        } finally {
            links.remove(link);
            link.close();
        }
    }

    /** An order is answered from the state; anything else is the app's heartbeat and gets "h#". */
    private synchronized void frame(Link link, String frame) {
        String[] p = frame.split("&", 4);
        if (p.length < 4 || !p[1].matches("\\d+")) {
            link.send("h#");
            return;
        }
        int code = Integer.parseInt(p[1]);
        Command c = commands.get(code);
        if (c == null || !trusted.contains(link.socket.getInetAddress()) && !OPEN.contains(code)) return;
        try {
            String reply = c.run(link, p[3]);
            if (reply != null) link.send(code + "@" + reply + "#");
        } catch (IOException | RuntimeException e) {
            System.err.println("camera stand-in: order " + frame + ": " + e);
        }
    }

    private void audio(Socket s) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()))) {
            byte[] head = new byte[12];
            while (true) {
                in.readFully(head);
                int len = (head[8] & 0xff) | (head[9] & 0xff) << 8 | (head[10] & 0xff) << 16 | (head[11] & 0xff) << 24;
                if (len < 0 || len > 1 << 20) break;
                in.readFully(new byte[len]);
                synchronized (this) {
                    put("audioFrames", "" + (num("audioFrames") + 1), null);
                    put("audioBytes", "" + (num("audioBytes") + len), null);
                }
            }
        } catch (IOException e) {
            // uplink closed
        }
    }

    // ---- answers ----

    private String put(String key, String value, String reply) {
        if (value == null) state.remove(key);
        else state.put(key, value);
        return reply;
    }

    private long num(String key) {
        try {
            return Long.parseLong(state.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "A B=c" gives "A:<A>;B:<c>;". */
    private String fields(String spec) {
        StringBuilder sb = new StringBuilder();
        for (String f : spec.split(" ")) {
            String[] kv = f.split("=");
            sb.append(kv[0]).append(':').append(state.get(kv[kv.length - 1])).append(';');
        }
        return sb.toString();
    }

    private boolean busy() {
        return state.containsKey("recording") || state.containsKey("shooting");
    }

    private boolean cardIn() {
        return "1".equals(state.get("sd"));
    }

    private int mode() {
        return (int) num("MOD");
    }

    private boolean video() {
        return mode() >= 5 && mode() <= 9;
    }

    private String setter(int code, String key, String p) {
        boolean refused = (code == 1032 || code >= 1536) && busy();
        if (!refused) {
            String v = p.split(";")[0];
            state.put(key, v.substring(v.indexOf(':') + 1));
        }
        if (code == 1035) later(100, () -> push(1037, "Ret:0;"));
        if (code == 1039) later(0, this::pushStream);
        return p + " Ret:" + (refused ? 1 : 0) + ";";
    }

    private String lapse(String p) {
        if (busy()) return p + " Ret:1;";
        for (String t : p.split(";")) {
            if (t.startsWith("interval:")) state.put("Interval", t.substring(9));
            else if (t.startsWith("totalTime:")) state.put("totalTime", t.substring(10));
            else if (t.startsWith("num:")) state.put("Num", t.substring(4));
        }
        return p + " Ret:0;";
    }

    private String joystick(String[] pitchRotate) {
        state.put("gy", "" + (num("gy") + Long.parseLong(pitchRotate[0].trim())));
        state.put("gx", "" + (num("gx") + Long.parseLong(pitchRotate[1].trim())));
        return null;
    }

    private String battery() {
        return "Ret:0;" + fields("capacity charge");
    }

    private long free() {
        return Math.max(0, num("totalspace") - card.used());
    }

    private String sd() {
        return cardIn() ? "status:1;totalspace:" + num("totalspace") + ";freespace:" + free() + ";usespace:" + card.used() + ";" : "status:0;";
    }

    private String clock(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() + num("clock")));
    }

    /** 516 "date:<yyyy-MM-dd>;time:<HH:mm>;zone:<s>": the camera's clock then shows the phone's local time. */
    private String setClock(String p) {
        String date = "", time = "";
        for (String t : p.split(";")) {
            if (t.startsWith("date:")) date = t.substring(5);
            if (t.startsWith("time:")) time = t.substring(5);
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return put("clock", "" + (f.parse(date + " " + time).getTime() - System.currentTimeMillis()), "Ret:0;");
        } catch (java.text.ParseException e) {
            return "Ret:1;";
        }
    }

    /** 265 "<first>@<last>": that slice of the card's files as a JSON array. */
    private String list(String p) {
        if (!cardIn()) return "[]";
        String[] r = p.split("@");
        List<File> files = card.files();
        StringBuilder sb = new StringBuilder("[");
        for (int i = Math.max(0, Integer.parseInt(r[0].trim())); i <= Math.min(files.size() - 1, Integer.parseInt(r[1].trim())); i++) {
            sb.append(sb.length() > 1 ? "," : "").append(card.json(files.get(i)));
        }
        return sb.append(']').toString();
    }

    private String format(String p) {
        boolean ok = cardIn() && !busy();
        if (ok) card.format();
        return p + " Ret:" + (ok ? 0 : 1) + ";";
    }

    /** 520 after POST /sd: installs the uploaded firmware, pushing 521 Status:1 (updating) and then Status:0 (done). */
    private String upgrade() {
        if (!state.containsKey("firmware")) return "Ret:1;";
        later(300, () -> push(521, "Status:1;"));
        later(1500, () -> push(521, put("firmware", null, "Status:0;")));
        return "Ret:0;";
    }

    /**
     * 776 "1" starts a calibration: "1 Ret:1;" (calibrating, also while one runs), its progress (782) up to 100,
     * then the result "1 Ret:0;" (MotionActivity reads Ret 1 as the start's answer and Ret 0 as the result).
     */
    private String calibrate(String p) {
        if (!"1".equals(p)) return put("calibrating", null, p + " Ret:0;");
        if (state.containsKey("calibrating")) return "1 Ret:1;";
        String id = "" + System.nanoTime();
        state.put("calibrating", id);
        for (int i = 0; i <= 5; i++) {
            int progress = i * 20;
            later(300L * (i + 1), () -> {
                if (!id.equals(state.get("calibrating"))) return;
                push(782, "progress:" + progress + ";");
                if (progress == 100) push(776, put("calibrating", null, "1 Ret:0;"));
            });
        }
        return "1 Ret:1;";
    }

    private void pushStream() {
        push(1290, "mirror:" + state.get("mirror") + ";rotate:" + ("1".equals(state.get("LENDIR")) ? 1 : 0) + ";");
    }

    private long execSeconds() {
        return state.containsKey("recording") ? (System.currentTimeMillis() - num("recording")) / 1000 : 0;
    }

    private String videoAttr() {
        String s = "Ret:0;" + fields("Res Fmt=vFmt") + "State:" + (state.containsKey("recording") ? 1 : 0) + ";execTime:"
                + execSeconds() + ";remainTime:" + free() / VIDEO_BYTES_PER_SECOND + ";";
        if (mode() == 5) return s + fields("Fps");
        if (mode() >= 6 && mode() <= 8) return s + fields("Interval Num");
        return mode() == 9 ? s + fields("SlowType") : s;
    }

    /**
     * 1551 "1" starts recording; "0" stops it, writes the video (with its .THM) to the card and answers
     * "0 /app/<file> time:<length in ms, as the file list gives it>; Ret:0;".
     */
    private String record(String p) throws IOException {
        if ("1".equals(p)) {
            if (!video() || busy() || !cardIn()) return "1 Ret:1;";
            return put("recording", "" + System.currentTimeMillis(), "1 Ret:0;");
        }
        if (!state.containsKey("recording")) return p + " Ret:1;";
        long millis = System.currentTimeMillis() - num("recording");
        state.remove("recording");
        File f = card.create("VIDEO", mode() == 5 ? "VID" : mode() == 9 ? "SLOW" : "LPSE", "MP4");
        CameraCard.writeMp4(f, millis);
        CameraCard.writeImage(new File(f.getPath().replace(".MP4", ".THM")), "jpg", 320, 180);
        return "0 /app/" + card.camPath(f) + " time:" + Math.max(1, millis) + "; Ret:0;";
    }

    /**
     * 1804 "1" takes a photo in the current mode: "1 Ret:0;" at once, then "0 /app/<file> Ret:0;" when it is on
     * the card. A panorama (mode 1) pushes the pictures left (1800) and sends one such answer per picture. "0" stops.
     */
    private String photo(String p) {
        if (!"1".equals(p)) return put("shooting", null, p + " Ret:0;");
        if (video() || busy() || !cardIn()) return "1 Ret:1;";
        String id = "" + System.nanoTime();
        state.put("shooting", id);
        int shots = mode() == 1 ? PANO_SHOTS[(int) Math.max(0, Math.min(3, num("Pano")))] : 1;
        if (mode() == 1) later(200, () -> push(1800, "num:" + shots + ";"));
        for (int k = 1; k <= shots; k++) {
            int left = shots - k;
            later(200L + 300L * k, () -> {
                if (!id.equals(state.get("shooting"))) return;
                File f = shoot();
                if (left == 0) state.remove("shooting");
                push(1804, "0 /app/" + card.camPath(f) + " Ret:0;");
                if (mode() == 1) push(1800, "num:" + left + ";");
                if (left == 0) push(1806, "Ret:0;" + sd() + "fileCnt:" + card.files().size() + ";remainCnt:" + free() / PHOTO_BYTES + ";");
            });
        }
        return "1 Ret:0;";
    }

    /** One picture on the card; a raw (DNG) one comes with its JPG, which is also its thumbnail. */
    private File shoot() throws IOException {
        boolean raw = "1".equals(state.get("pFmt")) && mode() != 1;
        File f = card.create("PHOTO", PHOTO_PREFIX[Math.max(0, Math.min(4, mode()))], raw ? "DNG" : "JPG");
        CameraCard.writeImage(f, raw ? "tiff" : "jpg", 640, 360);
        if (raw) CameraCard.writeImage(new File(f.getPath().replace(".DNG", ".JPG")), "jpg", 640, 360);
        return f;
    }

    /** Every second: recording time and card space while recording (1553), the tracked box while tracking (780). */
    private void tick() {
        if (state.containsKey("recording")) {
            push(1553, "Ret:0;" + sd() + "execTime:" + execSeconds() + ";remainTime:" + free() / VIDEO_BYTES_PER_SECOND + ";");
        }
        if (state.containsKey("track")) push(780, state.get("track") + "f:1");
    }

    private void later(long millis, Step step) {
        timer.schedule(() -> {
            synchronized (this) {
                try {
                    step.run();
                } catch (IOException | RuntimeException e) {
                    System.err.println("camera stand-in: " + e);
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    private static String or(String value, String otherwise) {
        return value != null ? value : otherwise;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
