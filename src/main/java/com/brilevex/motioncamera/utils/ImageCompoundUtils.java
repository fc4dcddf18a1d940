/*
 * Collects one panorama per session on a worker thread: startCompoundThread resets the counters
 * and gives the session a fresh queue, downLoadFirmware feeds paths into it, and the worker
 * fetches each one in arrival order. Once stopTakePicture has been called and the queue runs dry,
 * the worker joins the frames into one JPEG and reports its path, calling the listener on the
 * worker thread. stopCompoundThread ends a session, and a worker reports only while it is still
 * the current one. Paths that arrive while no session runs are dropped.
 */
package com.brilevex.motioncamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;

import com.brilevex.common.utils.UrlUtils;
import com.brilevex.motioncamera.communication.Communication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Panorama of the super photo mode: the pictures the camera shoots for one panorama are fetched
 * as their paths come in (downLoadFirmware), and once the shot is over (stopTakePicture) they are
 * put side by side, scaled to one height, into one JPEG in the app folder.
 */
public class ImageCompoundUtils {
    private static final int FRAME_HEIGHT = 1080;
    /**
     * Replaced on each start; a worker reads only the queue it captured, so a newer session's
     * paths never reach an older worker.
     */
    private volatile LinkedBlockingQueue<String> paths = new LinkedBlockingQueue<>();
    private volatile Thread thread;
    private volatile boolean running;
    private volatile boolean takeDone;
    private volatile boolean startDownload;
    private volatile int receivedCount;

    public ImageCompoundUtils(Context context) {
    }

    /**
     * Starts collecting the pictures of a new panorama; does nothing while one is collected.
     */
    public synchronized void startCompoundThread(final OnCompoundListener listener) {
        if (running) return;
        running = true;
        takeDone = false;
        startDownload = false;
        receivedCount = 0;
        paths = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<String> queue = paths;
        final List<Bitmap> own = new ArrayList<>();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A worker keeps looping only while it is the current thread, so once
                    // stopCompoundThread clears the field, or a new start replaces it, the old
                    // worker leaves at its next pass.
                    while (running && thread == Thread.currentThread()) {
                        // The 200 ms timeout lets the loop recheck running and takeDone even when
                        // no path arrives.
                        String path = queue.poll(200, TimeUnit.MILLISECONDS);
                        if (path != null) {
                            own.add(fetch(path));
                        } else if (takeDone) {
                            // Reached only when a poll comes back empty after stopTakePicture, so
                            // paths queued before it are all fetched first.
                            String out = compound(own);
                            if (running && thread == Thread.currentThread()) listener.onCompleted(out);
                            break;
                        }
                    }
                } catch (InterruptedException ignored) {
                } catch (Exception e) {
                    // A failed fetch or compound ends the session with one onError, unless the
                    // session was already stopped or replaced.
                    if (running && thread == Thread.currentThread()) listener.onError(e.toString());
                } finally {
                    synchronized (ImageCompoundUtils.this) {
                        // Runs under the same lock as start and stop; a replaced worker leaves
                        // running alone, because the flag now belongs to the new session.
                        if (thread == Thread.currentThread()) running = false;
                    }
                    for (Bitmap b : own) b.recycle();
                    own.clear();
                }
            }
        });
        thread.start();
    }

    /**
     * Adds a picture of the panorama by its path (its address on the camera).
     */
    public void downLoadFirmware(String mediaPath) {
        if (!running || mediaPath == null) return;
        startDownload = true;
        receivedCount++;
        paths.add(mediaPath);
    }

    /**
     * Whether every picture the shot takes for the chosen angle has come in.
     */
    public boolean isAddAllFile() {
        // Uses >=, so extra pictures still count as complete; only startCompoundThread resets the
        // count.
        return receivedCount >= Communication.panoPictureCount();
    }

    public boolean isStartDownload() {
        return startDownload;
    }

    /**
     * No more pictures come: the panorama is made once the ones received are fetched.
     */
    public void stopTakePicture() {
        takeDone = true;
    }

    public synchronized void stopCompoundThread() {
        running = false;
        paths.clear();
        if (thread != null) thread.interrupt();
        thread = null;
    }

    /**
     * Reads over HTTP when the path starts with http (10 s to connect, 30 s to read), otherwise
     * from a local file. It keeps the aspect ratio, so 4000 x 3000 becomes 4000 * 1080 / 3000 =
     * 1440 x 1080.
     */
    private Bitmap fetch(String path) throws Exception {
        InputStream in;
        HttpURLConnection connection = null;
        if (path.startsWith("http")) {
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            in = connection.getInputStream();
        } else {
            in = new java.io.FileInputStream(path);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IllegalStateException("not a picture: " + path);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * FRAME_HEIGHT / bitmap.getHeight(), FRAME_HEIGHT, true);
            // createScaledBitmap hands back the source itself when the size already matches, so
            // only a distinct source is recycled.
            if (scaled != bitmap) bitmap.recycle();
            return scaled;
        } finally {
            in.close();
            if (connection != null) connection.disconnect();
        }
    }

    private String compound(List<Bitmap> frames) throws Exception {
        if (frames.isEmpty()) throw new IllegalStateException("no pictures");
        int width = 0;
        for (Bitmap b : frames) width += b.getWidth();
        // The width is the sum of the frame widths: three 1440 px frames give a 4320 x 1080
        // canvas, filled left to right in arrival order.
        Bitmap pano = Bitmap.createBitmap(width, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pano);
        int x = 0;
        for (Bitmap b : frames) {
            canvas.drawBitmap(b, null, new Rect(x, 0, x + b.getWidth(), FRAME_HEIGHT), null);
            x += b.getWidth();
        }
        File dir = new File(Environment.getExternalStorageDirectory(), UrlUtils.FOLDER_PREFIX);
        dir.mkdirs();
        File file = new File(dir, "PANO_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            pano.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            pano.recycle();
        }
        return file.getAbsolutePath();
    }

    public interface OnCompoundListener {
        void onError(String errorMessage);

        void onCompleted(String path);
    }
}
