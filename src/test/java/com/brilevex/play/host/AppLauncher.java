package com.brilevex.play.host;

import com.brilevex.stub.camera.CameraStandIn;
import com.brilevex.stubs.LiveApiServer;
import com.brilevex.stubs.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.Socket;

/**
 * The start: runs the app as Android would, under Robolectric, for -Dseconds (default 30), joined to
 * the Wi-Fi -Dssid of a camera that advertises as "bt_" and that name, with the stand-ins on 127.0.0.1: the camera (its card in target/camera-sd), the
 * vendor's services (serving target/vendor), nginx-rtmp and the live APIs. Not a test:
 * `mvn -Pstart test` runs it alone (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        long seconds = Long.getLong("seconds", 30);
        Process nginx = startNginx(new File("target/rtmp"));
        File vendorFolder = new File("target/vendor");
        vendorFolder.mkdirs();
        try (CameraStandIn camera = new CameraStandIn(new File("target/camera-sd"), "127.0.0.1", 9090, 8089, 80).start()) {
            VendorServer vendor = VendorServer.start(vendorFolder, 8090);
            LiveApiServer live = LiveApiServer.start(8091, "http://127.0.0.1:8080/stat", "rtmp://127.0.0.1:1935/live");
            System.setProperty("camera.host", "127.0.0.1");
            System.setProperty("brilevex.serviceHost", vendor.url());
            System.setProperty("brilevex.liveApiHost", live.url());
            String ssid = System.getProperty("ssid", "vmate_000000");
            AndroidHost host = new AndroidHost(ssid).nearby("bt_" + ssid).screens(new File("target/screens"));
            host.launch();
            host.run(seconds * 1000);
            System.out.println("host: stopped after " + seconds + " s");
            vendor.stop();
            live.stop();
        } finally {
            if (nginx != null) {
                nginx.destroy();
            }
        }
    }

    /** Starts nginx-rtmp (stubs/rtmp/nginx.conf) unless something already listens on 1935. */
    static Process startNginx(File prefix) throws Exception {
        try (Socket ignored = new Socket("127.0.0.1", 1935)) {
            return null;
        } catch (java.io.IOException notRunning) {
            prefix.mkdirs();
            Process p = new ProcessBuilder("/usr/sbin/nginx", "-p", prefix.getAbsolutePath() + "/",
                    "-c", new File("stubs/rtmp/nginx.conf").getAbsolutePath(), "-e", "error.log",
                    "-g", "daemon off;").inheritIO().start();
            Thread.sleep(500);
            return p;
        }
    }
}
