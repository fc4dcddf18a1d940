// Stands in for the motion camera's SD card: the media files live in a folder given to the stand-in. It lists them
// as the JSON that MediaFileUtils parses (orders 265/266), writes the photos and videos the camera takes, and
// deletes and formats. Camera paths are the path under the folder, e.g. DCIM/20261216/VIDEO/VID_0001.MP4.
package com.brilevex.stub.camera;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CameraCard {
    final File root;

    CameraCard(File root) {
        this.root = root;
        root.mkdirs();
    }

    /** The media files the camera lists, by path. Thumbnails (.THM) and names the text protocol can't carry are left out. */
    synchronized List<File> files() {
        List<File> out = new ArrayList<>();
        walk(root, out);
        Collections.sort(out);
        return out;
    }

    private void walk(File dir, List<File> out) {
        File[] fs = dir.listFiles();
        if (fs == null) return;
        for (File f : fs) {
            String n = f.getName();
            if (n.startsWith(".")) continue;
            if (f.isDirectory()) walk(f, out);
            else if (!n.toUpperCase(Locale.ROOT).endsWith(".THM") && !n.contains("#") && !n.contains("@")) out.add(f);
        }
    }

    long used() {
        return size(root);
    }

    private static long size(File f) {
        if (f.isFile()) return f.length();
        long n = 0;
        File[] fs = f.listFiles();
        if (fs != null) for (File c : fs) n += size(c);
        return n;
    }

    String camPath(File f) {
        return f.getAbsolutePath().substring(root.getAbsolutePath().length() + 1).replace(File.separatorChar, '/');
    }

    /** The file at a camera path ("/DCIM/..." or "DCIM/..."), or null when there is none inside the folder. */
    File find(String path) {
        try {
            while (path.startsWith("/")) path = path.substring(1);
            File f = new File(root, path).getCanonicalFile();
            return f.isFile() && f.getPath().startsWith(root.getCanonicalPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** One file as MediaFileUtils reads it: size in bytes, create in local time, time = video length in ms (0 = photo). */
    String json(File f) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        return "{\"path\":\"" + camPath(f).replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"size\":\"" + f.length()
                + "\",\"create\":\"" + fmt.format(new Date(f.lastModified())) + "\",\"time\":\""
                + (isVideo(f) ? Math.max(1, mp4Millis(f)) : 0) + "\"}";
    }

    static boolean isVideo(File f) {
        String n = f.getName().toUpperCase(Locale.ROOT);
        return n.endsWith(".MP4") || n.endsWith(".MOV");
    }

    /** A new file name for a shot: DCIM/yyyyMMdd/kind/PREFIX_nnnn.ext, the first number not taken. */
    synchronized File create(String kind, String prefix, String ext) {
        File dir = new File(root, "DCIM/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/" + kind);
        dir.mkdirs();
        for (int n = 1; ; n++) {
            File f = new File(dir, String.format(Locale.US, "%s_%04d.%s", prefix, n, ext));
            if (!f.exists()) return f;
        }
    }

    boolean delete(File f) {
        new File(f.getPath().replaceAll("\\.[^./]*$", ".THM")).delete();
        return f.delete();
    }

    void format() {
        File[] fs = root.listFiles();
        if (fs != null) for (File f : fs) wipe(f);
    }

    private static void wipe(File f) {
        File[] fs = f.listFiles();
        if (fs != null) for (File c : fs) wipe(c);
        f.delete();
    }

    /** A picture of the given size, in an ImageIO format ("jpg", or "tiff" for the DNG raw file). */
    static void writeImage(File f, String format, int w, int h) throws IOException {
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, f);
    }

    /** A small MP4 whose movie header (mvhd) carries the recorded length. */
    static void writeMp4(File f, long millis) throws IOException {
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(f))) {
            o.writeInt(20); o.writeBytes("ftypisom"); o.writeInt(0x200); o.writeBytes("isom");
            o.writeInt(116); o.writeBytes("moov");
            o.writeInt(108); o.writeBytes("mvhd"); o.writeInt(0); o.writeInt(0); o.writeInt(0);
            o.writeInt(1000); o.writeInt((int) millis); o.writeInt(0x10000); o.writeShort(0x100); o.write(new byte[10]);
            int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
            for (int m : matrix) o.writeInt(m);
            o.write(new byte[24]); o.writeInt(2);
            o.writeInt(8 + 65536); o.writeBytes("mdat"); o.write(new byte[65536]);
        }
    }

    /** The movie length in ms from the mvhd box, 0 when the file has none. */
    static long mp4Millis(File f) {
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            long pos = 0, end = r.length();
            while (pos + 8 <= end) {
                r.seek(pos);
                long size = r.readInt() & 0xffffffffL;
                String type = new String(new byte[]{r.readByte(), r.readByte(), r.readByte(), r.readByte()}, "ISO-8859-1");
                if (size == 1) size = r.readLong();
                else if (size == 0) size = end - pos;
                if (type.equals("moov")) { pos += 8; continue; }
                if (type.equals("mvhd")) {
                    boolean v1 = r.readByte() == 1;
                    r.skipBytes(3 + (v1 ? 16 : 8));
                    long scale = r.readInt() & 0xffffffffL, dur = v1 ? r.readLong() : r.readInt() & 0xffffffffL;
                    return scale == 0 ? 0 : dur * 1000 / scale;
                }
                if (size < 8) return 0;
                pos += size;
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
