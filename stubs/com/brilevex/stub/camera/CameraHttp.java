// Stands in for the motion camera's HTTP server (port 80): GET/HEAD of the SD card's files by camera path, with
// Range (206) as MediaFileUtils downloads them and Glide fetches thumbnails, and the firmware upload POST /sd
// that UploadClient writes by hand (multipart; the reply must say "200 OK" and the connection then closes).
package com.brilevex.stub.camera;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CameraHttp {
    interface Firmware {
        void received(String name, byte[] data);
    }

    private final CameraCard card;
    private final Firmware firmware;

    CameraHttp(CameraCard card, Firmware firmware) {
        this.card = card;
        this.firmware = firmware;
    }

    void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String[] request = line(in).split(" ");
            Map<String, String> h = new HashMap<>();
            for (String l = line(in); !l.isEmpty(); l = line(in)) {
                int c = l.indexOf(':');
                if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
            }
            if (request.length < 2) return;
            String path = URLDecoder.decode(request[1].replaceAll("\\?.*", ""), "UTF-8");
            if (request[0].equals("POST") && path.replaceAll("^/+", "").equals("sd")) {
                upload(in, h.get("content-type"));
                head(out, "200 OK", 0, null, null);
                return;
            }
            File f = card.find(path);
            if (f == null || !(request[0].equals("GET") || request[0].equals("HEAD"))) {
                head(out, "404 Not Found", 0, null, null);
                return;
            }
            long size = f.length(), from = 0, to = size - 1;
            Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(h.containsKey("range") ? h.get("range") : "");
            boolean partial = m.find();
            if (partial) {
                if (!m.group(1).isEmpty()) from = Long.parseLong(m.group(1));
                else if (!m.group(2).isEmpty()) from = size - Long.parseLong(m.group(2));
                if (!m.group(1).isEmpty() && !m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
                if (from < 0 || from >= size) {
                    head(out, "416 Range Not Satisfiable", 0, "bytes */" + size, null);
                    return;
                }
            }
            String n = f.getName().toUpperCase(Locale.ROOT);
            String type = n.endsWith(".JPG") || n.endsWith(".THM") ? "image/jpeg" : CameraCard.isVideo(f) ? "video/mp4" : "application/octet-stream";
            head(out, partial ? "206 Partial Content" : "200 OK", to - from + 1, partial ? "bytes " + from + "-" + to + "/" + size : null, type);
            if (request[0].equals("HEAD")) return;
            try (InputStream fin = new FileInputStream(f)) {
                fin.skip(from);
                byte[] buf = new byte[65536];
                for (long left = to - from + 1; left > 0; ) {
                    int r = fin.read(buf, 0, (int) Math.min(buf.length, left));
                    if (r < 0) break;
                    out.write(buf, 0, r);
                    left -= r;
                }
            }
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Reads the multipart body up to its closing delimiter and hands the file part on. */
    private void upload(InputStream in, String contentType) throws IOException {
        String boundary = contentType == null ? "" : contentType.replaceAll(".*boundary=", "");
        byte[] end = ("\r\n--" + boundary + "--").getBytes("ISO-8859-1");
        class Body extends ByteArrayOutputStream {
            boolean done() {
                return count >= end.length && indexOf(buf, count, end, count - end.length) >= 0;
            }
        }
        Body body = new Body();
        byte[] buf = new byte[65536];
        for (int r; !body.done() && (r = in.read(buf)) > 0; ) body.write(buf, 0, r);
        byte[] b = body.toByteArray();
        int part = indexOf(b, b.length, ("--" + boundary + "\r\n").getBytes("ISO-8859-1"), 0);
        int data = part < 0 ? -1 : indexOf(b, b.length, "\r\n\r\n".getBytes("ISO-8859-1"), part);
        if (data < 0 || !body.done()) return;
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(b, part, data - part, "ISO-8859-1"));
        byte[] file = new byte[b.length - end.length - data - 4];
        System.arraycopy(b, data + 4, file, 0, file.length);
        firmware.received(name.find() ? name.group(1) : "", file);
    }

    private static int indexOf(byte[] b, int len, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i + what.length <= len; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void head(OutputStream out, String status, long length, String range, String type) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + length + "\r\nAccept-Ranges: bytes\r\n"
                + (range == null ? "" : "Content-Range: " + range + "\r\n")
                + (type == null ? "" : "Content-Type: " + type + "\r\n") + "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }
}
