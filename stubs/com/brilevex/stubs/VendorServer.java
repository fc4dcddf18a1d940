// Stand-in for the vendor's update server (app version check, firmware version check, downloads).
// POST ...?cmd=queryappversion or cmd=queryromversion with the form field product_id answers, from
// the newest file in <folder>/<product_id>/, the reply fields that the app reads ({} when the
// folder has none); GET /files/<product_id>/<name> serves that file with Content-Length and Range.
// The version is the one in the file name (e.g. 101/app_v2.0.8.apk, 68/V1.0.0.2_fw.bin); a file
// <name>.txt beside it holds its release notes.
// Run: java -cp target/classes:$(cat target/classpath.txt) com.brilevex.stubs.VendorServer FOLDER [PORT=8090]
package com.brilevex.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VendorServer extends StubServer {
    private static final Pattern VERSION = Pattern.compile("[vV]?(\\d+(?:\\.\\d+)+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private final File folder;

    private VendorServer(File folder, int port) throws IOException {
        super(port);
        this.folder = folder.getCanonicalFile();
    }

    /** Starts serving FOLDER; port 0 takes a free one (see url()). */
    public static VendorServer start(File folder, int port) throws IOException {
        return new VendorServer(folder, port);
    }

    public static void main(String[] args) throws IOException {
        VendorServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("vendor service stand-in at " + s.url() + " serving " + s.folder);
    }

    @Override
    void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            sendFile(x, new File(folder, path.substring(7)).getCanonicalFile());
            return;
        }
        Map<String, String> params = params(x, true);
        String cmd = params.get("cmd");
        boolean app = "queryappversion".equals(cmd);
        if (!app && !"queryromversion".equals(cmd)) {
            reply(x, 404, "{\"error\":\"unknown cmd\"}");
            return;
        }
        String productId = params.get("product_id");
        if (productId == null || !productId.matches("\\d+")) {
            reply(x, 400, "{\"error\":\"product_id\"}");
            return;
        }
        File newest = null;
        File[] files = new File(folder, productId).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile() && !f.getName().endsWith(".txt") && VERSION.matcher(f.getName()).find()
                    && (newest == null || compare(version(f), version(newest)) > 0)) newest = f;
        }
        Map<String, String> r = new LinkedHashMap<>();
        if (newest != null) {
            Matcher m = VERSION.matcher(newest.getName());
            m.find();
            String url = "http://" + x.getRequestHeaders().getFirst("Host") + "/files/" + productId + "/" + newest.getName();
            String size = String.valueOf((newest.length() + 1023) / 1024);
            File notesFile = new File(newest.getPath() + ".txt");
            String notes = notesFile.isFile() ? new String(Files.readAllBytes(notesFile.toPath()), StandardCharsets.UTF_8).trim() : "";
            if (app) {
                r.put("app_name", newest.getName().substring(0, m.start()).replaceAll("[_\\-. ]+$", ""));
                r.put("app_version", m.group());
                r.put("release_description", notes);
                r.put("app_size", size);
                r.put("app_url", url);
            } else {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                day.setTimeZone(TimeZone.getTimeZone("UTC"));
                r.put("current_version", m.group());
                r.put("system_rom_url", url);
                r.put("system_rom_size", size);
                r.put("release_date", day.format(new Date(newest.lastModified())));
                r.put("system_description", notes);
            }
        }
        reply(x, 200, JSON.toString(r));
    }

    private static String version(File f) {
        Matcher m = VERSION.matcher(f.getName());
        m.find();
        return m.group(1);
    }

    /** Compares dotted versions part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length ? Long.parseLong(x[i]) : 0) - (i < y.length ? Long.parseLong(y[i]) : 0);
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }

    private void sendFile(HttpExchange x, File f) throws IOException {
        if (!f.getPath().startsWith(folder.getPath() + File.separator) || !f.isFile()) {
            reply(x, 404, "{\"error\":\"no such file\"}");
            return;
        }
        long length = f.length(), from = 0, to = length - 1;
        int code = 200;
        String range = x.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        x.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from > to) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + length);
                x.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        long count = to - from + 1;
        x.sendResponseHeaders(code, count > 0 ? count : -1);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = x.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[16 * 1024];
            for (int n; count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) != -1; count -= n) out.write(buf, 0, n);
        }
    }
}
